// Stand-in for the sign-in client library's account request: the account name asked for.
package m1;

import android.os.Parcel;
import android.os.Parcelable;

public final class i0_2 extends n1.a_2 {
    public static final Parcelable.Creator<i0_2> CREATOR = new n1.SingleFieldCreator<>(n1.b_2::f, null, i0_2::new, i0_2[]::new);
    private final String accountName;

    public i0_2(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        final int start = n1.c_2.a(parcel);
        n1.c_2.q(parcel, 1, this.accountName, false);
        n1.c_2.b(parcel, start);
    }
}
