/*
 * Acts as a MyPostFragment's like and refresh listener. A refresh request is posted to the
 * recycler view, so onRefresh runs later on the main thread. A like click needs a signed-in user,
 * otherwise login options are shown. It sends the like request in the fragment's lifecycle scope,
 * writes the returned count and state into the clicked post, and hands the list back to the
 * adapter.
 */
package app.feed

import androidx.lifecycle.lifecycleScope
import app.editor.support.AppUtils
import app.listeners.RefreshListener
import app.listeners.LikeListener
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PostActionHandler(private val fragment: MyPostFragment) : LikeListener, RefreshListener {

    override fun onRefreshRequested() {
        fragment.binding!!.recyclerView.post(fragment::onRefresh)
    }

    override fun onLikeClicked(postIndex: Int, postId: String) {
        val currentUser = AppUtils.getUser()
        if (currentUser == null) {
            (fragment.requireActivity() as? MainActivity)?.showLoginOptions()
            return
        }

        val params = HashMap<String, String>()
        // A missing uid or socialId is sent as an empty string instead of being left out.
        params["user_id"] = currentUser.uid.orEmpty()
        params["social_id"] = currentUser.socialId.orEmpty()
        params["post_id"] = postId
        params["reaction"] = "like"

        // A failed request, a reply without "-" or a stale postIndex throws; the handler logs it
        // instead of letting it crash the app.
        fragment.lifecycleScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            val response = ApplicationClass.apiClient?.addRemoveLikes(params)

            // Codes "1" and "2" both count as success. Any other code, or a null client or
            // response, leaves the post unchanged.
            if (response != null && (response.responseCode == "1" || response.responseCode == "2")) {
                val msg = response.responseMsg
                if (!msg.isNullOrEmpty()) {
                    // Reply is "<state>-<like count>"
                    val parts = msg.split("-".toRegex()).toTypedArray()
                    val post = fragment.posts[postIndex]
                    if (post is MyPostModel) {
                        post.postLikeCount = parts[1]
                        post.liked = if (parts[0] == fragment.getString(R.string.unliked)) 0 else 1
                    }
                    // The post is written back in place, and the list reaches the adapter only if
                    // the adapter already holds items.
                    val updatedPosts = fragment.posts
                    updatedPosts[postIndex] = post
                    val adapter = fragment.adapter
                    if (adapter != null && adapter.items != null) {
                        adapter.items = updatedPosts
                    }
                }
            }
        }
    }
}
