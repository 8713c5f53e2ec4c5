/*
 * Handles taps on the terms sheet by code. Code 0 opens the privacy dialog only when privacy text
 * exists. Code 1 finishes the host activity. Any other code stores termsPref as true and closes
 * the sheet.
 */
package app.bottomsheet

import android.view.View
import app.editor.support.AppUtils
import prefs.PrefsStore
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass

class TermsClickListener(
    private val fragment: TermsSheetFragment, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                if (AppUtils.getPrivacyText() != null) {
                    AppUtils.showPrivacyPolicyDialog(fragment.requireActivity(), null)
                }
            }
            1 -> fragment.requireActivity().finish()
            else -> {
                if (ApplicationClass.settingsHelper != null) {
                    PrefsStore.putValue("type_boolean",
                        "termsPref", true)
                }
                // Closing with state loss allowed means no exception is thrown if the host has
                // already saved its state.
                fragment.dismissAllowingStateLoss()
            }
        }
    }
}
