/*
 * Runs one post as a suspend block. The image is watermarked on the IO dispatcher, then checked
 * for a path, a network connection and a signed-in user, uploaded on IO and shared. The outcome
 * goes to PostResultJob on the main dispatcher. Each failed check dismisses the progress and shows
 * its own message before returning, so PostResultJob runs only after an upload has been tried.
 */
package app.gallery

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostSubmitJob(
    private val activity: MainActivity,
    private val caption: String?,
    private val imagePath: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val selectedPath = withContext(Dispatchers.IO) {
            WatermarkJob(activity, imagePath).run()
        }
        if (selectedPath.isNullOrEmpty()) {
            activity.dismissProgress()
            AppUtils.showToast(activity, activity.getString(R.string.invalid_image_select_again))
            return
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            activity.dismissProgress()
            activity.showError(activity.getString(R.string.no_internet))
            return
        }

        val imageFile = File(selectedPath)
        val user = AppUtils.getUser()
        if (user == null) {
            activity.dismissProgress()
            AppUtils.showToast(activity, activity.getString(R.string.login_first))
            return
        }

        val downloadUrl = withContext(Dispatchers.IO) {
            UploadImageJob(activity, imageFile, user).run()
        }
        // ok stays false when the upload gave no URL, so PostResultJob reports failure without a
        // share attempt.
        val ok = Ref.BooleanRef()
        if (!downloadUrl.isNullOrEmpty()) {
            ok.element = MainActivity.postSocialShare(activity, user.socialId!!, user.uid!!, caption, downloadUrl)
        }
        withContext(Dispatchers.Main) {
            PostResultJob(ok, activity).run()
        }
    }
}
