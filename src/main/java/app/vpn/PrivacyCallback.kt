package app.vpn

/**
 * The answer of the privacy (VPN) check: a result, or an error message.
 */
interface PrivacyCallback {
    fun onPrivacyResult(privacy: Boolean)

    fun onPrivacyError(error: String?)
}
