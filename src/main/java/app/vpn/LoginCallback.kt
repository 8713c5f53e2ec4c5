package app.vpn

import unified.vpn.sdk.Callback
import unified.vpn.sdk.User
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.VpnException

/**
 * The anonymous VPN login: on success the available countries are checked, a failure is retried
 * through CountryCheckCallback's retry count.
 */
class LoginCallback(private val connector: VpnConnector) : Callback<User> {
    override fun success(result: User) {
        UnifiedSdk.g().getBackend().countries(CountryCheckCallback(connector))
    }

    override fun failure(e: VpnException) {
        CountryCheckCallback(connector).failure(e)
    }
}
