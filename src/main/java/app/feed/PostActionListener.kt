package app.feed

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.editor.support.AppUtils
import app.listeners.RefreshListener
import app.listeners.ReportCallback
import app.listeners.LikeListener
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Handles refresh, like and report actions for the all-posts feed.
 */
class PostActionListener(private val fragment: AllPostFragment) : LikeListener, ReportCallback, RefreshListener {

    /**
     * The refresh is posted to the list view's queue, so it runs on a later pass rather than
     * inside the caller.
     */
    override fun onRefreshRequested() {
        fragment.binding.recyclerView.post(fragment::onRefresh)
    }

    /**
     * Posts a like with the current account's identity, or asks the user to log in.
     *
     * The `responseMsg` is parsed as `"status-newCount"`: a status equal to
     * [R.string.unliked] clears the local `liked` flag, anything else sets it; the second
     * part becomes the new count. The update is only applied when `responseCode` is `1`
     * or `2` and the posts list is not empty.
     */
    override fun onLikeClicked(position: Int, postId: String) {
        // Without a user, no request is sent; only the login options are shown.
        val account = AppUtils.getUser() ?: run {
            (fragment.requireActivity() as? MainActivity)?.showLoginOptions()
            return
        }
        val formParams = HashMap<String, String>()
        formParams["user_id"] = account.uid.orEmpty()
        formParams["social_id"] = account.socialId.orEmpty()
        formParams["post_id"] = postId
        formParams["reaction"] = "like"
        // The request runs in the fragment's lifecycle scope, so it is cancelled when that scope
        // ends.
        fragment.lifecycleScope.launch {
            // A missing API or a null response is ignored without any message.
            val model = ApplicationClass.apiClient?.addRemoveLikes(formParams)
            if (model != null) {
                val canProcess = fragment.posts.isNotEmpty() &&
                        (model.responseCode == "1" || model.responseCode == "2") &&
                        !model.responseMsg.isNullOrEmpty()
                if (canProcess && fragment.posts.isNotEmpty()) {
                    try {
                        // "liked-15" becomes ["liked", "15"], giving `liked = 1` and a count of
                        // "15". A message without "-", or a stale `position`, throws and is caught
                        // below.
                        val parts = model.responseMsg!!.split("-".toRegex())
                        val fetchedModel = fragment.posts[position]
                        if (fetchedModel is AllPostModel) {
                            fetchedModel.postLikeCount = parts[1]
                            fetchedModel.liked = if (parts[0] == fragment.getString(R.string.unliked)) 0 else 1
                        }
                        // Items that are not `AllPostModel` are written back unchanged.
                        fragment.posts[position] = fetchedModel!!
                        if (fragment.postAdapter != null && fragment.postAdapter!!.items != null) {
                            fragment.postAdapter!!.items = fragment.posts
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Sends a report for a post and shows the server's message; refreshes the feed when
     * the report was accepted.
     */
    override fun report(
        postId: String, reason: String, userId: String?,
        appName: String, isBlocked: String, reportedUserid: String, reportedReasonUser: String
    ) {
        // A null `userId` is sent as an empty string.
        val formParams = HashMap<String, String>()
        formParams["postId"] = postId
        formParams["reason"] = reason
        formParams["userId"] = userId.orEmpty()
        formParams["appName"] = appName
        formParams["isBlocked"] = isBlocked
        formParams["reportedUserid"] = reportedUserid
        formParams["reportedReasonUser"] = reportedReasonUser
        fragment.lifecycleScope.launch {
            val model = ApplicationClass.apiClient?.addReportedPost(formParams)
            if (model == null) {
                fragment.showErrorMessage(fragment.getString(R.string.something_went_wrong))
            } else {
                val context: Context = fragment.requireActivity()
                // Only codes accepted by `isOne` count as success; they show a toast and refresh
                // the feed. A null `responseMsg` throws here.
                if (AppUtils.isOne(model.responseCode)) {
                    AppUtils.showToast(context, model.responseMsg!!)
                    fragment.onRefresh()
                } else {
                    fragment.showErrorMessage(AppUtils.orDefaultMessage(context, model.responseMsg))
                }
            }
        }
    }
}
