/*
 * Handles taps on the settings sheet, choosing the action by the code fixed at construction. Code
 * 0 closes the sheet. Code 1 flips the post-notification setting and redraws the switch. Code 2
 * opens the blocked-users screen and closes the sheet. Any other code opens a delete-data
 * confirmation whose answer goes to DeleteDataCallback.
 */
package app.bottomsheet

import android.view.View
import androidx.navigation.fragment.findNavController
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import app.editor.support.AppUtils
import prefs.PrefsStore

class SettingsClickListener(
    private val fragment: SettingsBottomSheet, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                fragment.dismiss()
            }
            1 -> {
                // The icon is redrawn from the stored value, not from enable. When settingsHelper
                // is null and nothing is written, the switch keeps showing the old state.
                val enable = !AppUtils.isPostNotificationEnabled()
                if (ApplicationClass.settingsHelper != null) {
                    PrefsStore.putValue("type_boolean",
                        "postNotification", enable)
                }
                fragment.binding!!.imageViewSwitch.setImageResource(if (AppUtils.isPostNotificationEnabled()) {
                    R.drawable.ic_on_notification
                } else {
                    R.drawable.ic_off_notification
                })
            }
            2 -> {
                // Navigation runs before dismiss, while the sheet is still attached and can find
                // its NavController.
                fragment.findNavController().navigate(R.id.action_homeFragment_to_blockedUserFragment)
                fragment.dismiss()
            }
            else -> {
                AppUtils.showConfirmDialog(
                    fragment.requireContext(), message = fragment.getString(
                        R.string.message_delete_data
                    ), positiveText = fragment.getString(R.string.yes_delete_my_data), negativeText = fragment.getString(
                        R.string.no_keep_my_data
                    ), callback = DeleteDataCallback(fragment)
                )
            }
        }
    }
}
