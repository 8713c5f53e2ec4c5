package app.gallery

import app.editor.support.AppUtils
import app.viewmodel.GalleryViewModel
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlin.jvm.internal.Ref

class PostResultJob(private val ok: Ref.BooleanRef, private val activity: MainActivity) {
    fun run() {
        // The review flow is offered only after a successful post, and only when both review
        // objects are present. Its outcome is ignored.
        if (ok.element) {
            activity.dismissProgress()
            AppUtils.showToast(activity, activity.getString(R.string.post_added))
            val mgr = activity.reviewManager
            val info = activity.reviewInfo
            if (mgr != null && info != null) {
                mgr.launchReviewFlow(activity, info).addOnCompleteListener { }
            }
        } else {
            MainActivity.showSomethingWentWrong(activity)
        }
        (activity.adViewModel.value as GalleryViewModel).postCompleted.setValue(true)
    }
}
