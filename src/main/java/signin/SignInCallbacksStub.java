/*
 * Handles incoming sign-in callback transactions by their code. Each argument is unpacked from the
 * parcel with the matching Parcelable creator. The code-8 payload becomes a SignInResponse for
 * onResolveAccount, which subclasses supply; DefaultSignInCallbacks supplies it with an empty
 * body.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks
{
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }
    
    // Only code 8 is dispatched; the other known callbacks are read and ignored.
    @Override
    protected final boolean zaa(final int code, final Parcel parcel, final Parcel reply, final int flags) {
        // Codes other than 3, 4 and 6 to 9 return false before the reply is touched, so code 5
        // also falls to the default. Codes 4 and 6 share one branch that reads a single Status.
        switch (code) {
            default: {
                return false;
            }
            case 9: {
                zac.zaa(parcel, ScopeResult.CREATOR);
                break;
            }
            case 8: {
                this.onResolveAccount((SignInResponse) zac.zaa(parcel, SignInResponse.CREATOR));
                break;
            }
            case 7: {
                zac.zaa(parcel, Status.CREATOR);
                zac.zaa(parcel, GoogleSignInAccount.CREATOR);
                break;
            }
            case 6:
            case 4: {
                zac.zaa(parcel, Status.CREATOR);
                break;
            }
            case 3: {
                zac.zaa(parcel, ConnectionResult.CREATOR);
                zac.zaa(parcel, SignInResult.CREATOR);
                break;
            }
        }
        // Each handled code ends here, even when its payload is dropped: the reply gets a
        // no-exception marker and the method returns true.
        reply.writeNoException();
        return true;
    }
}
