/*
 * Covers the first editor screen's error paths and rules against a started main activity and the
 * test server. It checks that an empty or undecodable photo path returns home with a message. It
 * checks the auto eraser when no face is found, when the dialog is closed early and when the video
 * is declined. It also covers declined suit unlocks and the none choice, suits fetched from the
 * server when the zips are gone, a background picked through the cropper, and the reset of
 * opacity, contrast and flip on leaving.
 */
package com.callavex.princess.fashion.dress.montage.editor.editor

import android.graphics.Color
import android.view.View
import app.binding.ItemSuitBinding
import app.editor.support.AppUtils
import app.feed.SelectionFragment
import app.feed2.BackgroundSuitAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import prefs.PrefsStore
import java.io.File

/** The rules and error paths of the first editor screen. */
@RunWith(RobolectricTestRunner::class)
class InitialRulesTest {
    /**
     * Counts the detect requests the test server has received so far, for before and after
     * comparisons.
     */
    private fun detects() = AppTestSupport.server.received().count { it.path.startsWith("/face_segmentation/detect") }

    private fun toast() = EditorFlow.toast()

    @Test
    fun anEmptyOrUnreadablePhotoReturnsHomeWithAMessage() {
        val main = EditorFlow.startMain()
        val message = main.getString(R.string.invalid_image_select_again)
        // An empty path must give the invalid image message and lead back to home.
        SelectionFragment.sharedInstance!!.onFilePath("")
        assertTrue(waitFor { EditorFlow.current(main) is HomeFragment && toast() == message })

        ShadowToast.reset()
        // This file exists but holds text, so it cannot be decoded as a picture.
        val junk = File(main.cacheDir, "junk.png").apply { writeText("no picture") }
        SelectionFragment.sharedInstance!!.onFilePath(junk.path)
        // The toast and the return home are waited for separately, so either may happen first.
        assertTrue(waitFor { toast() == message })
        assertTrue(waitFor { EditorFlow.current(main) is HomeFragment })
    }

    @Test
    fun autoEraserNoFaceCancelAndDeclinedVideo() {
        val main = EditorFlow.startMain()
        // one flat colour: the server finds no face in it
        val editor = EditorFlow.openEditor(main, EditorFlow.photo("flat.png", Color.GREEN, Color.GREEN))
        val b = editor.binding!!
        val zoom = editor.zoomView
        val before = detects()

        b.linearAutoEraser.performClick()
        // With no face found, the dialog closes and the user card stays hidden. The same zoom view
        // is kept, and exactly one detect request was sent.
        assertTrue(waitFor { toast() == main.getString(R.string.message_invalid_image_no_face) })
        assertFalse(editor.eraserDialog!!.isShowing)
        assertEquals(View.GONE, b.cardViewUser.visibility)
        assertSame(zoom, editor.zoomView)
        assertEquals(before + 1, detects())

        // closed before the answer: the answer is dropped, the next one is not
        b.linearAutoEraser.performClick()
        editor.eraserDialog!!.findViewById<View>(R.id.imageViewClose).performClick()
        // Closing the dialog shows the cancelled message at once, before any answer arrives.
        assertEquals(main.getString(R.string.message_erasing_cancelled), toast())
        assertFalse(editor.eraserDialog!!.isShowing)
        // The request still reaches the server, and uploadCancelled is false again once its answer
        // has been handled.
        assertTrue(waitFor { detects() == before + 2 && !editor.uploadCancelled })
        idle()
        // The dropped answer posts no other message, so the cancelled toast is still the latest.
        assertEquals(main.getString(R.string.message_erasing_cancelled), toast())

        // no free use left, the video declined: no upload
        PrefsStore.putValue("type_int", "eraserCountPref", 3)
        b.linearAutoEraser.performClick()
        idle()
        EditorFlow.latestDialog().findViewById<View>(R.id.cardViewCancel).performClick()
        idle()
        // Declining the video sends no detect request and leaves the user card hidden.
        assertEquals(before + 2, detects())
        assertEquals(View.GONE, b.cardViewUser.visibility)
    }

    @Test
    fun aDeclinedVideoKeepsTheSuitLockedAndNoneHidesSuitAndBackground() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        // Waits for the first suit, which is shown from the start, before opening the suit list.
        assertTrue(waitFor { EditorFlow.shown(b.imageViewSuitMain) != null })

        b.linearSuitBottom.performClick()
        idle()
        val locked = (b.recyclerViewSuitBack.findViewHolderForAdapterPosition(3) as BackgroundSuitAdapter.BackgroundSuitViewHolder).binding as ItemSuitBinding
        locked.root.performClick()
        idle()
        EditorFlow.latestDialog().findViewById<View>(R.id.cardViewCancel).performClick()
        idle()
        assertEquals(View.VISIBLE, locked.relativeLocked.visibility)
        // selectedSuit stays 0, the suit shown before the locked row was tapped.
        assertEquals(0, editor.selectedSuit)
        b.relativeNone.performClick()
        assertEquals(View.GONE, b.imageViewSuitMain.visibility)

        b.linearBackground.performClick()
        idle()
        (b.recyclerViewSuitBack.findViewHolderForAdapterPosition(0) as BackgroundSuitAdapter.BackgroundSuitViewHolder).binding.root.performClick()
        assertTrue(waitFor { EditorFlow.shown(b.imageViewBackgroundMain) != null })
        b.relativeNone.performClick()
        assertEquals(View.GONE, b.imageViewBackgroundMain.visibility)
        // Choosing none clears the background selection to -1 as well as hiding its view.
        assertEquals(-1, editor.selectedBackground)
    }

    @Test
    fun withoutTheDownloadedZipsTheSuitsComeFromTheServer() {
        val main = EditorFlow.startMain()
        val folder = AppUtils.getDownloadsAppFolder(main)
        // Deleting both suit zips makes the editor fall back to the server for its suit list.
        File(folder, "suit_small.zip").delete()
        File(folder, "suit_large.zip").delete()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        b.linearSuitBottom.performClick()
        idle()
        // The list is asked for through getFiles.php with the feature suits/small.
        assertTrue(AppTestSupport.server.received().any { it.path.endsWith("getFiles.php") && it.params["feature"] == "suits/small" })
        assertEquals(4, editor.suitAdapter!!.itemCount)
        // Every entry is a remote URL under the app file address rather than a local path.
        assertTrue(editor.suitAdapter!!.imageList.all { it.startsWith(AdConfig.APP_FILE_URL + "suits/small/") })
        (b.recyclerViewSuitBack.findViewHolderForAdapterPosition(1) as BackgroundSuitAdapter.BackgroundSuitViewHolder).binding.root.performClick()
        // The suit at position 1 is fetched from that URL, and the pixel at (32,32) must carry its
        // colour.
        assertTrue(waitFor { EditorFlow.shown(b.imageViewSuitMain)?.getPixel(32, 32) == 0xff1e88e5.toInt() })
    }

    @Test
    fun aPickedBackgroundComesThroughTheCropper() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        b.linearBackground.performClick()
        idle()
        // The pick card only shows in background mode.
        assertEquals(View.VISIBLE, b.relativePick.visibility)
        b.relativePick.performClick()
        idle()
        EditorFlow.crop(main, EditorFlow.photo("picked.png", Color.GREEN, Color.GREEN))
        assertTrue(waitFor { EditorFlow.shown(b.imageViewBackgroundMain)?.getPixel(5, 5) == Color.GREEN })
        // The picked background is also kept in InitialFragment's shared backgroundBitmap.
        assertTrue(InitialFragment.backgroundBitmap != null)
    }

    @Test
    fun leavingTheEditorPutsOpacityContrastAndFlipBackForTheNextPhoto() {
        val main = EditorFlow.startMain()
        var editor = EditorFlow.openEditor(main)
        editor.binding!!.linearOpacity.performClick()
        editor.binding!!.seekBars.seekBarOpacity.progress = 40
        editor.binding!!.seekBars.seekBarContrast.progress = 150
        editor.binding!!.linearFlip.performClick()
        // Back leaves the editor with opacity 40, contrast 150 and the flip all set.
        editor.binding!!.linearBack.performClick()
        assertTrue(waitFor { EditorFlow.current(main) is HomeFragment })

        // another photo, a moment later (the cropper names its copies by the second)
        Thread.sleep(1000)
        editor = EditorFlow.openEditor(main, EditorFlow.photo(left = Color.GREEN))
        assertEquals(1f, editor.zoomView!!.alpha)
        assertEquals(0f, editor.zoomView!!.rotationY)
        // Both seek bars return to 100, the neutral value at which opacity is full.
        assertEquals(100, editor.binding!!.seekBars.seekBarOpacity.progress)
        assertEquals(100, editor.binding!!.seekBars.seekBarContrast.progress)
        // The new green photo shows its true colour, so contrast 150 was not carried over.
        assertEquals(Color.GREEN, EditorFlow.draw(editor.zoomView!!).let { it.getPixel(it.width / 2 - 5, it.height / 2) })
    }
}
