/*
 * Starts the VPN check as soon as it is constructed. The init block builds the SDK only when
 * sdkUrl and carrierId are set, so those companion fields must be assigned before construction. It
 * then compares the network country from TelephonyManager with allowedCountry and with the
 * comma-separated allowedCountries list. Only a country that is known, differs from allowedCountry
 * and is absent from that list leads on to a login through LoginCallback, or straight to the
 * country query through CountryCheckCallback when already logged in. Every other path ends in a
 * single listener call.
 */
package app.vpn

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import startup.PrivacyStatusListener
import unified.vpn.sdk.AuthMethod
import unified.vpn.sdk.ClientInfo
import unified.vpn.sdk.UnifiedSdk

class VpnConnector(
    context: ApplicationClass, listener: PrivacyStatusListener?
) {

    val context: Context = context
    val listener: PrivacyCallback? = listener
    var sdk: UnifiedSdk? = null
    /**
     * This starts at 0 for each instance and is counted up by CountryCheckCallback on failed
     * country queries.
     */
    var loginRetries = 0

    init {
        if (!TextUtils.isEmpty(sdkUrl) && !TextUtils.isEmpty(carrierId)) {
            val info = ClientInfo
                .newBuilder()
                .addUrl(sdkUrl)
                .carrierId(carrierId)
                .build()
            UnifiedSdk.e()
            sdk =
                UnifiedSdk.j(info)
        }
        if (sdk == null) {
            listener?.onPrivacyError(context.getString(R.string.sdk_not_configured))
        } else {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val carrierCountry = telephonyManager.networkCountryIso
            val isVpnApplicable =
                if (TextUtils.isEmpty(carrierCountry) || carrierCountry.equals(allowedCountry, ignoreCase = true)) {
                    false
                } else {
                    // For example, "us, gb ,de," splits to [us, gb, de] once the trailing empty
                    // item is dropped, and an empty string yields an empty list. Unlike the check
                    // above, contains is case-sensitive, so entries must be lowercase to match
                    // networkCountryIso.
                    val disabledCountries = allowedCountries.split("\\s*,\\s*".toRegex())
                        .dropLastWhile { it.isEmpty() }
                    if (disabledCountries.contains(carrierCountry)) {
                        false
                    } else {
                        true
                    }
                }
            if (isVpnApplicable) {
                if (!UnifiedSdk.g().getBackend().isLoggedIn) {
                    val authMethod = AuthMethod.anonymous()
                    UnifiedSdk.g().getBackend().login(authMethod, LoginCallback(this))
                } else {
                    UnifiedSdk.g().getBackend().countries(CountryCheckCallback(this))
                }
            } else {
                if (listener != null) {
                    listener!!.onPrivacyResult(false)
                }
            }
        }
    }

    companion object {
        var prefsEditor: SharedPreferences.Editor? = null
        var prefs: SharedPreferences? = null
        /**
         * This is shared by every instance and filled by CountryCheckCallback from the backend's
         * country list.
         */
        val countries: MutableList<String> = ArrayList()
        var sdkUrl = ""
        var carrierId = ""

        // country code compared with the network country and looked up in the available countries
        var allowedCountry: String = "nl"
        var allowedCountries: String = ""

        var sessionCounter = 0

    }
}
