package signin

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.signin.internal.SignInService
import identity.IdentityInfo
import m1.i0_2
import m1.k0_2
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
        SignInServiceProxy(SignInService()).signIn(AuthRequest(1, i0_2("ada@example.org")), object : DefaultSignInCallbacks() {
            override fun onResolveAccount(response: SignInResponse) {
                println("resolved account: ${response.resolveAccountResponse.accountName}" +
                    " (connection result ${response.connectionResult.errorCode})")
            }
        })

        val request = roundTrip(AuthRequest(3, i0_2("ada@example.org")), AuthRequest.CREATOR)
        println("AuthRequest read back: version ${request.versionCode}, account ${request.accountInfo.accountName}")
        val response = roundTrip(SignInResponse(1, j1.b_2(0), k0_2("ada@example.org")), SignInResponse.CREATOR)
        println("SignInResponse read back: version ${response.versionCode}, account ${response.resolveAccountResponse.accountName}")
        val result = roundTrip(SignInResult(2, 4, null), SignInResult.CREATOR)
        println("SignInResult read back: version ${result.versionCode}, success ${result.f() === com.google.android.gms.common.api.Status.r}")
        val scopes = roundTrip(ScopeResult(listOf("email", "profile"), "auth-code"), ScopeResult.CREATOR)
        println("ScopeResult read back: success ${scopes.f() === com.google.android.gms.common.api.Status.r}")

        val identity = IdentityInfo.IdentityInfoBuilder().setAccountId("42").setAccountName("ada@example.org").build()
        println("IdentityInfo: id ${identity.accountId}, name ${identity.accountName}")
        println("map: " + listOf("a" to 1, "b" to 2, "a" to 3).toMap())
    }
}

/** Writes value to a parcel and reads it back with creator. */
fun <T : Parcelable> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
    val parcel = Parcel.obtain()
    try {
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    } finally {
        parcel.recycle()
    }
}
