/*
 * Binder callback interface with one method that receives a resolved sign-in response.
 */
package signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface
{
    void onResolveAccount(final SignInResponse response);
}
