package app.vpn

import com.callavex.princess.fashion.dress.montage.editor.R
import unified.vpn.sdk.AuthMethod
import unified.vpn.sdk.AvailableCountries
import unified.vpn.sdk.Callback
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.VpnException

/**
 * Handles the backend's list of available VPN countries.
 */
class CountryCheckCallback(characterClass: VpnConnector) : Callback<AvailableCountries> {
    private val characterClass: VpnConnector

    init {
        this.characterClass = characterClass
    }

    override fun failure(ex: VpnException) {
        ex.printStackTrace()
        //retry 3 times on error, then report the error.
        if (characterClass.loginRetries < 3) {
            characterClass.loginRetries++
            val authMethod = AuthMethod.anonymous()
            val callback = LoginCallback(characterClass)
            UnifiedSdk.g().getBackend().login(authMethod, callback)
        } else {
            characterClass.listener?.onPrivacyError(ex.message)
        }
    }

    override fun success(result: AvailableCountries) {
        val countriesList = result
        for (country in countriesList.countries) {
            // The list is shared through the companion and never cleared, so repeated successes
            // add duplicates.
            VpnConnector.countries.add(country.country)
        }
        // Files are requested only when the allowed country is offered and the sdk was built.
        if (VpnConnector.countries.contains(VpnConnector.allowedCountry)) {
            if (characterClass.sdk == null) {
                if (characterClass.listener != null) {
                    characterClass.listener.onPrivacyError(characterClass.context.getString(R.string.sdk_not_configured))
                }
            } else {
                UnifiedSdk.n(FilesRequestCallback(characterClass))
            }
        } else {
            if (characterClass.listener != null) {
                characterClass.listener.onPrivacyResult(false)
            }
        }
    }
}
