package app.bottomsheet

/**
 * The privacy dialog's answer when the consent box was not ticked: agreeing ticks it and goes on
 * with the login type chosen.
 */
class LoginConsentCallback(
    private val fragment: LoginBottomSheet, private val type: Int
) : ChoiceCallback {
    override fun onResult(result: Boolean) {
        if (result) {
            fragment.binding?.checkbox?.isChecked = true
            fragment.checkAndLogin(type)
        }
    }
}
