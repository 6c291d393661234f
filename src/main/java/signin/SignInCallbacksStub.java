package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Binder stub for the sign-in callback interface; the descriptor string must match the remote
 * side.
 */
public abstract class SignInCallbacksStub extends w1.b_2 implements SignInCallbacks
{
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }
    
    // Only code 8 is dispatched; the other known callbacks are read and ignored.
    @Override
    protected final boolean H0(final int code, final Parcel parcel, final Parcel reply, final int flags) {
        // Codes 3, 4, 6, 7 and 9 still consume their arguments before reporting success.
        switch (code) {
            default: {
                // Unknown codes return false so the transaction is reported as unhandled.
                return false;
            }
            case 9: {
                final ScopeResult scopeResult = w1.c_2.a(parcel, ScopeResult.CREATOR);
                break;
            }
            case 8: {
                this.onResolveAccount(w1.c_2.a(parcel, SignInResponse.CREATOR));
                break;
            }
            case 7: {
                final Status status = w1.c_2.a(parcel, Status.CREATOR);
                final GoogleSignInAccount googleSignInAccount = w1.c_2.a(parcel, GoogleSignInAccount.CREATOR);
                break;
            }
            case 6:
            case 4: {
                final Status status2 = w1.c_2.a(parcel, Status.CREATOR);
                break;
            }
            case 3: {
                final j1.b_2 connectionResult = w1.c_2.a(parcel, j1.b_2.CREATOR);
                final SignInResult signInResult = w1.c_2.a(parcel, SignInResult.CREATOR);
                break;
            }
        }
        // Every handled code writes a no-exception reply before returning true.
        reply.writeNoException();
        return true;
    }
}
