package app.vpn

import unified.vpn.sdk.CompletableCallback
import unified.vpn.sdk.VpnException

/**
 * Outcome of stopping the VPN when MainActivity is destroyed; nothing waits for it.
 */
class VpnStopCallback(connector: VpnConnector) : CompletableCallback {
    override fun complete() {}

    override fun error(e: VpnException) {
        e.printStackTrace()
    }
}
