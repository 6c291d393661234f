// Stand-in for the sign-in client library's GoogleSignInAccount: an account name.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleSignInAccount extends n1.a_2 {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel parcel) {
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
            return new GoogleSignInAccount(accountName);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
    private final String accountName;

    public GoogleSignInAccount(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        final int start = n1.c_2.a(parcel);
        n1.c_2.q(parcel, 1, this.accountName, false);
        n1.c_2.b(parcel, start);
    }
}
