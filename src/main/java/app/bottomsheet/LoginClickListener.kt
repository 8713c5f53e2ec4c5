package app.bottomsheet

import android.view.View
import app.editor.support.AppUtils

/**
 * Types: 0 closes, 1 shows the privacy policy, 2 to 4 sign in with Google, Facebook and Twitter
 * (login types 1 to 3).
 */
class LoginClickListener(
    private val fragment: LoginBottomSheet, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> fragment.dismiss()
            1 -> AppUtils.showPrivacyPolicyDialog(fragment.requireActivity(), null)
            else -> fragment.checkAndLogin(type - 1)
        }
    }
}
