/*
 * Submits a report about a post's author from the report dialog. It does not check for sign-in:
 * both post and user arrive through the constructor. Every report it sends carries "1" and the
 * post owner's id as its last two arguments, unlike the "0","0" used by ReportSubmitListener. When
 * radioOther is checked the typed text is sent. Any other checked button sends that button's
 * label.
 */
package app.feed2

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import app.binding.DialogReportBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.User

class UserReportClickListener(
    val dialogBinding: DialogReportBinding,
    val reportDialog: Dialog,
    val post: AllPostModel,
    val host: PostAdapter,
    val optionsDialog: Dialog?,
    val user: User
) : View.OnClickListener {
    override fun onClick(view: View) {
        val checkedRadioButtonId = dialogBinding.radioGroup.getCheckedRadioButtonId()
        val findViewById = reportDialog.findViewById<RadioButton>(checkedRadioButtonId)
        // -1 means no button is checked. A toast asks for a reason and the dialog stays open.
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
                // Only the typed-reason branch refuses a report on the user's own post.
                if (currentUser?.uid == post.userId) {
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
                        // post.userId must be non-null here, or !! throws. The fallback branch
                        // instead skips the call when userId is null.
                        moreListener.report(
                            postId,
                            trim,
                            currentUser?.uid,
                            host.context.getString(R.string.app_name),
                            "1",
                            post.userId!!
                        )
                    }
                }
            }
        } else {
            // Any other checked button sends its trimmed label. The uid comes from the
            // constructor's user, not from AppUtils.getUser().
            if (reportDialog.isShowing) {
                reportDialog.dismiss()
            }
            optionsDialog?.dismiss()
            val postId = post.postId
            val userId = post.userId
            val moreListener = host.moreListener
            // If postId, userId or moreListener is null, the dialogs are already closed but
            // nothing is reported.
            if (postId != null && userId != null && moreListener != null) {
                moreListener.report(
                    postId,
                    findViewById?.text.toString().trim(),
                    user.uid,
                    host.context.getString(R.string.app_name),
                    "1",
                    userId
                )
            }
        }
    }
}
