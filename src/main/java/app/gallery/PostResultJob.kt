/*
 * Reports a finished post on the UI: success dismisses progress, shows a toast and may start the
 * review flow, while failure shows the shared error. Both paths then close the upload dialog and
 * flag the post completed.
 */
package app.gallery

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlin.jvm.internal.Ref

class PostResultJob(private val ok: Ref.BooleanRef, private val activity: MainActivity) {
    fun run() {
        if (ok.element) {
            activity.dismissProgress()
            AppUtils.showToast(activity, activity.getString(R.string.post_added))
            val mgr = activity.reviewManager
            val info = activity.reviewInfo
            // The review flow runs only when both objects are set, and the empty listener ignores
            // its outcome.
            if (mgr != null && info != null) {
                mgr.launchReviewFlow(activity, info).addOnCompleteListener { }
            }
        } else {
            MainActivity.showSomethingWentWrong(activity)
        }
        // Either way the post is over: the upload sheet closes and Home turns to the feed.
        activity.imageDialog?.dismissAllowingStateLoss()
        activity.adViewModel.postCompleted.setValue(true)
    }
}
