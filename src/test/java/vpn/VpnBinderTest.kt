/*
 * Checks, under Robolectric, that the VPN service's binder interface works as it would from
 * another process. The service is created and bound, and its binder is wrapped so that asInterface
 * gives a proxy, so each call goes through a transaction rather than a direct call. A callback
 * stub records every status it receives, and the callback is then wrapped the same way.
 */
package vpn

import android.content.Intent
import android.os.IBinder
import android.os.IInterface
import com.valnoria.xspeedvpn.xSpeedVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnBinderTest {
    /** The binder as another process sees it: transactions reach it, its local interface does not. */
    private fun remote(binder: IBinder) = object : IBinder by binder {
        // Returning null here makes asInterface build a proxy instead of handing back the stub
        // itself.
        override fun queryLocalInterface(descriptor: String): IInterface? = null
    }

    @Test
    fun callsAndStatusCallbacksCrossTheBinder() {
        val service = Robolectric.buildService(xSpeedVpnService::class.java).create().get()
        val api = VpnServiceApi.VpnServiceStub.asInterface(remote(service.onBind(Intent("com.valnoria.xspeedvpn.SERVICE"))!!))
        assertFalse(api is VpnServiceApi.VpnServiceStub)
        val statuses = mutableListOf<Pair<Int, String?>>()
        val callback = object : VpnServiceCallback.VpnServiceCallbackStub() {
            override fun onStatusChanged(code: Int, message: String?) {
                statuses += code to message
            }
        }

        api.registerCallback(callback)
        assertEquals(ConnectionState.idle.ordinal, api.state)
        assertEquals(0, api.connectionDuration)
        assertEquals(1800, api.getSpeedLimit(0))
        assertEquals(1860, api.getSpeedLimit(60))
        api.disconnect()
        api.unregisterCallback(callback)
        api.disconnect()
        assertEquals(listOf(0 to "", ConnectionState.disconnecting.ordinal to "success", 0 to "success"), statuses)

        val callbackProxy = VpnServiceCallback.VpnServiceCallbackStub.asInterface(remote(callback))
        assertFalse(callbackProxy is VpnServiceCallback.VpnServiceCallbackStub)
        // Through its own proxy the callback must still deliver to the same list, with the null
        // message preserved.
        callbackProxy.onStatusChanged(ConnectionState.connected.ordinal, null)
        assertEquals(ConnectionState.connected.ordinal to null, statuses.last())
    }
}
