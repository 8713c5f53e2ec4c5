/*
 * Drives the profile screen of one launched main activity. It first writes two PNG creations into
 * the app's pictures folder, then opens the profile from the home screen's profile image and
 * checks the header, counters and gallery before and after signing in. Posts and a like go
 * straight into the test server's store, and the profile is reopened so it fetches its counts
 * again. Gallery taps then start an upload and a delete, and the header's button signs out. Every
 * step reads state left by the step before it, so the order matters.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import app.blockedusers.ProfileFragment
import app.bottomsheet.UploadSheetFragment
import app.editor.support.AppUtils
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The profile's header, counts and gallery of saved creations. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Clicks the home screen's profile image, then runs the main looper so the fragment switch
     * lands before the current fragment is read. The cast fails if the click leads anywhere other
     * than a ProfileFragment.
     */
    private fun profile(main: MainActivity): ProfileFragment {
        home(main).binding.imageViewProfile.performClick()
        idle()
        return home(main).currentFragment as ProfileFragment
    }

    @Test
    fun headerCountsAndSavedCreations() {
        val main = launchMain()
        val folder = File(AppUtils.getAppPicturesFolder(main))
        // Two 20x30 PNGs, creation_1 and creation_2, are written before the profile first opens,
        // so its photo count and gallery both read 2.
        val creations = (1..2).map { n ->
            File(folder, "creation_$n.png").also { f ->
                f.outputStream().use { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        var profile = profile(main)
        // While signed out, the header shows the login label and the default username.
        assertEquals(main.getString(R.string.login), profile.binding.textViewLogin.text.toString())
        assertEquals(main.getString(R.string.profile_username), profile.binding.textViewName.text.toString())
        assertEquals("2", profile.binding.textViewPhotos.text.toString())
        assertEquals(2, profile.binding.recyclerView.adapter!!.itemCount)

        // signIn uses the given click as its trigger. Afterwards the same header shows the logout
        // label and the user's full name.
        val user = signIn(main, "feed-profile") { profile.binding.linearLoginButton.performClick() }
        assertEquals(main.getString(R.string.logout), profile.binding.textViewLogin.text.toString())
        assertEquals(user.fullName, profile.binding.textViewName.text.toString())

        // Counts: uploads and likes of the user's posts, from getTotalUploadCount.php.
        FeedSteps.post(user.uid!!, "profile one")
        FeedSteps.post(user.uid!!, "profile two")
        val liker = FeedSteps.otherUser("feed-profile-liker", "Liker")
        val store = AppTestSupport.server.store()
        // getPosts answers a map whose "Post" entry is a list of rows. The first row's post_id
        // receives one like from another user, so the expected likes count is 1 across the two
        // uploads.
        @Suppress("UNCHECKED_CAST")
        val postId = ((store.getPosts(mapOf("user_id" to user.uid!!, "list_count" to "0"), true)["Post"] as List<Map<String, Any>>)[0]["post_id"]) as String
        store.toggleLike(mapOf("user_id" to liker, "post_id" to postId))
        // Switching to the selection tab and reopening the profile makes it request the counts
        // again. The answer arrives asynchronously, so the test polls with waitFor instead of
        // reading the counter at once.
        home(main).binding.imageViewSelection.performClick()
        profile = profile(main)
        assertTrue(waitFor { profile.binding.textViewUploads.text.toString() == "2" })
        assertEquals("1", profile.binding.textViewLikes.text.toString())
        // The count request must carry the signed-in uid.
        assertEquals(user.uid, requests("getTotalUploadCount.php").last().params["user_id"])

        // A tap starts the upload of that creation.
        val list = profile.binding.recyclerView
        // galleryList holds file paths. The first path is taken before the tap so it can be
        // compared with the activity's imageUri.
        val first = profile.galleryList[0]
        holderAt(list, 0).itemView.findViewById<View>(R.id.imageView).performClick()
        idle()
        assertEquals(first, main.imageUri)
        assertTrue(main.supportFragmentManager.fragments.any { it is UploadSheetFragment })

        // A long press opens share, upload and delete; delete asks, then removes the file.
        holderAt(list, 1).itemView.findViewById<View>(R.id.imageView).performLongClick()
        idle()
        val dialog = latestDialog()
        for (id in listOf(R.id.img_share, R.id.iv_upload, R.id.img_delete)) assertEquals(View.VISIBLE, dialog.findViewById<View>(id).visibility)
        // The second path is read before the delete, because deleting removes it from the list.
        val second = profile.galleryList[1]
        dialog.findViewById<View>(R.id.img_delete).performClick()
        idle()
        // The delete icon opens a confirmation dialog, and its positive button confirms.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The file removal and the photo count (2 down to 1) can land after the click, so both are
        // polled together.
        assertTrue(waitFor { !File(second).exists() && profile.binding.textViewPhotos.text.toString() == "1" })
        // Confirms that the deleted file was one this test wrote, not some other picture.
        assertTrue(creations.map { it.path }.contains(second))

        // Sign out from the header.
        profile.binding.linearLoginButton.performClick()
        idle()
        // Signing out also asks for confirmation first.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(AppUtils.getUser() != null)
        assertEquals(main.getString(R.string.login), profile.binding.textViewLogin.text.toString())
        // After sign-out the uploads counter shows 0.
        assertEquals("0", profile.binding.textViewUploads.text.toString())
    }
}
