/*
 * Reports a post twice and then blocks its author, all through a post row's more menu and the
 * reasons dialog. Each time it checks the parameters that reached addReportedPost.php. The author
 * and both posts are created before launch, so the first feed load already holds them. Before each
 * round the test records how many report and get_post.php requests exist, so sent waits for
 * requests newer than that round rather than matching an earlier one.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.widget.EditText
import android.widget.RadioGroup
import app.feed2.PostAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.indexOf
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.latestDialog
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.openFeed
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.pickPopupItem
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import app.feed.AllPostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Report a post, report a user and block a user through the more menu and the reasons dialog. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /** Opens the more menu of the post, picks the menu entry and answers the dialog with a reason. */
    private fun report(all: AllPostFragment, description: String, entry: Int, radio: Int, text: String = "") {
        // The row is found by the index of the post's description in the fragment's posts, and is
        // cast to PostHolder to reach its binding.
        val row = holderAt(all.binding.recyclerView, indexOf(all.posts, description)) as PostAdapter.PostHolder
        row.binding.imageViewMore.performClick()
        // entry is the popup position. In this test, entries 0 and 1 send isBlocked "0" and entry
        // 2 sends "1".
        pickPopupItem(entry)
        val dialog = latestDialog()
        // radio picks a child of the reason group by position. Child 0 produced the spam reason
        // and child 1 the inappropriate reason.
        dialog.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(radio).performClick()
        // The text is written even when it is empty, so the field never keeps text from an earlier
        // dialog.
        dialog.findViewById<EditText>(R.id.reasonEdit).setText(text)
        dialog.findViewById<android.view.View>(R.id.buttonReport).performClick()
        idle()
    }

    /** Waits for the report's answer and the feed's refresh after it; answers the parameters sent. */
    private fun sent(all: AllPostFragment, before: Int, loads: Int): Map<String, String> {
        // All three conditions must hold: a new report request, a new feed load, and the refresh
        // spinner stopped. Only then has the refresh that follows the report finished before
        // assertions read all.posts.
        assertTrue(waitFor {
            requests("addReportedPost.php").size > before && requests("get_post.php").size > loads &&
                !all.binding.swipeRefreshLayout.isRefreshing
        })
        return requests("addReportedPost.php").last().params
    }

    @Test
    fun reportPostReportUserAndBlockUser() {
        val author = FeedSteps.otherUser("feed-report-author", "Report Author")
        FeedSteps.post(author, "report me")
        FeedSteps.post(author, "block me")
        val main = launchMain()
        val user = signIn(main, "feed-report")
        val all = openFeed(main).allPostFragment!!
        // The model is captured before any report, because the refresh after each report rebuilds
        // the posts list.
        val reported = all.posts[indexOf(all.posts, "report me")] as AllPostModel

        var before = requests("addReportedPost.php").size
        var loads = requests("get_post.php").size
        // Entry 0 with radio 0 and no text is the plain spam report.
        report(all, "report me", 0, 0)
        var post = sent(all, before, loads)
        assertEquals(reported.postId, post["postId"])
        assertEquals(main.getString(R.string.feed_reason_spam), post["reason"])
        assertEquals(user.uid, post["userId"])
        assertEquals("0", post["isBlocked"])
        assertEquals("Reported successfully", FeedSteps.lastToast())

        before = requests("addReportedPost.php").size
        loads = requests("get_post.php").size
        // The typed text "rude" comes back as reportedReasonUser, next to the radio's reason.
        report(all, "report me", 1, 1, "rude")
        post = sent(all, before, loads)
        assertEquals(main.getString(R.string.feed_reason_inappropriate), post["reason"])
        assertEquals("rude", post["reportedReasonUser"])
        assertEquals("0", post["isBlocked"])

        // Blocking sends isBlocked "1" with the author, and the author's posts leave the feed.
        before = requests("addReportedPost.php").size
        loads = requests("get_post.php").size
        report(all, "block me", 2, 0)
        post = sent(all, before, loads)
        assertEquals("1", post["isBlocked"])
        assertEquals(author, post["reportedUserid"])
        assertEquals("User blocked successfully", FeedSteps.lastToast())
        // Polled because the author's posts disappear only after the refresh following the block.
        assertTrue(waitFor { all.posts.none { it is AllPostModel && it.userId == author } })
    }
}
