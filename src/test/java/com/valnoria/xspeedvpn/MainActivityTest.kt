/*
 * Checks the method channel that MainActivity answers for the Dart side, driven through App. Each
 * test sends calls as Dart would, with arguments shaped by server and connectArguments. It
 * compares the replies, the status events heard on the event channel and the service starts that
 * App records. Calls that need the service fail until listen has been called.
 */
package com.valnoria.xspeedvpn

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A server as the Dart side sends it, for mode A, B or C. */
fun server(mode: String) = hashMapOf<String, Any?>("mode" to arrayListOf(mode), "ip" to "127.0.0.1",
    "domain" to "vpn.example.org", "udp_port" to 8443, "tcp_port" to 8444, "fake_domain" to "cdn.example.org", "pwd" to "secret")

/**
 * With vipLevel free the service starts with is_free true, while gold gives false. In the connect
 * test, the rate limits 8000 and 16000 appear in url_free as uplink=100 and downlink=200, and
 * 80000 and 160000 appear in url_vip as 1000 and 2000.
 */
fun connectArguments(server: HashMap<String, Any?>, vipLevel: String = "free") = hashMapOf("servers" to arrayListOf(server),
    "user_id" to "u42", "app_version" to "1.0.0", "country_code" to "DE", "vip_level" to vipLevel,
    "free_up_ratelimit" to 8000, "free_down_ratelimit" to 16000, "vip_up_ratelimit" to 80000, "vip_down_ratelimit" to 160000)

/**
 * The map carried by each VPN_STATUS event. Depending on the event, its result is success, an
 * empty string, a statistics URL or a fail text.
 */
fun status(state: String, result: String) = mapOf("msg" to "VPN_STATUS", "status" to state, "result" to result)

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // JUnit builds a fresh App for each test, so every test starts with MainActivity set up and
    // the heartbeat listener running.
    private val app = App()

    @After
    fun close() = app.close()

    @Test
    fun statusEventsReachTheSinkUntilCancelled() {
        app.listen()
        // Listening alone delivers the current state, idle, as the first event.
        assertEquals(status("idle", "success"), app.events.first())
        assertEquals(mapOf("result" to "success"), app.call("disconnect"))
        // A disconnect sent while idle still reports disconnecting and then idle.
        assertEquals(listOf(status("disconnecting", "success"), status("idle", "success")), app.events.takeLast(2))
        app.cancel()
        val seen = app.events.size
        app.call("disconnect")
        // After cancel the sink receives nothing more, so another disconnect leaves the event
        // count unchanged.
        assertEquals(seen, app.events.size)
    }

    @Test
    fun logMsgAndUnknownMethods() {
        assertEquals("success", app.call("log_msg", hashMapOf("content" to "hello")))
        assertEquals(mapOf("result" to "fail"), app.call("no_such_method"))
    }

    @Test
    fun querySystemSettingsTellsWhetherConsentIsGiven() {
        app.listen()
        // The country ISO is sent as de and reported upper-cased as DE.
        app.sim("de", "Telekom", "Telekom.de", "26201")
        assertEquals(mapOf("phone_country" to "DE", "sim_operator" to "Telekom", "network" to "Telekom.de", "mccmnc" to "26201",
            "manager_state" to "idle", "result" to "success"), app.call("query_system_settings"))
        val seen = app.events.size
        app.consent()
        assertEquals("ready", (app.call("query_system_settings") as Map<*, *>)["manager_state"])
        // With consent given, the manager state becomes ready, and the query also pushes one idle
        // event with an empty result.
        assertEquals(listOf(status("idle", "")), app.events.drop(seen))
    }

    @Test
    fun enableVpnManagerAsksForConsent() {
        assertEquals(mapOf("manager_state" to "idle", "result" to "fail"), app.call("enable_vpn_manager"))
        // Without consent the call fails and the activity starts another activity for a result.
        assertNotNull(shadowOf(app.activity.get()).nextStartedActivityForResult)
        app.consent()
        assertEquals(mapOf("manager_state" to "ready", "result" to "success"), app.call("enable_vpn_manager"))
    }

    @Test
    fun connectStartsTheServiceWithThePortOfEachMode() {
        app.listen()
        // Mode A replies with local port 1080 and starts the service with udp_port 8443 as its
        // port.
        assertEquals(mapOf("mode" to "a", "port" to 1080, "result" to "success"), app.call("connect", connectArguments(server("A"))))
        val a = app.starts.last()
        assertEquals(listOf("127.0.0.1", 8443, "secret", 1080), listOf(a.getStringExtra("host"), a.getIntExtra("port", 0),
            a.getStringExtra("password"), a.getIntExtra("proxy", 0)))
        // The user id fills both dev_id and user_id.
        assertEquals("dev_id=u42&user_id=u42&country_code=DE&vip_level=free&version=1.0.0", a.getStringExtra("url_param"))
        assertEquals("http://127.0.0.1:28080/rate_limit?mode=a&port=1080&mstick=100&uplink=100&downlink=200", a.getStringExtra("url_free"))
        assertEquals("http://127.0.0.1:28080/rate_limit?mode=a&port=1080&mstick=100&uplink=1000&downlink=2000", a.getStringExtra("url_vip"))
        assertTrue(a.getBooleanExtra("is_free", false))
        // A connect while already connected is refused with the state in the text and starts
        // nothing, which is why only three starts are counted at the end.
        assertEquals(mapOf("result" to "fail:vpn state (connected)"), app.call("connect", connectArguments(server("B"))))

        app.call("disconnect")
        app.call("connect", connectArguments(server("B"), vipLevel = "gold"))
        assertEquals(8444, app.starts.last().getIntExtra("port", 0))
        assertEquals(false, app.starts.last().getBooleanExtra("is_free", true))
        app.call("disconnect")
        assertEquals(mapOf("mode" to "c", "port" to 1080, "result" to "success"), app.call("connect", connectArguments(server("C"))))
        // Mode C uses port 443 and fake_domain instead of the server's own ports.
        assertEquals(listOf(443, "cdn.example.org"), app.starts.last().let { listOf(it.getIntExtra("port", 0), it.getStringExtra("domain")) })
        assertEquals(3, app.starts.size)
    }

    @Test
    fun connectWithAMissingFieldOrNoServiceFails() {
        // Before listen the command fails, and the reply text names the cause.
        val noService = app.call("connect", connectArguments(server("A"))) as Map<*, *>
        assertTrue(noService["result"].toString().startsWith("fail:vpn command ("))
        app.listen()
        // A server without pwd fails the same way, and neither failure produces a service start.
        val noPassword = app.call("connect", connectArguments(server("A").apply { remove("pwd") })) as Map<*, *>
        assertTrue(noPassword["result"].toString().startsWith("fail:vpn command ("))
        assertTrue(app.starts.isEmpty())
    }

    @Test
    fun rewardTimeAndConnectionStatsNeedTheService() {
        assertEquals(mapOf("result" to "fail"), app.call("set_user_account", hashMapOf("premium_award" to 600)))
        assertEquals(mapOf("result" to "fail"), app.call("query_user_account"))
        assertEquals(mapOf("result" to "fail"), app.call("query_conn_stats"))
        app.listen()
        // A first query with nothing stored gives 1800, and setting 600 adds to it: 1800 + 600 =
        // 2400.
        assertEquals(mapOf("premium_award" to 1800, "result" to "success"), app.call("query_user_account"))
        assertEquals(mapOf("premium_award" to 2400, "result" to "success"), app.call("set_user_account", hashMapOf("premium_award" to 600)))
        // While not connected, working time is 0 and the vpn URL is empty.
        assertEquals(mapOf("premium_award" to 2400, "working_time" to 0, "url_vpn" to "", "result" to "success"), app.call("query_conn_stats"))
    }

    @Test
    fun theRegisteredAdFactoryBuildsTheAdViewUntilCleanUp() {
        assertEquals(listOf("Fast VPN", "Browse freely", "Install"), app.ad("xSpeedFactory", "Fast VPN", "Browse freely", "Install").map { it.toString() })
        app.activity.get().cleanUpFlutterEngine(app.activity.get().flutterEngine)
        // Once cleanUpFlutterEngine has run, the factory id is no longer known and loading the ad
        // throws.
        assertThrows(IllegalArgumentException::class.java) { app.ad("xSpeedFactory", "Fast VPN", "Browse freely", "Install") }
    }
}
