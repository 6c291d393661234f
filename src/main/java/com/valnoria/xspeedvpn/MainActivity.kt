/*
 * Bridges a Flutter UI to a bound VPN service: Dart calls arrive on a method channel and are
 * routed by name to handlers that read from, start or stop the service, while status changes flow
 * back to Dart through an event channel. Binding starts only when Dart begins listening on the
 * event channel, and the connection callback then stores the service interface and registers a
 * listener whose callbacks are reposted to the main thread. Handlers that need the service mostly
 * answer "fail" until that binding exists. A native ad factory is registered when the engine is
 * configured and removed when it is cleaned up.
 */
package com.valnoria.xspeedvpn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PersistableBundle
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin
import vpn.ConnectionState
import vpn.VpnServiceApi
import vpn.VpnServiceCallback
import java.util.Locale

class MainActivity : FlutterActivity() {
    /**
     * Null until onServiceConnected runs and again after the service disconnects, so handlers
     * check it or let the null dereference be caught.
     */
    private var vpnService: VpnServiceApi? = null
    private val factoryId = "xSpeedFactory"
    private val pluginName = "xSpeedVpnFlutter"
    private val methodChannelName = "xspeed.vpn.com/vpncmd"
    private val eventChannelName = "xspeed.vpn.com/evvpnstatus"
    /**
     * Last message received with a connected status, reported by stats queries and re-sent by
     * query_system_settings.
     */
    private var vpnUrl:String = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set only while Dart listens on the event channel; statuses dispatched while it is null are
     * dropped.
     */
    private var eventSink: EventChannel.EventSink? = null

    private fun startBinding() {
        bindVpnService();
    }

    /**
     * Binder callbacks arrive off the main thread, so each status is posted to the main looper,
     * because Flutter event sinks must be called on the platform thread.
     */
    private val statusListener = object : VpnServiceCallback.VpnServiceCallbackStub() {
        override fun onStatusChanged(status: Int, msg: String) {
            getMainHandler().post {
                notifyStatus(status, msg);
            }
        }
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val vpnService = VpnServiceApi.VpnServiceStub.asInterface(binder)
            setVpnService(vpnService)
            // Starts at 0 so that if registering or reading the state throws, Dart is still sent
            // the state whose ordinal is 0.
            var vpnState: Int = 0;
            try {
                vpnService!!.registerCallback(getStatusListener())
                vpnState = vpnService!!.state;
            } catch (e: Exception) {
            }
            // Pushes the current state right after binding, so Dart does not have to wait for the
            // next change.
            notifyStatus(vpnState, "success");
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            try {
                // This runs when the service's process has gone away, so unregistering may throw;
                // the error is ignored and the reference is cleared either way.
                vpnService!!.unregisterCallback(getStatusListener())
            } catch (e: Exception) {
            }
            setVpnService(null)
        }
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, factoryId)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // native ad
        GoogleMobileAdsPlugin.registerNativeAdFactory(
            flutterEngine,
            factoryId,
            NativeAdFactory(layoutInflater)
        )

        // method channel
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, methodChannelName).setMethodCallHandler { call, result ->
            onMethodCall(call, result)
        }

        // Binding is deferred until Dart listens, so the first status sent from onServiceConnected
        // already has a sink to reach.
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, eventChannelName).setStreamHandler(object: EventChannel.StreamHandler{
            override fun onCancel(arguments: Any?) {
                setEventSink(null);
            }
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                setEventSink(events);
                startBinding();
            }
        });
    }
    private fun getMainHandler(): Handler{
        return mainHandler;
    }
    fun getStatusListener(): VpnServiceCallback.VpnServiceCallbackStub{
        return statusListener;
    }
    private fun notifyStatus(status: Int, msg: String) {
        return dispatchStatus(status, msg)
    }
    private fun setEventSink(eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink;
    }
    private fun setVpnService(vpnService: VpnServiceApi?) {
        this.vpnService = vpnService;
    }
    /**
     * BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while the
     * binding lasts.
     */
    private fun bindVpnService() {
        val intent = Intent(this,xSpeedVpnService::class.java);
        intent.setAction("com.valnoria.xspeedvpn.SERVICE");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    override fun onDestroy() {
        super.onDestroy()
        // Any exception, including the null dereference when no service was ever bound, is
        // swallowed so activity teardown still completes.
        try {
            unbindService(serviceConnection)
            vpnService!!.unregisterCallback(statusListener)
            vpnService = null;
        } catch (e: Exception) {
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "log_msg" -> handleLogMsg(call, result)
            "query_system_settings" -> handleQuerySystemSettings(call, result)
            "enable_vpn_manager" -> handleEnableVpnManager(call, result)
            "connect" -> handleConnect(call, result)
            "disconnect" -> handleDisconnect(call, result)
            "set_user_account" -> handleSetUserAccount(call, result)
            "query_user_account" -> handleQueryUserAccount(call, result)
            "query_conn_stats" -> handleQueryConnStats(call, result)
            else->{
                // Unknown method names get a map with result "fail" instead of a not-implemented
                // error.
                var resultMap: MutableMap<String, Any?> = HashMap();
                resultMap["result"] = "fail";
                result.success(resultMap);
            }
        }
    }
    /**
     * Starts a session only from the idle or disconnected state; any other state is reported by
     * its enum name, and any exception (unbound service, missing or mistyped argument) becomes a
     * "fail:vpn command" reply.
     */
    private fun handleConnect(call: MethodCall, result: MethodChannel.Result) {
        try {
            var resultMap = mutableMapOf<String, Any?>();
            var vpnState: Int = vpnService!!.state;
            if (vpnState == ConnectionState.idle.ordinal || vpnState == ConnectionState.disconnected.ordinal) {
                val servers: List<HashMap<String, Any?>>? = call.argument<List<HashMap<String, Any?>>>("servers");
                // Only the first server in the list is used, and only the first entry of its mode
                // list.
                val server = servers!!.get(0);
                val mode = (server.get("mode") as List<String>).get(0)
                var dstPort = 443;
                var domain = server.get("domain") as String;
                // Mode A takes udp_port and mode B takes tcp_port; mode C keeps 443 but swaps in
                // fake_domain; any other mode keeps 443 with the plain domain.
                when (mode) {
                    "A" -> {
                        dstPort = (server.get("udp_port") as Int);
                    }
                    "B" -> {
                        dstPort = (server.get("tcp_port") as Int);
                    }
                    "C" -> {
                        dstPort = 443;
                        domain = (server.get("fake_domain") as String);
                    }
                }
                val serverIp = server.get("ip") as String;
                val serverPwd = server.get("pwd") as String;
                val serviceIntent = Intent(this, xSpeedVpnService::class.java);
                serviceIntent.putExtra("host", serverIp);
                serviceIntent.putExtra("port", dstPort);
                serviceIntent.putExtra("domain", domain);
                serviceIntent.putExtra("password", serverPwd);
                serviceIntent.putExtra("mode", mode);
                // Local proxy port 1080 is also returned to Dart and written into the rate-limit
                // URLs.
                serviceIntent.putExtra("proxy", 1080);
                var userId = call.argument<String>("user_id")
                var version = call.argument<String>("app_version")
                var countryCode = call.argument<String>("country_code")
                var vipLevel = call.argument<String>("vip_level")
                // The user id fills both dev_id and user_id; a missing argument is concatenated as
                // the literal text "null".
                var requestParams =
                    "dev_id=" + userId + "&user_id=" + userId + "&country_code=" + countryCode + "&vip_level=" + vipLevel + "&version=" + version;
                var url_prefix = "http://127.0.0.1:28080/rate_limit?mode="+mode.lowercase()+"&port=1080&mstick=100&";
                var free_up_ratelimit = call.argument<Int>("free_up_ratelimit");
                // Limits are integer-divided by 80, e.g. 8000 gives 100 and 79 gives 0; a missing
                // limit stays null and appears as "null" in the URL.
                var uplink = free_up_ratelimit?.div(80)
                var free_down_ratelimit = call.argument<Int>("free_down_ratelimit");
                var downlink = free_down_ratelimit?.div(80);
                serviceIntent.putExtra("url_param", requestParams);
                // equals on the nullable string gives false when vip_level is missing.
                serviceIntent.putExtra("is_free",vipLevel.equals("free"));
                // The service receives both the free and the VIP URL along with the is_free flag.
                serviceIntent.putExtra("url_free",url_prefix + "uplink="+uplink+"&downlink=" + downlink+"");
                var vip_up_ratelimit = call.argument<Int>("vip_up_ratelimit");
                uplink = vip_up_ratelimit?.div(80)
                var vip_down_ratelimit = call.argument<Int>("vip_down_ratelimit");
                downlink = vip_down_ratelimit?.div(80)
                serviceIntent.putExtra("url_vip",url_prefix + "uplink="+uplink+"&downlink=" + downlink+"");
                // ContextCompat uses startForegroundService on Android 8.0 and later and
                // startService before that.
                ContextCompat.startForegroundService(this, serviceIntent);
                resultMap["mode"] = mode.lowercase();
                resultMap["port"] = 1080;
                resultMap["result"] = "success";
            } else {
                resultMap["result"] = "fail:vpn state (" + ConnectionState.values()[vpnState].name + ")";
            }
            result.success(resultMap);
        } catch (e: Exception) {
            var resultMap = mutableMapOf<String, Any?>();
            resultMap["result"] = "fail:vpn command (" + e.message + ")";
            result.success(resultMap);
        }
    }
    private fun handleDisconnect(call: MethodCall, result: MethodChannel.Result) {
        var resultMap = mutableMapOf<String, Any?>();
        // Skipped when unbound, yet the reply still reports success.
        vpnService?.disconnect();
        resultMap["result"] = "success";
        result.success(resultMap)
    }
    private fun handleLogMsg(call: MethodCall, result: MethodChannel.Result) {
        var logMsg = call.argument<String>("content");
        result.success("success");
    }
    /**
     * The status is used as a ConnectionState ordinal, so an out-of-range value throws at
     * values()[status]; the second argument is the message passed with the status, kept in vpnUrl
     * only when connected.
     */
    private fun dispatchStatus(status: Int, url: String){
        if(status == ConnectionState.connected.ordinal){
            vpnUrl = url;
        }
        val vpnState = ConnectionState.values()[status].name;
        val resultMap = mutableMapOf<String, Any?>();
        resultMap["msg"] = "VPN_STATUS";
        resultMap["status"] = vpnState;
        resultMap["result"] = url;
        if (eventSink != null) {
            eventSink?.success(resultMap)
        }
    }
    private fun handleQueryUserAccount(call: MethodCall, result: MethodChannel.Result) {
        var resultMap = mutableMapOf<String, Any?>();
        if(vpnService == null){
            resultMap["result"] = "fail";
        } else{
            // Calls getSpeedLimit with 0 and reports its return value as premium_award.
            var to_save_cts = vpnService!!.getSpeedLimit(0);
            resultMap["premium_award"] = to_save_cts;
            resultMap["result"] = "success";
        }
        result.success(resultMap);
    }
    /**
     * Reports SIM country (upper-cased), operator names and MCC/MNC; manager_state is "idle" while
     * VpnService.prepare still returns a consent intent and "ready" otherwise.
     */
    private fun handleQuerySystemSettings(call: MethodCall, result: MethodChannel.Result) {
        var resultMap = mutableMapOf<String, Any?>();
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager;
        resultMap["phone_country"] = telephonyManager.getSimCountryIso().uppercase(Locale.ROOT);
        resultMap["sim_operator"] = telephonyManager.simOperatorName;
        resultMap["network"] = telephonyManager.getNetworkOperatorName();
        resultMap["mccmnc"] = telephonyManager.simOperator;
        val intent = VpnService.prepare(this);
        var manager_state = "";
        if (intent != null) {
            manager_state = "idle";
        } else {
            if(vpnService != null){
                var state = vpnService!!.state;
                // When consent is already granted and the service is bound, the current state and
                // last URL are re-sent on the event channel as well.
                dispatchStatus(state, vpnUrl);
            }
            manager_state = "ready";
        }
        resultMap["manager_state"] = manager_state;
        resultMap["result"] = "success";
        result.success(resultMap);
    }
    private fun handleQueryConnStats(call: MethodCall, result: MethodChannel.Result) {
        var resultMap = mutableMapOf<String, Any?>();
        if(vpnService == null){
            resultMap["result"] = "fail";
        }else {
            // Besides the getSpeedLimit(0) value, it reports the connection duration and the last
            // connected URL.
            var to_save_cts = vpnService!!.getSpeedLimit(0);
            var working_time = vpnService!!.getConnectionDuration();
            resultMap["premium_award"] = to_save_cts;
            resultMap["working_time"] = working_time;
            resultMap["url_vpn"] = vpnUrl;
            resultMap["result"] = "success";
        }
        result.success(resultMap);
    }
    private fun handleSetUserAccount(call: MethodCall, result: MethodChannel.Result) {
        var resultMap = mutableMapOf<String, Any?>();
        if(vpnService == null){
            resultMap["result"] = "fail";
        }else{
            // A missing premium_award argument makes cts!! throw, and nothing in this handler
            // catches it.
            var cts = call.argument<Int>("premium_award")
            resultMap["premium_award"] = vpnService!!.getSpeedLimit(cts!!);
            resultMap["result"] = "success";
        }
        result.success(resultMap);
    }
    private fun handleEnableVpnManager(call: MethodCall, result: MethodChannel.Result) {
        var resultMap = mutableMapOf<String, Any?>();
        var status = "";
        val intent = VpnService.prepare(this)
        // A non-null intent means the user has not yet approved VPN use; the consent screen is
        // launched and the reply is sent at once without waiting for the choice, which Dart can
        // pick up later through query_system_settings.
        if (intent != null) {
            startActivityForResult(intent, 0);
            status = "idle";
            resultMap["manager_state"] = status;
            resultMap["result"] = "fail";
        } else {
            status = "ready";
            resultMap["manager_state"] = status;
            resultMap["result"] = "success";
        }
        result.success(resultMap);
    }
}
