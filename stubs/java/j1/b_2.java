// Stand-in for the sign-in client library's connection result: an error code, 0 for success.
package j1;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 extends n1.a_2 {
    public static final Parcelable.Creator<b_2> CREATOR = new n1.SingleFieldCreator<>(n1.b_2::t, 0, b_2::new, b_2[]::new);
    private final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        final int start = n1.c_2.a(parcel);
        n1.c_2.k(parcel, 1, this.errorCode);
        n1.c_2.b(parcel, start);
    }
}
