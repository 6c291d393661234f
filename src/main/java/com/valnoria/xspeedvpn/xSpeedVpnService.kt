/*
 * Runs the VPN session. onStartCommand builds a TUN interface that routes all IPv4 and IPv6
 * traffic, starts a native proxy and a tun2socks child process, and passes the TUN descriptor to
 * tun2socks over a local Unix socket. The binder lets clients read the state, the remaining reward
 * seconds and the connection duration, and it pushes state changes to one registered callback.
 * Reward time is stored in shared preferences as the remaining balance. A 15-second timer counts
 * down free time and sends a heartbeat POST, and stopVpn tears everything down and reports idle.
 */
package com.valnoria.xspeedvpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor

import androidx.core.app.NotificationCompat

import vpn.ConnectionState
import vpn.TunnelThread
import vpn.VpnServiceApi
import vpn.VpnServiceCallback

import java.io.File
import java.io.FileDescriptor
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer

import kotlin.concurrent.thread
import kotlin.concurrent.timer

/**
 * getSpeedLimit and updateTimeReward both lock the service instance, so reward changes from binder
 * threads and from the timer thread do not interleave.
 */
class xSpeedVpnService : VpnService() {

    // 进程管理
    private var tunnelThread: TunnelThread? = null
    private var proxyProcess: Process? = null
    private var tun2socksProcess: Process? = null
    /**
     * Holds the result of Builder.establish(), which is null if the app has not been prepared as a
     * VPN; in that case fds[0] below is null too.
     */
    private var vpnInterface: ParcelFileDescriptor? = null

    // 服务状态
    private var state = ConnectionState.idle

    // Preferences
    private val prefsName = "xSpeedVpnService"

    // 定时器
    private var lastTickTime: Long = 0 // 上次计时的时间点
    /**
     * Starts at 0 for each service instance and is never loaded; the saved balance becomes the new
     * totalTimeReward in onCreate.
     */
    private var elapsedSeconds = 0   // 已使用的限时时长 秒
    /**
     * The balance is totalTimeReward - elapsedSeconds. For example, 1800 earned minus 600 used
     * leaves 1200, and 1200 is the value persisted under "timeReward".
     */
    private var totalTimeReward = 0  // 累计获得的总时长 秒
    private var startTime: Long = 0  // 本次连接开始时间
    private var statisticsUrl = ""   // 统计报告地址
    private var heartbeatTimer: Timer? = null

    // 回调
    private var callback: VpnServiceCallback? = null

    // VIP统计地址
    internal var vipUrl = ""
    internal var freeUrl = "" // FREE连接通知地址
    /**
     * Inserted into the heartbeat query string as it is, so it must already be in encoded
     * key=value form.
     */
    internal var paramUrl = ""
    private var isFree = true

    private val binder = object : VpnServiceApi.VpnServiceStub() {
        override fun getState(): Int = this@xSpeedVpnService.state.ordinal
        override fun disconnect() {
            // Reports disconnecting first, then stopVpn finishes by reporting idle.
            this@xSpeedVpnService.notifyState(ConnectionState.disconnecting, "success")
            this@xSpeedVpnService.stopVpn("success")
        }
        // When sec > 0, adds sec to the reward and persists the new balance; otherwise it only
        // reads the balance. Example: connected, total 1800, elapsed 1800, sec 600: the VIP URL is
        // pinged, total becomes 2400, and 600 is stored and returned.
        override fun getSpeedLimit(sec:Int) : Int {
            synchronized(this@xSpeedVpnService) {
                if (sec > 0) {
                    //修改奖励时间
                    if ( this@xSpeedVpnService.state==ConnectionState.connected && totalTimeReward <= elapsedSeconds ) {
                        // 刷新监控数据，额外奖励阶段，当前连接未结束，本地奖励时间不足[totalTimeReward <= elapsedSeconds]:触发vip连接预警
                        thread(block = VipUrlPinger(this@xSpeedVpnService))
                    }
                    totalTimeReward += sec;// 累积奖励
                    // 保存奖励时长
                    this@xSpeedVpnService.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                        .edit().putInt("timeReward", totalTimeReward - elapsedSeconds).apply()

                }
                // updateTimeReward caps elapsedSeconds at totalTimeReward, so this is zero or
                // more.
                return totalTimeReward - elapsedSeconds
            }
        }
        override fun getConnectionDuration(): Int {
            // Gives whole seconds since startTime while connected and 0 in any other state.
            return if (this@xSpeedVpnService.state == ConnectionState.connected) {
                (System.currentTimeMillis() - startTime).toInt() / 1000
            } else {
                0
            }
        }
        override fun registerCallback(cb: VpnServiceCallback) {
            // Sends the current state and statistics URL straight away, so a client that binds
            // late is in sync. Only one callback is held; a new registration replaces the old one.
            cb.onStatusChanged(this@xSpeedVpnService.state.ordinal, statisticsUrl)
            callback = cb
        }
        // Clears the held callback whichever cb is passed.
        override fun unregisterCallback(cb: VpnServiceCallback) { callback = null}
    }

    override fun onBind(intent: Intent): IBinder? {
        // System binds with SERVICE_INTERFACE get VpnService's own binder; every other action gets
        // the app API binder.
        return if (VpnService.SERVICE_INTERFACE == intent.action) {
            super.onBind(intent)
        } else {
            binder
        }
    }

    /**
     * Loads the saved balance as the new total, with a default of 1800 seconds.
     */
    override fun onCreate() {
        super.onCreate()

        // load prefs
        totalTimeReward = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("timeReward", 1800) // 默认30分钟
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVpn("success")
    }

    /**
     * Called when the VPN permission is revoked or another VPN takes over; it tears down the same
     * way as onDestroy.
     */
    override fun onRevoke() {
        super.onRevoke()
        stopVpn("success")
    }

    /**
     * Any exception during setup, including a missing extra hit by !!, lands in the catch, and
     * stopVpn then releases whatever was already started.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try {
            // 提升前台服务权限
            startForegroundNotification()
            notifyState(ConnectionState.connecting, "success")

            // 启动VPN
            tunnelThread = TunnelThread(this)
            tunnelThread!!.start()
            val builder = Builder()
            builder.setSession(prefsName)
            builder.setMtu(1500)
            builder.addDnsServer("8.8.8.8")
            builder.addAddress("172.19.0.1", 30)
            builder.addRoute("0.0.0.0", 0)
            builder.addAddress("fdfe:dcba:9876::1", 126)
            builder.addRoute("::", 0)

            vpnInterface = builder.establish()

            // 连接参数
            paramUrl = intent.getStringExtra("url_param")!!
            freeUrl = intent.getStringExtra("url_free")!!
            vipUrl = intent.getStringExtra("url_vip")!!
            isFree = intent.getBooleanExtra("is_free", true)

            // 启动proxy
            val sHost = intent.getStringExtra("host")
            // A missing "port" or "proxy" extra becomes "0".
            val sPort = "${intent.getIntExtra("port", 0)}"
            val sMode = intent.getStringExtra("mode")
            val sSocksPort = "${intent.getIntExtra("proxy", 0)}"
            val cmd2 = ArrayList<String>()
            val exePath2 = File(applicationInfo.nativeLibraryDir, "libdlx2proxy.so").absolutePath
            cmd2.add(exePath2)
            // Modes A and B pass a password. Any other mode, including a null one, passes the
            // domain plus the path /xspeed. Each argument is a comma-joined list of fields.
            if ("A" == sMode || "B" == sMode) {
                val password = intent.getStringExtra("password")
                cmd2.add("-$sMode")
                cmd2.add("$sHost,$sSocksPort,$sPort,$password")
            } else {
                val domain = intent.getStringExtra("domain")
                cmd2.add("-D")
                cmd2.add("$sHost,$sSocksPort,$sPort,$domain,/xspeed")
            }
            proxyProcess = ProcessBuilder().directory(noBackupFilesDir).command(cmd2).redirectErrorStream(false).start()

            // 启动tun2socks
            cmd2.clear()
            val exePath = File(applicationInfo.nativeLibraryDir, "libtun2socks.so").absolutePath
            cmd2.add(exePath)
            cmd2.add("--netif-ipaddr")
            cmd2.add("172.19.0.2")
            cmd2.add("--netif-ip6addr")
            cmd2.add("fdfe:dcba:9876::2")
            cmd2.add("--socks-server-addr")
            // Points tun2socks at the same local SOCKS port that was given to the proxy.
            cmd2.add("127.0.0.1:$sSocksPort")
            cmd2.add("--tunmtu")
            cmd2.add("1500")
            cmd2.add("--sock-path")
            // A relative path resolved against the working directory noBackupFilesDir, so it
            // matches socketFile below.
            cmd2.add("sock_path")
            cmd2.add("--loglevel")
            cmd2.add("warning")
            cmd2.add("--enable-udprelay")
            tun2socksProcess = ProcessBuilder().directory(noBackupFilesDir).command(cmd2).redirectErrorStream(false).start()

            // Fixed wait for tun2socks to create its socket; if the socket is not there yet,
            // connect throws and the VPN is stopped.
            Thread.sleep(1000)
            // 获取发送给tun2socks的管道
            val fds: Array<FileDescriptor?> = arrayOfNulls(1)
            fds[0] = vpnInterface?.fileDescriptor
            val socketFile = File(noBackupFilesDir, "sock_path").absolutePath
            val clientSocket = LocalSocket()
            clientSocket.connect(LocalSocketAddress(socketFile, LocalSocketAddress.Namespace.FILESYSTEM))
            // LocalSocket attaches the queued descriptors to the next write, so the one-byte write
            // below is what carries the TUN descriptor.
            clientSocket.setFileDescriptorsForSend(fds)
            val os = clientSocket.outputStream
            os.write(42)
            clientSocket.close()

            // 刷新数据，连接阶段
            if ( isFree && elapsedSeconds >= totalTimeReward) {
                thread {
                    try {
                        URL(freeUrl).readText()
                    } catch (e : Exception) {
                    }
                }
            } else {
                thread(block = VipUrlPinger(this))
            }

            // 启动计时器
            heartbeatTimer = timer(period = 15000L) { updateTimeReward() }
            startTime = System.currentTimeMillis()
            lastTickTime = startTime
            // sMode!! throws here if "mode" was missing, which stops the VPN even though
            // everything has already started.
            statisticsUrl = "http://127.0.0.1:28080/statistics?mode=${sMode!!.lowercase()}&port=$sSocksPort"
            notifyState(ConnectionState.connected, statisticsUrl)

        } catch (e: Exception) {
            // make NOT sticky
            stopVpn("fail:service (${e.message})")
        }
        // The system will not restart the service after killing it, so the non-null intent
        // parameter only ever gets real start intents.
        return START_NOT_STICKY
    }

    /**
     * State is assigned before the callback, so a failing remote callback does not stop the state
     * change.
     */
    private fun notifyState(newState: ConnectionState, message:String) {
        try {
            state = newState
            callback?.onStatusChanged(newState.ordinal, message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On API 26 and later, an IMPORTANCE_NONE channel must exist before the notification is built.
     * Foreground id 101 is removed by stopForeground in stopVpn.
     */
    private fun startForegroundNotification() {
        val channelId = "xSpeedVPN"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan = NotificationChannel(channelId,
                "xSpeedVPN Service", NotificationManager.IMPORTANCE_NONE).also {
                it.lightColor = Color.BLUE
                it.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
        }

        val b = NotificationCompat.Builder(this, channelId)
        val notification: Notification = b.setOngoing(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setContentTitle("xSpeedVPN")
            .setContentText("xSpeedVPN running ...")
            .build()
        startForeground(101, notification)
    }

    /**
     * 刷新循环：包括限时的倒计时和心跳上报，每15秒执行一次
     */
    @Synchronized private fun updateTimeReward(){
        // Ticks that arrive while connecting, disconnecting or idle do nothing.
        if ( state != ConnectionState.connected) { return }

        val now = System.currentTimeMillis()
        // Truncates to whole seconds and then resets lastTickTime, so the fraction of each tick is
        // dropped; 15.9 s counts as 15.
        val pulseSeconds = ((now - lastTickTime)/1000).toInt()
        lastTickTime = now

        // 刷新倒计时阶段
        if ( isFree && elapsedSeconds < totalTimeReward) {
            // Example: total 1800, elapsed 1790, pulse 15 gives 1805 >= 1800, so elapsed is
            // clamped to 1800, freeUrl is pinged once, and 0 is saved. Later ticks skip this
            // block.
            if (pulseSeconds + elapsedSeconds >= totalTimeReward) {
                elapsedSeconds = totalTimeReward
                thread {
                    try {
                        URL(freeUrl).readText()
                    } catch (e : Exception) {
                    }
                }
            } else {
                elapsedSeconds += pulseSeconds
            }
            // 保存奖励时长
            this.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().putInt("timeReward", totalTimeReward - elapsedSeconds).apply()
        }

        // 刷新监控数据
        val heartbeatHost = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("heartbeatHost", "203.0.113.10")
        // The heartbeat runs off the timer thread and sends start_time and end_time as epoch
        // seconds; all failures are ignored.
        thread {
            try {
                val url =
                    "http://$heartbeatHost/heartbeat?platform=android&$paramUrl&start_time=${startTime / 1000}&end_time=${now / 1000}"
                val con: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                // Reading responseCode is what sends the POST and waits for the reply.
                con.responseCode
                con.disconnect()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Each resource is checked for null and cleared after release, so a second call (disconnect
     * followed by onDestroy) only repeats stopForeground, stopSelf and the idle notice. Each
     * release has its own try, so one failure does not skip the rest.
     */
    private fun stopVpn(message:String) {

        // destroy notification
        stopForeground(true)

        // stop the timer
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        // Cleared so that a callback registered later receives an empty URL.
        statisticsUrl = ""

        if ( tunnelThread!=null){
            try {
                tunnelThread?.terminate()
                tunnelThread = null
            } catch (e:Exception){
                e.printStackTrace()
            }
        }

        if (proxyProcess!=null){
            try {
                proxyProcess?.destroy()
                proxyProcess = null
            } catch (e:Exception){
                e.printStackTrace()
            }
        }

        if (tun2socksProcess!=null){
            try {
                tun2socksProcess?.destroy()
                tun2socksProcess = null
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
        if (vpnInterface!=null){
            try {
                // Closed after both child processes are destroyed.
                vpnInterface?.close()
                vpnInterface = null
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // stop service
        stopSelf()

        // Sent last, so clients see idle only after teardown, together with the success or failure
        // message.
        notifyState(ConnectionState.idle, message)

    }

}
