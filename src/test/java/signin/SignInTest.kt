/*
 * Tests the sign-in binder plumbing on its own. SignInServiceProxy runs against a Binder that
 * reads the transaction back, and the callbacks are fed raw transactions through transact. Each
 * parcelable is round-tripped and compared byte for byte with bytes. A hand-built parcel checks
 * that reading an AuthRequest skips a field id it does not know, and the last test checks that
 * results return the shared Status constants.
 */
package signin

import android.accounts.Account
import android.content.Intent
import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.common.internal.zat
import com.google.android.gms.internal.base.zac
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val accountRequest = zat(Account("ada@example.org", "com.google"), 0, null)
    private val resolved = mutableListOf<SignInResponse>()
    /**
     * Only onResolveAccount is overridden, so every other code runs through the base class.
     */
    private val callbacks = object : DefaultSignInCallbacks() {
        override fun onResolveAccount(response: SignInResponse) {
            resolved += response
        }
    }

    @Test
    fun signInSendsTheRequestAndCallbacksAsTransaction12() {
        var request: AuthRequest? = null
        var code = 0
        val service = object : Binder() {
            override fun onTransact(c: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                code = c
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService")
                request = zac.zaa(data, AuthRequest.CREATOR) as AuthRequest
                // Both sides live in one process, so the strong binder read back is the callbacks
                // object itself.
                assertSame(callbacks, data.readStrongBinder())
                // Answers with the no-exception header.
                reply!!.writeNoException()
                return true
            }
        }
        val sent = AuthRequest(1, accountRequest)
        SignInServiceProxy(service).signIn(sent, callbacks)
        assertEquals(12, code)
        // Transaction code 12 carries the sign-in, and the request read back encodes to the same
        // bytes as the one sent.
        assertArrayEquals(bytes(sent), bytes(request!!))
    }

    @Test
    fun callbacksDispatchCode8AndAcknowledgeTheOthers() {
        assertTrue(transact(8) { zac.zac(it, SignInResponse(1, ConnectionResult(7), null)) })
        // Code 8 passes its SignInResponse to onResolveAccount with error code 7 unchanged.
        assertEquals(7, resolved.single().connectionResult.errorCode)
        assertTrue(transact(3) { zac.zac(it, ConnectionResult(4)); zac.zac(it, SignInResult()) })
        assertTrue(transact(4) { zac.zac(it, Status.RESULT_SUCCESS) })
        assertTrue(transact(6) { zac.zac(it, null) })
        assertTrue(transact(7) { zac.zac(it, Status.RESULT_CANCELED); zac.zac(it, GoogleSignInAccount.createDefault()) })
        assertTrue(transact(9) { zac.zac(it, ScopeResult(listOf("email"), null)) })
        // Code 5 is not handled, so transact returns false.
        assertFalse(transact(5) {})
        // Codes 3, 4, 6, 7 and 9 are accepted but reach no override, so only one response was
        // collected.
        assertEquals(1, resolved.size)
    }

    /** Sends code to the callbacks with the arguments that write puts; true when they took it. */
    private fun transact(code: Int, write: (Parcel) -> Unit): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks")
        write(data)
        val handled = callbacks.transact(code, data, reply, 0)
        // readException rethrows any exception the callbacks wrote. It is read only for handled
        // codes, since an unhandled transaction leaves the reply empty.
        if (handled) reply.readException()
        data.recycle()
        reply.recycle()
        return handled
    }

    @Test
    fun parcelsReadBackTheirFieldsAndSkipUnknownOnes() {
        val request = roundTrip(AuthRequest(3, accountRequest), AuthRequest.CREATOR)
        assertEquals(3, request.versionCode)
        // The account request is compared by its written bytes, not as an object.
        assertArrayEquals(bytes(accountRequest), bytes(request.accountInfo))
        val response = roundTrip(SignInResponse(2, ConnectionResult(7), null), SignInResponse.CREATOR)
        assertEquals(listOf<Any?>(2, 7, null), listOf(response.versionCode, response.connectionResult.errorCode, response.resolveAccountResponse))
        // Private fields: the value read back writes the same bytes as the one written.
        for ((value, creator) in listOf(SignInResult(2, 4, Intent("sign_in")) to SignInResult.CREATOR,
                ScopeResult(listOf("email", "profile"), "code") to ScopeResult.CREATOR)) {
            // Values without getters count as equal here when they write the same bytes.
            assertArrayEquals(bytes(value), bytes(roundTrip(value, creator)))
        }

        val parcel = Parcel.obtain()
        val start = SafeParcelWriter.beginObjectHeader(parcel)
        // An unknown field id 9 is written ahead of field 1, the version.
        SafeParcelWriter.writeString(parcel, 9, "a field of a newer writer", false)
        SafeParcelWriter.writeInt(parcel, 1, 5)
        SafeParcelWriter.finishObjectHeader(parcel, start)
        parcel.setDataPosition(0)
        val newer = AuthRequest.CREATOR.createFromParcel(parcel)
        assertEquals(5, newer.versionCode)
        assertNull(newer.accountInfo)
        // The reader takes version 5, leaves accountInfo null and stops at the end of the data, so
        // the unknown field was skipped rather than left unread.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }

    private fun bytes(value: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // marshall returns the parcel's raw contents, and the parcel is recycled once they are
        // taken.
        return parcel.marshall().also { parcel.recycle() }
    }

    @Test
    fun resultsMapToSuccessOrFailure() {
        // A SignInResult built with no arguments reports success.
        assertSame(Status.RESULT_SUCCESS, SignInResult().status)
        assertSame(Status.RESULT_CANCELED, roundTrip(SignInResult(2, 8, null), SignInResult.CREATOR).status)
        assertSame(Status.RESULT_SUCCESS, roundTrip(ScopeResult(listOf("email", "profile"), "code"), ScopeResult.CREATOR).status)
        // Two ScopeResults, one with both scopes and a code and one with a single scope and no
        // code, read back as success and cancelled respectively.
        assertSame(Status.RESULT_CANCELED, roundTrip(ScopeResult(listOf("email"), null), ScopeResult.CREATOR).status)
    }
}
