/*
 * Gives an empty onResolveAccount, so each resolved response is discarded.
 */
package signin;

public class DefaultSignInCallbacks extends SignInCallbacksStub
{
    @Override
    public void onResolveAccount(final SignInResponse response) {
    }
}
