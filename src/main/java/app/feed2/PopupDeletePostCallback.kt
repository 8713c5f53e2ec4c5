/*
 * Acts on the answer to a post-delete request for MyPostAdapter: on true it closes the dialog,
 * drops the row at position and reports the deletion.
 */
package app.feed2

import android.app.Dialog
import app.callback.BooleanCallback
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.User

class PopupDeletePostCallback(
    private val dialog: Dialog,
    private val model: MyPostModel,
    private val user: User,
    private val position: Int,
    private val adapter: MyPostAdapter
) : BooleanCallback {

    override fun onResult(result: Boolean) {
        if (result) {
            // items is cast to ArrayList, so position must still point at this post.
            dialog.dismiss()
            (adapter.items as ArrayList<Any?>).remove((adapter.items as ArrayList<Any?>)[position])
            adapter.notifyItemRemoved(position)
            // Rebinds rows from position onward so their positions stay current.
            adapter.notifyItemRangeChanged(position, adapter.itemCount)
            // Sent after the local removal: its answer refreshes my posts and all posts.
            MyPostAdapter.deleteListener?.deletePost(model.postId, user.uid, user.socialId)
        }
    }
}
