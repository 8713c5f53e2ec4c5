/*
 * Handles the VPN backend's answer to the country list request made for a VpnConnector. On success
 * it records each returned country code in the shared countries list. If allowedCountry is among
 * them and an SDK exists, it moves on to the permission step through VpnPermissionCallback;
 * otherwise it reports through the connector's listener. On failure it starts a fresh anonymous
 * login, up to three times as counted on the connector, before reporting the error.
 */
package app.vpn

import com.callavex.princess.fashion.dress.montage.editor.R
import unified.vpn.sdk.AuthMethod
import unified.vpn.sdk.AvailableCountries
import unified.vpn.sdk.Callback
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.VpnException

class CountryCheckCallback(connector: VpnConnector) : Callback<AvailableCountries> {
    private val connector: VpnConnector

    init {
        this.connector = connector
    }

    override fun failure(ex: VpnException) {
        ex.printStackTrace()
        //retry 3 times on error, then report the error.
        if (connector.loginRetries < 3) {
            connector.loginRetries++
            val authMethod = AuthMethod.anonymous()
            val callback = LoginCallback(connector)
            UnifiedSdk.g().getBackend().login(authMethod, callback)
        } else {
            connector.listener?.onPrivacyError(ex.message)
        }
    }

    override fun success(result: AvailableCountries) {
        val countriesList = result
        // countries belongs to the companion and is only appended to here, so repeated successes
        // add the same codes again. The contains check below is not affected by those repeats.
        for (country in countriesList.countries) {
            VpnConnector.countries.add(country.country)
        }
        if (VpnConnector.countries.contains(VpnConnector.allowedCountry)) {
            if (connector.sdk == null) {
                if (connector.listener != null) {
                    connector.listener.onPrivacyError(connector.context.getString(R.string.sdk_not_configured))
                }
            } else {
                UnifiedSdk.n(VpnPermissionCallback(connector))
            }
        } else {
            if (connector.listener != null) {
                connector.listener.onPrivacyResult(false)
            }
        }
    }
}
