/*
 * Robolectric test of the list's like button. Signed out, a tap toasts please_login_first, opens
 * the login sheet and sends no like for that post. Signed in, a like then an unlike each update
 * the row at once and are each followed by the server's reply in the post model.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.view.View
import app.bottomsheet.LoginBottomSheet
import app.editor.support.AppUtils
import app.feed2.PostAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.indexOf
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.openFeed
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Like and unlike a post from the list; signed out, the sign-in options open. */
@RunWith(RobolectricTestRunner::class)
class LikeTest {
    @Test
    fun likeThenUnlikeFollowsTheServerAndSignedOutAsksToSignIn() {
        FeedSteps.post(FeedSteps.otherUser("feed-like-author", "Like Author"), "like me")
        val main = launchMain()
        val all = openFeed(main).allPostFragment!!
        var index = indexOf(all.posts, "like me")
        (holderAt(all.binding.recyclerView, index) as PostAdapter.PostHolder).binding.imageViewLike.performClick()
        idle()
        assertEquals(main.getString(R.string.please_login_first), FeedSteps.lastToast())
        assertTrue(main.supportFragmentManager.fragments.any { it is LoginBottomSheet })
        // The check is limited to this post's id, since other tests may have sent likes for other
        // posts.
        assertTrue(requests("add_remove_likes.php").none { it.params["post_id"] == (all.posts[index] as AllPostModel).postId })

        val user = signIn(main, "feed-like")
        // After sign-in the page is refreshed so the posts carry the user's like state, and the
        // index is looked up again because the reload can reorder rows.
        all.onRefresh()
        waitFor { all.posts.any { (it as? AllPostModel)?.postDescription == "like me" } && !all.binding.swipeRefreshLayout.isRefreshing }
        index = indexOf(all.posts, "like me")
        val post = all.posts[index] as AllPostModel
        val row = (holderAt(all.binding.recyclerView, index) as PostAdapter.PostHolder).binding
        assertEquals(View.GONE, row.textViewLikeCount.visibility)

        row.imageViewLike.performClick()
        // The row changes on the click itself: 0 likes becomes "1 likes" and the filled ic_like
        // icon.
        assertEquals("1 likes", row.textViewLikeCount.text.toString())
        assertEquals(R.drawable.ic_like, shadowOf(row.imageViewLike.drawable).createdFromResId)
        // liked and postLikeCount only change once add_remove_likes.php answers, so liked is
        // polled first.
        assertTrue(waitFor { post.liked == 1 })
        val like = requests("add_remove_likes.php").last().params
        assertEquals(post.postId, like["post_id"])
        assertEquals(user.uid, like["user_id"])
        assertEquals("1", post.postLikeCount)

        row.imageViewLike.performClick()
        // Unliking the only like hides the count and brings back ic_like_heart. The model follows
        // later with liked 0 and count "0".
        assertEquals(View.GONE, row.textViewLikeCount.visibility)
        assertEquals(R.drawable.ic_like_heart, shadowOf(row.imageViewLike.drawable).createdFromResId)
        assertTrue(waitFor { post.liked == 0 })
        assertEquals("0", post.postLikeCount)
        // The like round trips leave the signed-in user in place.
        assertEquals(user.uid, AppUtils.getUser()!!.uid)
    }
}
