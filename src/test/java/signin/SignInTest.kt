package signin

import android.content.Intent
import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import m1.i0_2
import m1.k0_2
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
    private val resolved = mutableListOf<SignInResponse>()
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
                request = w1.c_2.a(data, AuthRequest.CREATOR)
                assertSame(callbacks, data.readStrongBinder())
                reply!!.writeNoException()
                return true
            }
        }
        SignInServiceProxy(service).signIn(AuthRequest(1, i0_2("ada@example.org")), callbacks)
        assertEquals(12, code)
        assertEquals("ada@example.org", request!!.accountInfo.accountName)
    }

    @Test
    fun callbacksDispatchCode8AndAcknowledgeTheOthers() {
        assertTrue(transact(8) { w1.c_2.b(it, SignInResponse(1, j1.b_2(0), k0_2("ada@example.org"))) })
        assertEquals("ada@example.org", resolved.single().resolveAccountResponse.accountName)
        assertTrue(transact(3) { w1.c_2.b(it, j1.b_2(4)); w1.c_2.b(it, SignInResult()) })
        assertTrue(transact(4) { w1.c_2.b(it, Status.r) })
        assertTrue(transact(6) { w1.c_2.b(it, null) })
        assertTrue(transact(7) { w1.c_2.b(it, Status.v); w1.c_2.b(it, GoogleSignInAccount("ada@example.org")) })
        assertTrue(transact(9) { w1.c_2.b(it, ScopeResult(listOf("email"), null)) })
        assertFalse(transact(5) {})
        assertEquals(1, resolved.size)
    }

    /** Sends code to the callbacks with the arguments that write puts; true when they took it. */
    private fun transact(code: Int, write: (Parcel) -> Unit): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks")
        write(data)
        val handled = callbacks.transact(code, data, reply, 0)
        if (handled) reply.readException()
        data.recycle()
        reply.recycle()
        return handled
    }

    @Test
    fun parcelsReadBackTheirFieldsAndSkipUnknownOnes() {
        val request = roundTrip(AuthRequest(3, i0_2("ada@example.org")), AuthRequest.CREATOR)
        assertEquals(listOf<Any?>(3, "ada@example.org"), listOf(request.versionCode, request.accountInfo.accountName))
        val response = roundTrip(SignInResponse(2, j1.b_2(7), null), SignInResponse.CREATOR)
        assertEquals(listOf<Any?>(2, 7, null), listOf(response.versionCode, response.connectionResult.errorCode, response.resolveAccountResponse))
        // Private fields: the value read back writes the same bytes as the one written.
        for ((value, creator) in listOf(SignInResult(2, 4, Intent("sign_in")) to SignInResult.CREATOR,
                ScopeResult(listOf("email", "profile"), "code") to ScopeResult.CREATOR)) {
            assertArrayEquals(bytes(value), bytes(roundTrip(value, creator)))
        }

        val parcel = Parcel.obtain()
        val start = n1.c_2.a(parcel)
        n1.c_2.q(parcel, 9, "a field of a newer writer", false)
        n1.c_2.k(parcel, 1, 5)
        n1.c_2.b(parcel, start)
        parcel.setDataPosition(0)
        val newer = AuthRequest.CREATOR.createFromParcel(parcel)
        assertEquals(5, newer.versionCode)
        assertNull(newer.accountInfo)
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }

    private fun bytes(value: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        return parcel.marshall().also { parcel.recycle() }
    }

    @Test
    fun resultsMapToSuccessOrFailure() {
        assertSame(Status.r, SignInResult().f())
        assertSame(Status.v, roundTrip(SignInResult(2, 8, null), SignInResult.CREATOR).f())
        assertSame(Status.r, roundTrip(ScopeResult(listOf("email", "profile"), "code"), ScopeResult.CREATOR).f())
        assertSame(Status.v, roundTrip(ScopeResult(listOf("email"), null), ScopeResult.CREATOR).f())
    }
}
