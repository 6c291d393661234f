// Stand-in for the sign-in service behind ISignInService (a sign-in service is not rebuilt): it
// answers signIn (transaction 12) by calling back onResolveAccount (code 8) on the callbacks that
// came with the request, with a successful response whose account accessor gives the request's account.
package com.google.android.gms.signin.internal;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class SignInService extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only signIn is answered; other calls get Binder's default handling, whereas the real
        // sign-in service answers its other calls.
        if (code != 12) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        final Account account = data.readInt() == 0 ? null : readAccount(data, true);
        final IBinder callbacks = data.readStrongBinder();
        final IAccountAccessor accessor = new IAccountAccessor.Stub() {
            @Override
            public Account zzb() {
                return account;
            }
        };
        // The resolve-account response: version, account accessor and connection result.
        final AbstractSafeParcelable resolved = new AbstractSafeParcelable() {
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                final int start = SafeParcelWriter.beginObjectHeader(parcel);
                SafeParcelWriter.writeInt(parcel, 1, 2);
                SafeParcelWriter.writeIBinder(parcel, 2, accessor.asBinder(), false);
                SafeParcelWriter.writeParcelable(parcel, 3, ConnectionResult.RESULT_SUCCESS, flags, false);
                SafeParcelWriter.finishObjectHeader(parcel, start);
            }
        };
        final Parcel response = Parcel.obtain();
        final Parcel answer = Parcel.obtain();
        try {
            response.writeInterfaceToken(CALLBACKS);
            response.writeInt(1);
            final int start = SafeParcelWriter.beginObjectHeader(response);
            SafeParcelWriter.writeInt(response, 1, 1);
            // The result is fixed at success, whereas the real service can report a failed
            // connection result.
            SafeParcelWriter.writeParcelable(response, 2, ConnectionResult.RESULT_SUCCESS, 0, false);
            SafeParcelWriter.writeParcelable(response, 3, resolved, 0, false);
            SafeParcelWriter.finishObjectHeader(response, start);
            callbacks.transact(8, response, answer, 0);
            answer.readException();
        } finally {
            response.recycle();
            answer.recycle();
        }
        reply.writeNoException();
        return true;
    }

    /** Field 2 of the request's safe parcel (the account request), whose own field 2 is the account. */
    private static Account readAccount(Parcel data, boolean request) {
        final int end = SafeParcelReader.validateObjectHeader(data);
        Account account = null;
        while (data.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(data);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(data, header);
            } else if (request) {
                SafeParcelReader.readSize(data, header);
                account = readAccount(data, false);
            } else {
                account = SafeParcelReader.createParcelable(data, header, Account.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(data, end);
        return account;
    }
}
