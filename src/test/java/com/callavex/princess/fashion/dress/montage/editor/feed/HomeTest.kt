/*
 * Robolectric test that walks Home's tabs and checks the mode and title each tab sets. It also
 * checks that the feed toggle flips the stored view setting and makes both feed pages ask the
 * server again. Finally it opens blocked users from the settings sheet and checks that back
 * returns to Home's profile tab. A post by another user is seeded before sign-in so the all-posts
 * page has something to load.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.bottomsheet.SettingsBottomSheet
import app.editor.support.AppUtils
import app.feed.PostFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.home
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's tabs, the feed's list/grid toggle, the settings button and the way back from blocked users. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun tabsToggleSettingsAndBackFromBlockedUsers() {
        val main = launchMain()
        val home = home(main)
        // Home opens on the selection tab.
        assertEquals(HomeFragment.SELECTION_MENU_ITEM, home.mode)
        assertEquals(main.getString(R.string.home_title_suit), home.binding.textViewTitle.text.toString())
        FeedSteps.post(FeedSteps.otherUser("feed-home-author", "Home Author"), "home post")
        signIn(main, "feed-home")

        home.binding.imageViewFeed.performClick()
        idle(1000)
        assertEquals(HomeFragment.FEED_MENU_ITEM, home.mode)
        assertEquals(main.getString(R.string.feed_title_suit), home.binding.textViewTitle.text.toString())
        // On the feed tab the tab indicator is INVISIBLE (it still takes up space), while on the
        // profile tab it is VISIBLE.
        assertEquals(View.INVISIBLE, home.binding.tabIndicator.visibility)
        val pages = (home.currentFragment as PostFragment).adapter
        assertTrue(waitFor { pages.allPostFragment?.postAdapter != null })

        // The toggle flips feed_view, and both pages ask the server again and rebuild their layout.
        val wasList = AppUtils.isFeedViewGrid()
        // Server requests are counted before the toggle so only requests made after it are
        // searched for get_post.php and get_user_post.php.
        val before = AppTestSupport.server.received().size
        home.binding.imageViewChangeView.performClick()
        assertEquals(!wasList, AppUtils.isFeedViewGrid())
        assertTrue(waitFor {
            val paths = AppTestSupport.server.received().drop(before).map { it.path }
            paths.any { it.endsWith("/get_post.php") } && paths.any { it.endsWith("/get_user_post.php") }
        })
        // layoutManagerSet is polled because the new layout manager is only installed after the
        // reload.
        assertTrue(waitFor { pages.allPostFragment!!.layoutManagerSet })
        val manager = pages.allPostFragment!!.binding.recyclerView.layoutManager
        assertTrue(if (wasList) manager is StaggeredGridLayoutManager else manager is LinearLayoutManager)

        // Signed in, the profile tab shows the settings button; from its sheet to blocked users and back.
        home.binding.imageViewProfile.performClick()
        idle()
        assertEquals(HomeFragment.PROFILE_MENU_ITEM, home.mode)
        assertEquals(main.getString(R.string.my_profile), home.binding.textViewTitle.text.toString())
        assertEquals(View.VISIBLE, home.binding.tabIndicator.visibility)
        assertEquals(View.VISIBLE, home.binding.imageViewChangeView.visibility)
        // On the profile tab, the same change-view button opens the settings sheet instead of
        // toggling the feed.
        home.binding.imageViewChangeView.performClick()
        idle()
        val sheet = home.childFragmentManager.fragments.first { it is SettingsBottomSheet } as SettingsBottomSheet
        sheet.binding!!.linearBlock.performClick()
        idle(1000)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.blockedUserFragment, host.navController.currentDestination?.id)

        // Back pops blocked users, and the rebuilt Home must come back on the profile tab with its
        // title, not on the default selection tab.
        main.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertEquals(R.id.homeFragment, host.navController.currentDestination?.id)
        val back = home(main)
        assertEquals(HomeFragment.PROFILE_MENU_ITEM, back.mode)
        assertEquals(main.getString(R.string.my_profile), back.binding.textViewTitle.text.toString())
    }
}
