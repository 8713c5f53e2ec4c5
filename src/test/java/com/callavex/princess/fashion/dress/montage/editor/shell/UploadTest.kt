/*
 * Covers posting a creation through the upload sheet. Each test writes a PNG to the cache, passes
 * its path to handleImageSelected and presses Upload on the sheet, and a signed-in user from Shell
 * is required. The stored upload count decides whether the rewarded dialog comes first: one
 * earlier upload shows it, while no stored count goes straight to the sheet. The server's request
 * log and its store confirm what was sent, and Home's mode and feed confirm what was shown.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import app.editor.support.AppUtils
import app.feed.PostFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.PrefsStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    /**
     * A user who has uploaded before picks a creation: the rewarded dialog comes first, watching the
     * video opens the upload sheet, and Upload sends the watermarked image (upload.php) and the post
     * (add_post.php); the sheet closes and the feed shows the post.
     */
    @Test
    fun creationIsPostedAfterTheRewardedVideoAndTheFeedShowsIt() {
        val main = Shell.startMain()
        // With one upload already made, the rewarded-video dialog is shown before the upload
        // sheet.
        val user = Shell.signedInUser("uploader", uploads = 1)
        val creation = File(main.cacheDir, "creation.png")
        creation.outputStream().use { Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        main.handleImageSelected(creation.path)
        idle()
        // Watching the video opens the upload sheet.
        Shell.click(Shell.dialog(), R.id.cardViewWatch)
        idle()
        val sheet = main.imageDialog!!
        assertTrue(sheet.isAdded)
        sheet.requireView().findViewById<EditText>(R.id.editTextDescription).setText("My princess")
        sheet.requireView().findViewById<View>(R.id.linearUpload).performClick()

        val server = AppTestSupport.server
        // Filters by this user's social_id because the log holds posts from other tests; the wait
        // is up to 20 s.
        assertTrue(waitFor(20000) { server.received().any { it.path.endsWith("/add_post.php") && it.params["social_id"] == user["social_id"] } })
        val upload = server.received().last { it.path.endsWith("/upload.php") }.params
        val post = server.received().last { it.path.endsWith("/add_post.php") }.params
        // upload.php receives the user's uid under the key id.
        assertEquals(user["uid"], upload["id"])
        assertEquals(user["uid"], post["user_id"])
        assertEquals("My princess", post["post_description"])
        // The stored count, kept as a string, goes from "1" to "2" after the post.
        assertEquals("2", AppUtils.getUser()!!.uploads)
        val image = post["post_image_url"]!!
        // The image URL in the post points to a file the server stored, and that file is not
        // empty.
        assertTrue(server.store().postImage(image)!!.length() > 0)

        assertTrue(waitFor { !sheet.isAdded && Shell.home(main).mode == 2 })
        assertTrue(waitFor {
            // Reads the feed through Home's current PostFragment and its adapter; the cast gives
            // null until that fragment is current.
            val feed = (Shell.home(main).currentFragment as? PostFragment)?.adapter?.allPostFragment
            feed != null && feed.posts.any { (it as? AllPostModel)?.postImage == image }
        })
    }

    /** A user with no upload count stored goes straight to the sheet, and the upload counts as the first. */
    @Test
    fun aFirstUploadWithNoCountStoredCountsOne() {
        val main = Shell.startMain()
        // Drops the uploads key, leaving no upload count to store.
        val user = Shell.signedInUser("first-uploader") - "uploads"
        // Stores the user again without the count, replacing what signedInUser stored.
        PrefsStore.putValue("type_string", "user", Gson().toJson(user))
        val creation = File(main.cacheDir, "first.png")
        creation.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        main.handleImageSelected(creation.path)
        idle()
        // No count is stored, so the sheet opens directly without the rewarded dialog.
        val sheet = main.imageDialog!!
        sheet.requireView().findViewById<View>(R.id.linearUpload).performClick()
        assertTrue(waitFor(20000) { AppTestSupport.server.received().any { it.path.endsWith("/add_post.php") && it.params["social_id"] == user["social_id"] } })
        // A missing count becomes "1" after this upload.
        assertTrue(waitFor { AppUtils.getUser()!!.uploads == "1" })
        assertTrue(waitFor { !sheet.isAdded && Shell.home(main).mode == 2 })
    }
}
