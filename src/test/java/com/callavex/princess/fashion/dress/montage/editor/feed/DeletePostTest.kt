/*
 * Signs in, seeds two posts for that user and opens both feed pages. It deletes one post from my
 * posts with a confirmed dialog. The post must leave both lists while the other stays, and exactly
 * one delete_post.php must carry the post, user and social ids. The test server's store must then
 * hold only the kept post.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.content.DialogInterface
import app.feed2.MyPostAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.indexOf
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.openFeed
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.pressDialogButton
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deleting one of my posts sends one delete_post.php per confirmation. */
@RunWith(RobolectricTestRunner::class)
class DeletePostTest {
    @Test
    fun deleteMyPostOncePerConfirmation() {
        val main = launchMain()
        val user = signIn(main, "feed-delete")
        // Posts are seeded after sign-in under the user's own uid, so they belong in my posts.
        FeedSteps.post(user.uid!!, "delete me")
        FeedSteps.post(user.uid!!, "keep me")
        val all = openFeed(main).allPostFragment!!
        val mine = FeedSteps.myPosts(main)
        // The model is read before deleting, so its postId can be compared with the request.
        val post = mine.posts[indexOf(mine.posts, "delete me")] as MyPostModel

        // Earlier deletes are counted first, so only those from this confirmation are checked.
        val before = requests("delete_post.php").size
        val row = holderAt(mine.binding!!.recyclerView, indexOf(mine.posts, "delete me")) as MyPostAdapter.PostCardHolder
        row.binding.imageViewDelete.performClick()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Both posts are checked, so clearing the whole list fails the wait.
        assertTrue(waitFor { indexOf(mine.posts, "delete me") < 0 && indexOf(mine.posts, "keep me") >= 0 })
        // all posts reloads once the delete has succeeded
        assertTrue(waitFor { indexOf(all.posts, "delete me") < 0 && indexOf(all.posts, "keep me") >= 0 })
        val sent = requests("delete_post.php").drop(before)
        // One confirmation must give exactly one request, not one per list that shows the post.
        assertEquals(1, sent.size)
        assertEquals(post.postId, sent[0].params["post_id"])
        assertEquals(user.uid, sent[0].params["user_id"])
        assertEquals(user.socialId, sent[0].params["social_id"])
        // The store is asked for the user's posts after the delete, with list_count 0 as in the
        // app's own request.
        val left = AppTestSupport.server.store().getPosts(mapOf("user_id" to user.uid!!, "list_count" to "0"), true)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("keep me"), (left["Post"] as List<Map<String, Any>>).map { it["post_description"] })
    }
}
