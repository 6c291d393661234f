/*
 * Runs whole VPN sessions under Robolectric, with the binaries in stubs/native started as real
 * child processes of the JVM, and checks them from outside. standIns reads the command lines of
 * live children whose program ends in .so. tunnelThreadRuns looks for a live thread named
 * TunnelThread, and statisticsWithUplink polls the proxy's statistics URL on port 28080. App is
 * built lazily, so a test can write the reward time into the preferences before the service is
 * created.
 */
package com.valnoria.xspeedvpn

import android.content.Context
import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vpn.TunnelThread
import vpn.VpnServiceApi
import java.io.File
import java.net.URL
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class VpnSessionTest {
    /**
     * The same preferences file that App writes heartbeatHost into and that holds the reward time
     * under timeReward.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xSpeedVpnService", Context.MODE_PRIVATE)
    /**
     * The first use of app builds it, so writes to prefs made before that use are visible to the
     * new service.
     */
    private val app by lazy { App() }

    @After
    fun close() = app.close()

    /** The command lines of the binaries' stand-ins that this JVM started and that still run. */
    private fun standIns() = ProcessHandle.current().children().filter { it.isAlive }.toList()
        .mapNotNull { it.info().arguments().orElse(null)?.toList() }
        .filter { args -> args.any { it.endsWith(".so") } }
        .map { args -> args.dropWhile { !it.endsWith(".so") }.let { listOf(File(it[0]).name) + it.drop(1) } }

    private fun tunnelThreadRuns() = Thread.getAllStackTraces().keys.any { it.name == "TunnelThread" && it.isAlive }

    private fun waitUntilNoStandIns() {
        val until = System.currentTimeMillis() + 5000
        // Process exit can lag the disconnect, so this polls every 50 ms for up to 5 seconds and
        // returns either way. The assertion that follows reports whatever still runs.
        while (standIns().isNotEmpty() && System.currentTimeMillis() < until) Thread.sleep(50)
    }

    /** The proxy stand-in's statistics once its rate limit shows uplink. */
    private fun statisticsWithUplink(uplink: String): String {
        val until = System.currentTimeMillis() + 5000
        while (true) {
            val statistics = runCatching { URL("http://127.0.0.1:28080/statistics?mode=a&port=1080").readText() }.getOrDefault("")
            // A failed request counts as empty text. After the deadline the last text read is
            // returned, so the caller's check fails on that text instead of this method throwing.
            if ("\"uplink\": \"$uplink\"" in statistics || System.currentTimeMillis() > until) return statistics
            Thread.sleep(100)
        }
    }

    @Test
    fun connectRunsTheSessionUntilDisconnect() {
        app.listen()
        app.call("connect", connectArguments(server("A")))
        // Connected carries the proxy's statistics URL for mode a on port 1080 as its result.
        assertEquals(listOf(status("connecting", "success"), status("connected", "http://127.0.0.1:28080/statistics?mode=a&port=1080")),
            app.events.takeLast(2))
        // Mode A starts the proxy with -A followed by host, local port, udp_port and password
        // joined by commas. tun2socks is pointed at that same local port.
        assertEquals(setOf(listOf("libdlx2proxy.so", "-A", "127.0.0.1,1080,8443,secret"),
            listOf("libtun2socks.so", "--netif-ipaddr", "172.19.0.2", "--netif-ip6addr", "fdfe:dcba:9876::2", "--socks-server-addr",
                "127.0.0.1:1080", "--tunmtu", "1500", "--sock-path", "sock_path", "--loglevel", "warning", "--enable-udprelay")),
            standIns().toSet())
        assertTrue(tunnelThreadRuns())
        // Reward time is left, so the session runs at the VIP rate limit.
        assertTrue(statisticsWithUplink("1000").contains("\"downlink\": \"2000\""))

        app.call("disconnect")
        assertEquals(listOf(status("disconnecting", "success"), status("idle", "success")), app.events.takeLast(2))
        waitUntilNoStandIns()
        assertEquals(emptyList<List<String>>(), standIns())
        assertFalse(tunnelThreadRuns())
    }

    @Test
    fun revokeEndsTheSession() {
        app.listen()
        app.call("connect", connectArguments(server("C")))
        // Mode C gives the proxy -D with port 443, fake_domain and a path in place of the
        // password.
        assertTrue(standIns().any { it == listOf("libdlx2proxy.so", "-D", "127.0.0.1,1080,443,cdn.example.org,/xspeed") })
        app.service.get().onRevoke()
        // onRevoke is called directly, and idle then runs whatever it posted to the main thread.
        app.idle()
        assertEquals(status("idle", "success"), app.events.last())
        waitUntilNoStandIns()
        assertEquals(emptyList<List<String>>(), standIns())
        assertFalse(tunnelThreadRuns())
    }

    @Test
    fun aFailingStartEndsIdle() {
        // An empty native library folder means no binary can be started.
        app.application.applicationInfo.nativeLibraryDir = Files.createTempDirectory("empty").toString()
        app.listen()
        app.call("connect", connectArguments(server("B")))
        assertEquals(status("connecting", "success"), app.events[app.events.size - 2])
        assertTrue(app.events.last().toString(), (app.events.last() as Map<*, *>)["result"].toString().startsWith("fail:service (Cannot run program"))
        // The start fails after connecting has been reported. The last event is idle, with a
        // fail:service result carrying the exception text.
        assertEquals("idle", (app.events.last() as Map<*, *>)["status"])
        assertFalse(tunnelThreadRuns())
    }

    @Test
    fun rewardTimeIsKeptAcrossARestart() {
        app.listen()
        assertEquals(1800, (app.call("query_user_account") as Map<*, *>)["premium_award"])
        app.call("set_user_account", hashMapOf("premium_award" to 600))
        // The sum of 1800 + 600 is already stored when the call returns.
        assertEquals(2400, prefs.getInt("timeReward", 0))
        val restarted = Robolectric.buildService(xSpeedVpnService::class.java).create().get()
        // A second service created from the same preferences reports 2400, so the value outlives
        // the first instance.
        assertEquals(2400, (restarted.onBind(Intent("com.valnoria.xspeedvpn.SERVICE")) as VpnServiceApi).getSpeedLimit(0))
    }

    @Test
    fun aFreeSessionCountsDownThenRunsAtTheFreeRateUntilToppedUp() {
        // A tick counts 14 or 15 seconds, so 14 runs out on the first tick, exactly or past it.
        prefs.edit().putInt("timeReward", 14).commit()
        app.listen()
        app.call("connect", connectArguments(server("A")))
        // The session starts at the VIP rate because 14 seconds are left.
        statisticsWithUplink("1000")
        // wait sleeps in real time, so this test takes at least 16 seconds.
        app.wait(16.0)
        assertEquals(0, prefs.getInt("timeReward", -1))
        assertEquals(0, (app.call("query_user_account") as Map<*, *>)["premium_award"])
        // With the reward at 0, the rate limit falls to the free values 100 and 200.
        assertTrue(statisticsWithUplink("100").contains("\"downlink\": \"200\""))
        // App points heartbeatHost at its local listener, so the session's heartbeat POST with
        // url_param lands in app.heartbeats.
        assertTrue(app.heartbeats.toString(), app.heartbeats.any {
            it.startsWith("POST /heartbeat?platform=android&dev_id=u42&user_id=u42&country_code=DE&vip_level=free&version=1.0.0&start_time=")
        })

        assertEquals(600, (app.call("set_user_account", hashMapOf("premium_award" to 600)) as Map<*, *>)["premium_award"])
        // Topping up from 0 by 600 gives 600 and brings back the VIP rate within the same session.
        assertTrue(statisticsWithUplink("1000").contains("\"downlink\": \"2000\""))
        app.call("disconnect")
    }

    @Test
    fun tunnelThreadAnswersEachRequest() {
        val service = app.service.get()
        // Built directly on the service, with no session running.
        val tunnelThread = TunnelThread(service)
        tunnelThread.start()
        LocalSocket().use { socket ->
            socket.connect(LocalSocketAddress(File(service.noBackupFilesDir, "protect_path").path, LocalSocketAddress.Namespace.FILESYSTEM))
            // The single byte the thread reads before it takes any descriptors.
            socket.outputStream.write(1)
            // No descriptor can come over the host's sockets, so none was protected.
            assertEquals(1, socket.inputStream.read())
        }
        tunnelThread.terminate()
        // terminate closes the server socket, so the blocked accept throws and run returns. join
        // waits up to 2 seconds for that.
        tunnelThread.join(2000)
        assertFalse(tunnelThread.isAlive)
    }
}
