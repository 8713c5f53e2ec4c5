/*
 * Seeds six posts by another user on the test server, then opens the feed pages from a launched
 * main activity. It checks the get_post.php parameters, newest-first order, one row's texts and
 * the native ad's position and view holder. Pull to refresh must send another request and refill
 * the list. Signed out, my posts must show the login card, which opens LoginBottomSheet.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.view.View
import app.bottomsheet.LoginBottomSheet
import app.feed2.PostAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.indexOf
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.openFeed
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** All posts from get_post.php with their ad rows and refresh; my posts signed out. */
@RunWith(RobolectricTestRunner::class)
class AllPostsTest {
    @Test
    fun allPostsListWithAdRowAndMyPostsAsksToSignIn() {
        val author = FeedSteps.otherUser("feed-all-author", "All Author")
        // Posts are seeded before launch, so the first load already contains them.
        repeat(6) { FeedSteps.post(author, "all post $it") }
        val main = launchMain()
        val pages = openFeed(main)
        val all = pages.allPostFragment!!

        val ask = requests("get_post.php").last().params
        // When signed out, the request sends user_id 0 and list_count 0.
        assertEquals("0", ask["user_id"])
        assertEquals("0", ask["list_count"])
        // Newest first, each a list row with its text; the native ad goes 3 from the end.
        val newest = indexOf(all.posts, "all post 5")
        // Newest first means all post 5, the last one seeded, sits before all post 0, and both
        // must be present.
        assertTrue(newest >= 0 && newest < indexOf(all.posts, "all post 0"))
        val row = holderAt(all.binding.recyclerView, newest) as PostAdapter.PostHolder
        assertEquals("All Author", row.binding.textViewFullName.text.toString())
        assertEquals("all post 5", row.binding.textViewDescription.text.toString())
        // For a list of n entries the ad sits at index n minus 4, so three entries follow it; with
        // seven entries that is index 3.
        assertEquals(all.posts.size - 4, all.posts.indexOfFirst { it is NativeAd })
        assertTrue(holderAt(all.binding.recyclerView, all.posts.size - 4) is PostAdapter.NativeAdHolder)

        // Pull to refresh asks again and shows the list anew.
        val before = requests("get_post.php").size
        all.onRefresh()
        // The wait needs both a new request and a post model back in the list, so an ad-only or
        // empty list fails it.
        assertTrue(waitFor { requests("get_post.php").size > before && all.posts.any { it is AllPostModel } })

        // My posts, signed out: the login card, whose tap opens the sign-in options.
        val mine = pages.myPostFragment!!
        // Signed out, the login card replaces the list.
        assertEquals(View.VISIBLE, mine.binding!!.layoutLoginFirst.linearLayout.visibility)
        assertEquals(View.GONE, mine.binding!!.recyclerView.visibility)
        mine.binding!!.layoutLoginFirst.cardViewLogin.performClick()
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is LoginBottomSheet })
    }
}
