/*
 * Runs the sign-in library end to end under Robolectric and prints one line per step. A sign-in
 * request goes through SignInServiceProxy to a SignInService, and the callbacks object keeps the
 * SignInResponse it is given. That response is then written to a parcel and read back with
 * roundTrip, together with one AuthRequest, SignInResult and ScopeResult, so each parcelable is
 * checked against its CREATOR. The run ends with an IdentityInfo built from its builder and with
 * the maps package's toMap applied to pairs that repeat a key.
 */
package signin

import android.accounts.Account
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.AccountAccessor
import com.google.android.gms.common.internal.zat
import com.google.android.gms.signin.internal.SignInService
import identity.IdentityInfo
import maps.toMap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The library code at work, run by `mvn -q test -Dtest=SignInExample`: a sign-in through
 * SignInServiceProxy against the sign-in service's stand-in, one of each parcelable written and read
 * back, an IdentityInfo built, and pairs turned into a map.
 */
@RunWith(RobolectricTestRunner::class)
class SignInExample {
    @Test
    fun run() {
        // The account name is read from the response's account binder through AccountAccessor. The
        // !! throws if zab() returns null, and the name is null when no account comes back.
        fun accountOf(response: SignInResponse) = AccountAccessor.getAccountBinderSafe(response.resolveAccountResponse.zab()!!)?.name
        val accountRequest = zat(Account("ada@example.org", "com.google"), 0, null)
        // The round trip below reads this with !!, so it throws unless onResolveAccount has
        // already run by the time signIn returns.
        var received: SignInResponse? = null
        SignInServiceProxy(SignInService()).signIn(AuthRequest(1, accountRequest), object : DefaultSignInCallbacks() {
            override fun onResolveAccount(response: SignInResponse) {
                received = response
                println("resolved account: ${accountOf(response)}" +
                    " (connection result ${response.connectionResult.errorCode})")
            }
        })

        val request = roundTrip(AuthRequest(3, accountRequest), AuthRequest.CREATOR)
        println("AuthRequest read back: version ${request.versionCode}, account request ${request.accountInfo != null}")
        // The response the service actually sent is round-tripped, so its account binder is
        // written and read back as well.
        val response = roundTrip(received!!, SignInResponse.CREATOR)
        println("SignInResponse read back: version ${response.versionCode}, account ${accountOf(response)}")
        val result = roundTrip(SignInResult(2, 4, null), SignInResult.CREATOR)
        // Status is compared by identity, so this prints true only when the read-back result
        // returns that very constant.
        println("SignInResult read back: version ${result.versionCode}, success ${result.status === Status.RESULT_SUCCESS}")
        val scopes = roundTrip(ScopeResult(listOf("email", "profile"), "auth-code"), ScopeResult.CREATOR)
        println("ScopeResult read back: success ${scopes.status === Status.RESULT_SUCCESS}")

        val identity = IdentityInfo.IdentityInfoBuilder().setAccountId("42").setAccountName("ada@example.org").build()
        println("IdentityInfo: id ${identity.accountId}, name ${identity.accountName}")
        // The list has three pairs, so toMap fills a LinkedHashMap. The repeated key a keeps its
        // first position and its last value, which prints {a=3, b=2}.
        println("map: " + listOf("a" to 1, "b" to 2, "a" to 3).toMap())
    }
}

/** Writes value to a parcel and reads it back with creator. */
fun <T : Parcelable> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
    val parcel = Parcel.obtain()
    try {
        value.writeToParcel(parcel, 0)
        // Rewinds to the start of the parcel; without this, createFromParcel would begin reading
        // at the end of the written data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    } finally {
        // The parcel is recycled even when reading throws, and only after the returned object has
        // been built from it.
        parcel.recycle()
    }
}
