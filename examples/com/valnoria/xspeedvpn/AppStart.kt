package com.valnoria.xspeedvpn

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.sun.net.httpserver.HttpServer
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The app as Android and the Dart side join it, here under Robolectric: MainActivity started, one
 * xSpeedVpnService whose binder is what bindService gives and to which each service start goes, the
 * binaries' stand-ins as nativeLibraryDir, and the heartbeat host setting pointed at a listener on
 * this machine, which keeps what reaches it.
 */
class App : AutoCloseable {
    val application: Application = RuntimeEnvironment.getApplication()
    val events: MutableList<Any?> = Collections.synchronizedList(mutableListOf())
    val heartbeats: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val heartbeatServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val service = Robolectric.buildService(xSpeedVpnService::class.java)
    val activity = Robolectric.buildActivity(MainActivity::class.java)
    val starts = mutableListOf<Intent>()

    init {
        heartbeatServer.createContext("/") { exchange ->
            heartbeats.add("${exchange.requestMethod} ${exchange.requestURI}")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        heartbeatServer.start()
        application.applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        application.getSharedPreferences("xSpeedVpnService", Context.MODE_PRIVATE).edit()
            .putString("heartbeatHost", "127.0.0.1:${heartbeatServer.address.port}").apply()
        service.create()
        shadowOf(application).setComponentNameAndServiceForBindService(
            ComponentName(application, xSpeedVpnService::class.java),
            service.get().onBind(Intent("com.valnoria.xspeedvpn.SERVICE")))
        activity.setup()
        idle()
    }

    private val messenger get() = activity.get().flutterEngine.dartExecutor.binaryMessenger

    /** A method call from the Dart side; returns the reply. */
    fun call(method: String, arguments: Any? = null): Any? {
        var reply: Any? = null
        messenger.invokeMethod("xspeed.vpn.com/vpncmd", method, arguments) { reply = it }
        idle()
        return reply
    }

    fun listen() {
        messenger.listen("xspeed.vpn.com/evvpnstatus", null) { events.add(it) }
        idle()
    }

    fun cancel() {
        messenger.cancel("xspeed.vpn.com/evvpnstatus", null)
        idle()
    }

    fun consent() = ShadowVpnService.setPrepareResult(null)

    fun sim(countryIso: String?, operatorName: String?, networkName: String?, mccmnc: String?) {
        val telephony = shadowOf(application.getSystemService(TelephonyManager::class.java))
        telephony.setSimCountryIso(countryIso)
        telephony.setSimOperatorName(operatorName)
        telephony.setNetworkOperatorName(networkName)
        telephony.setSimOperator(mccmnc)
    }

    /** The Dart side's native ad request: the texts of the view that the factory builds. */
    fun ad(factoryId: String, headline: String?, body: String?, callToAction: String?): List<CharSequence> {
        val view = GoogleMobileAdsPlugin.loadNativeAd(activity.get().flutterEngine, factoryId,
            NativeAd(headline, body, callToAction), emptyMap())
        return listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action).map { view.findViewById<TextView>(it)!!.text }
    }

    fun wait(seconds: Double) {
        Thread.sleep((seconds * 1000).toLong())
        idle()
    }

    /** Runs what is posted to the main thread and hands each service start to the service. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val intent = shadowOf(application).nextStartedService ?: break
            // Robolectric lists a bind among the started services too; Android starts nothing for it.
            if (intent.action == "com.valnoria.xspeedvpn.SERVICE") continue
            starts.add(intent)
            service.get().onStartCommand(intent, 0, starts.size)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Closes the app as Android does: the activity, then the service. */
    override fun close() {
        activity.pause().stop().destroy()
        service.destroy()
        idle()
        heartbeatServer.stop(0)
    }
}

/**
 * The app's start: `mvn -q test -Dtest=AppStart -Dcalls=FILE` runs the steps in FILE, one a line, and
 * prints every reply and event: listen, cancel, METHOD {json arguments}, wait SECONDS, consent,
 * sim {json}, ad {json}.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun run() {
        val steps = File(System.getProperty("calls") ?: error("give the steps' file as -Dcalls=FILE")).readLines()
        App().use { app ->
            var shown = 0
            var heard = 0
            for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                println("> $line")
                val step = line.substringBefore(' ')
                try {
                    val json = if (step == "wait") null else line.substringAfter(' ', "").ifEmpty { null }?.let { JSONObject(it) }
                    when (step) {
                        "listen" -> app.listen()
                        "cancel" -> app.cancel()
                        "wait" -> app.wait(line.substringAfter(' ').toDouble())
                        "consent" -> app.consent()
                        "sim" -> app.sim(json!!.optString("country_iso", null), json.optString("operator_name", null),
                            json.optString("network_name", null), json.optString("mccmnc", null))
                        "ad" -> println("ad view: " + app.ad(json!!.getString("factoryId"), json.optString("headline", null),
                            json.optString("body", null), json.optString("callToAction", null)))
                        else -> println("reply: " + app.call(step, plain(json)))
                    }
                } catch (e: Exception) {
                    println("refused: $e")
                }
                app.events.drop(shown).forEach { println("event: $it") }
                shown = app.events.size
                app.heartbeats.drop(heard).forEach { println("heartbeat reached this machine: $it") }
                heard = app.heartbeats.size
            }
        }
    }

    /** JSON as Flutter's codec hands it over: maps as HashMap, lists as ArrayList, whole numbers as Integer. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap<String, Any?>().also { map -> value.keys().forEach { map[it] = plain(value.get(it)) } }
        is JSONArray -> ArrayList((0 until value.length()).map { plain(value.get(it)) })
        JSONObject.NULL -> null
        else -> value
    }
}
