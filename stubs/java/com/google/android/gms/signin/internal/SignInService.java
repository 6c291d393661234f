// Stand-in for the sign-in service behind ISignInService (a sign-in service is not rebuilt): it
// answers signIn (transaction 12) by calling back onResolveAccount (code 8) on the callbacks that
// came with the request, with a successful response for the request's account.
package com.google.android.gms.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import m1.i0_2;
import m1.k0_2;

public class SignInService extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 12) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        final i0_2 account = data.readInt() == 0 ? null : readAccount(data);
        final IBinder callbacks = data.readStrongBinder();
        final Parcel response = Parcel.obtain();
        final Parcel answer = Parcel.obtain();
        try {
            response.writeInterfaceToken(CALLBACKS);
            response.writeInt(1);
            final int start = n1.c_2.a(response);
            n1.c_2.k(response, 1, 1);
            n1.c_2.p(response, 2, new j1.b_2(0), 0, false);
            n1.c_2.p(response, 3, new k0_2(account == null ? null : account.getAccountName()), 0, false);
            n1.c_2.b(response, start);
            callbacks.transact(8, response, answer, 0);
            answer.readException();
        } finally {
            response.recycle();
            answer.recycle();
        }
        reply.writeNoException();
        return true;
    }

    /** The account info (field 2) of the request's safe parcel. */
    private static i0_2 readAccount(Parcel data) {
        final int end = n1.b_2.y(data);
        i0_2 account = null;
        while (data.dataPosition() < end) {
            final int header = n1.b_2.r(data);
            if (n1.b_2.l(header) == 2) {
                account = n1.b_2.e(data, header, i0_2.CREATOR);
            } else {
                n1.b_2.x(data, header);
            }
        }
        n1.b_2.k(data, end);
        return account;
    }
}
