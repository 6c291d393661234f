// Stand-in for the sign-in client library's GoogleSignInAccount: an account name.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleSignInAccount extends n1.a_2 {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new n1.SingleFieldCreator<>(n1.b_2::f, null, GoogleSignInAccount::new, GoogleSignInAccount[]::new);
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
