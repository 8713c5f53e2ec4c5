/*
 * Walks a signed-in user from the profile through settings to BlockedUserFragment. A blocking
 * report is seeded directly in the test server's store, and the screen must list that user from
 * getBlockedUsers.php. Unblocking asks for confirmation, sends removeFromBlock.php and empties the
 * list. Opening the screen again must load it afresh and show the empty state.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.bottomsheet.SettingsBottomSheet
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.home
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.latestDialog
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.pressDialogButton
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.profile.BlockedUserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The blocked users list, unblocking and the empty state. */
@RunWith(RobolectricTestRunner::class)
class BlockedUsersTest {
    /** Profile tab, settings, blocked users: the way a user goes. */
    private fun openBlockedUsers(main: MainActivity): BlockedUserFragment {
        // The home fragment is looked up again after each idle, in case the tap replaced it.
        home(main).binding.imageViewProfile.performClick()
        idle()
        home(main).binding.imageViewChangeView.performClick()
        idle()
        (home(main).childFragmentManager.fragments.first { it is SettingsBottomSheet } as SettingsBottomSheet).binding!!.linearBlock.performClick()
        // The longer idle lets the navigation to the blocked users screen finish before its host
        // is searched.
        idle(1000)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.first { it is BlockedUserFragment } as BlockedUserFragment
    }

    @Test
    fun listUnblockAndEmptyState() {
        val blocked = FeedSteps.otherUser("feed-blocked-one", "Blocked One")
        FeedSteps.post(blocked, "blocked post")
        val main = launchMain()
        val user = signIn(main, "feed-blocker")
        @Suppress("UNCHECKED_CAST")
        val post = (AppTestSupport.server.store().getPosts(mapOf("user_id" to blocked, "list_count" to "0"), true)["Post"] as List<Map<String, Any>>)[0]
        // A report with isBlocked set to 1 is what puts the author on the reporting user's blocked
        // list.
        AppTestSupport.server.store().report(mapOf("postId" to post["post_id"] as String, "reason" to "Spam", "userId" to user.uid!!,
            "isBlocked" to "1", "reportedUserid" to blocked))

        var screen = openBlockedUsers(main)
        // The adapter exists only once the blocked list has loaded.
        assertTrue(waitFor { screen.adapter != null })
        // The list is asked for with the signed-in user's uid.
        assertEquals(user.uid, requests("getBlockedUsers.php").last().params["userId"])
        val binding = screen.binding!!
        assertEquals(View.VISIBLE, binding.recyclerView.visibility)
        assertEquals(View.GONE, binding.linearNoDataFound.visibility)
        val row = holderAt(binding.recyclerView, 0).itemView
        assertEquals("Blocked One", row.findViewById<TextView>(R.id.textViewUsername).text.toString())

        row.findViewById<View>(R.id.linearUnblock).performClick()
        idle()
        // The confirmation names the blocked user, formatted with the blocked user's display name.
        assertEquals(main.getString(R.string.alert_dialog_blocked, "Blocked One"), latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The request is matched by blockedId, so an earlier removeFromBlock call from elsewhere
        // does not satisfy the wait.
        assertTrue(waitFor { requests("removeFromBlock.php").lastOrNull()?.params?.get("blockedId") == blocked })
        assertEquals(user.uid, requests("removeFromBlock.php").last().params["userId"])
        // The row leaves the local list after the server answers, and the empty state shows
        // without a reload.
        assertEquals(0, binding.recyclerView.adapter!!.itemCount)
        assertEquals(View.VISIBLE, binding.linearNoDataFound.visibility)

        // Opened again, the list loads empty and shows the empty state.
        main.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        // Loads are counted before reopening, so the wait below needs a fresh request and not the
        // first one.
        val loads = requests("getBlockedUsers.php").size
        screen = openBlockedUsers(main)
        assertTrue(waitFor { requests("getBlockedUsers.php").size > loads && screen.binding!!.linearNoDataFound.visibility == View.VISIBLE })
        assertEquals(View.GONE, screen.binding!!.recyclerView.visibility)
    }
}
