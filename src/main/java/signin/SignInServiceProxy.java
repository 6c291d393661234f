/*
 * Client-side wrapper around the sign-in service binder. signIn writes the request, then the
 * callbacks, into a parcel from zaa() and sends it with code 12. The write order must match what
 * the receiving side reads.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class SignInServiceProxy extends zaa
{
    SignInServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }
    
    public final void signIn(final AuthRequest authRequest, final SignInCallbacks signInCallbacks) throws RemoteException {
        final Parcel parcel = this.zaa();
        zac.zac(parcel, authRequest);
        zac.zad(parcel, signInCallbacks);
        this.zac(12, parcel);
    }
}
