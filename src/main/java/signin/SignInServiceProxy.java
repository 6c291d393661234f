package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends w1.a_2
{
    SignInServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }
    
    /**
     * Sends transaction 12 with the request then the callback; argument order must match the
     * service.
     */
    public final void signIn(final AuthRequest authRequest, final SignInCallbacks signInCallbacks) throws RemoteException {
        final Parcel parcel = this.D();
        w1.c_2.b(parcel, authRequest);
        w1.c_2.c(parcel, signInCallbacks);
        this.o0(12, parcel);
    }
}
