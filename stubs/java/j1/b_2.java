// Stand-in for the sign-in client library's connection result: an error code, 0 for success.
package j1;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 extends n1.a_2 {
    public static final Parcelable.Creator<b_2> CREATOR = new Parcelable.Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel parcel) {
            final int end = n1.b_2.y(parcel);
            int errorCode = 0;
            while (parcel.dataPosition() < end) {
                final int header = n1.b_2.r(parcel);
                if (n1.b_2.l(header) == 1) {
                    errorCode = n1.b_2.t(parcel, header);
                } else {
                    n1.b_2.x(parcel, header);
                }
            }
            n1.b_2.k(parcel, end);
            return new b_2(errorCode);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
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
