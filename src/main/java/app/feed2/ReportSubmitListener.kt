/*
 * Handles the report dialog's submit button. It reads the checked radio id from the binding and
 * finds that RadioButton in reportDialog so its label can be used. It validates the choice and any
 * typed text, and refuses reports on the user's own post in the text-based branches. It then
 * closes the report and options dialogs and passes the report to host.moreListener.
 */
package app.feed2

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import app.binding.DialogReportBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel

/**
 * Submits a post report, but only for a signed-in user. "Other" sends the typed text.
 * selectedIndex equal to host.TYPE_REPORT sends the radio label plus the typed text as an extra
 * argument. Any other choice sends only the radio label.
 */
class ReportSubmitListener(
    val dialogBinding: DialogReportBinding,
    val reportDialog: Dialog,
    val post: AllPostModel?,
    val host: PostAdapter,
    val optionsDialog: Dialog?,
    val selectedIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With no signed-in user the click does nothing: no toast appears and both dialogs stay
        // open.
        val user = AppUtils.getUser()
        if (user != null) {
            val checkedRadioButtonId = dialogBinding.radioGroup.getCheckedRadioButtonId()
            val findViewById = reportDialog.findViewById<RadioButton>(checkedRadioButtonId)
            // RadioGroup returns -1 when no button is checked, so the user is asked for a reason
            // and the dialog stays open.
            if (checkedRadioButtonId == -1) {
                AppUtils.showToast(host.context, host.context.getString(R.string.provide_report_reason))
            } else if (checkedRadioButtonId == R.id.radioOther) {
                val trim = dialogBinding.reasonEdit.text.toString().trim()
                if (trim.isEmpty()) {
                    AppUtils.showToast(
                        host.context,
                        host.context.getString(R.string.provide_report_reason)
                    )
                } else {
                    val currentUser = AppUtils.getUser()
                    // The user is fetched again and compared with the post owner, so users cannot
                    // report their own post here. post must be non-null at this point, because !!
                    // throws otherwise.
                    if (currentUser?.uid == post!!.userId) {
                        AppUtils.showToast(
                            host.context,
                            host.context.getString(R.string.remove_post_now)
                        )
                    } else {
                        // The keyboard is hidden and both dialogs are closed before the report
                        // call. If postId or moreListener is null, the dialogs still close but no
                        // report is sent.
                        AppUtils.hideKeyboard(host.context, view)
                        reportDialog.dismiss()
                        optionsDialog?.dismiss()
                        val postId = post.postId
                        val moreListener = host.moreListener
                        if (postId != null && moreListener != null) {
                            // The last two arguments are "0" and "0". UserReportClickListener
                            // fills the same slots with "1" and the post owner's id.
                            moreListener.report(
                                postId,
                                trim,
                                currentUser?.uid,
                                host.context.getString(R.string.app_name),
                                "0",
                                "0"
                            )
                        }
                    }
                }
            } else if (selectedIndex == host.TYPE_REPORT) {
                // The TYPE_REPORT choice also needs typed text. The checked button's label becomes
                // the reason, and the trimmed text is sent as a seventh argument.
                val trim2 = dialogBinding.reasonEdit.text.toString().trim()
                if (trim2.isNotEmpty()) {
                    val currentUser = AppUtils.getUser()
                    if (currentUser?.uid == post!!.userId) {
                        AppUtils.showToast(
                            host.context,
                            host.context.getString(R.string.remove_post_now)
                        )
                    } else {
                        AppUtils.hideKeyboard(host.context, view)
                        reportDialog.dismiss()
                        optionsDialog?.dismiss()
                        val postId = post.postId
                        val moreListener = host.moreListener
                        if (postId != null && moreListener != null) {
                            moreListener.report(
                                postId,
                                findViewById?.text.toString().trim(),
                                currentUser?.uid,
                                host.context.getString(R.string.app_name),
                                "0",
                                "0",
                                trim2
                            )
                        }
                    }
                } else {
                    // Empty text here leaves both dialogs open so the user can type a reason.
                    AppUtils.showToast(
                        host.context,
                        host.context.getString(R.string.provide_report_reason)
                    )
                }
            } else {
                // For a plain choice, no text is required and there is no own-post check. The
                // report dialog is dismissed only if it is still showing. user is the value
                // fetched at the start of onClick.
                if (reportDialog.isShowing) {
                    reportDialog.dismiss()
                }
                optionsDialog?.dismiss()
                val postId = post!!.postId
                val moreListener = host.moreListener
                if (postId != null && moreListener != null) {
                    moreListener.report(
                        postId,
                        findViewById?.text.toString().trim(),
                        user.uid,
                        host.context.getString(R.string.app_name),
                        "0",
                        "0"
                    )
                }
            }
        }
    }
}
