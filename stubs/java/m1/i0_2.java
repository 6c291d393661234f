// Stand-in for the sign-in client library's account request: the account name asked for.
package m1;

import android.os.Parcel;
import android.os.Parcelable;

public final class i0_2 extends n1.a_2 {
    public static final Parcelable.Creator<i0_2> CREATOR = new Parcelable.Creator<i0_2>() {
        @Override
        public i0_2 createFromParcel(Parcel parcel) {
            final int end = n1.b_2.y(parcel);
            String accountName = null;
            while (parcel.dataPosition() < end) {
                final int header = n1.b_2.r(parcel);
                if (n1.b_2.l(header) == 1) {
                    accountName = n1.b_2.f(parcel, header);
                } else {
                    n1.b_2.x(parcel, header);
                }
            }
            n1.b_2.k(parcel, end);
            return new i0_2(accountName);
        }

        @Override
        public i0_2[] newArray(int size) {
            return new i0_2[size];
        }
    };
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
