/*
 * Deletes one of the user's posts once a confirmation result arrives as true. The post id and the
 * user's uid and social id go to the delete listener held on MyPostAdapter's companion. Nothing
 * happens when the result is false or no listener is set.
 */
package app.feed2;

import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel;
import com.callavex.princess.fashion.dress.montage.editor.models.User;

import app.callback.BooleanCallback;
import app.listeners.PostActionService;

public final class DeletePostCallback implements BooleanCallback {
    public final MyPostModel post;
    public final User user;
    public final MyPostAdapter.PostCardHolder viewHolder;

    public DeletePostCallback(MyPostModel myPostModel, User user, MyPostAdapter.PostCardHolder postCardHolder) {
        this.post = myPostModel;
        this.user = user;
        this.viewHolder = postCardHolder;
    }

    @Override
    public final void onResult(boolean value) {
        if (value) {
            PostActionService postActionService = MyPostAdapter.Companion.getDeleteListener();
            // The listener is shared state on the adapter companion and may be unset; the null
            // check skips the delete instead of throwing.
            if (postActionService != null) {
                String postId = this.post.getPostId();
                String uid = this.user.getUid();
                String socialId = this.user.getSocialId();
                // The position is read but not passed on
                this.viewHolder.getBindingAdapterPosition();
                postActionService.deletePost(postId, uid, socialId);
            }
        }
    }
}
