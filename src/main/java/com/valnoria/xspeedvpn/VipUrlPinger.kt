/*
 * Fetches the service's vipUrl once when invoked, discarding the response and any error; the
 * service runs it via thread().
 */
package com.valnoria.xspeedvpn

import java.net.URL

class VipUrlPinger(private val service: xSpeedVpnService) : Function0<Unit> {
    override fun invoke() {
        fetchUrl()
    }

    private fun fetchUrl() {
        try {
            URL(service.vipUrl).readText()
        } catch (e: Exception) {
        }
    }
}
