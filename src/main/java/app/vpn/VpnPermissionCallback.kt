package app.vpn

import unified.vpn.sdk.CompletableCallback
import unified.vpn.sdk.VpnException

/**
 * The VPN permission request made once the allowed country is offered: granted reports a positive
 * result, an error reports the error.
 */
class VpnPermissionCallback(private val connector: VpnConnector) : CompletableCallback {
    override fun complete() {
        connector.listener?.onPrivacyResult(true)
    }

    override fun error(e: VpnException) {
        connector.listener?.onPrivacyError(e.message)
    }
}
