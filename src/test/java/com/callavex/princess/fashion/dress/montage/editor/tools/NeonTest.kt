/*
 * Tests the neon tool under Robolectric: picking a colour in the ColorPickerView dialog, setting
 * size and opacity, drawing, undo and redo, and the picture handed back on Next. Each check
 * renders the PhotoEditorView or reads the returned bitmap and counts pixels of green blended over
 * the blue test image. Next also consumes the loaded rewardedAd, which the test checks goes from
 * loaded to null. A second test presses Next and then pops the fragment before the delayed
 * hand-over runs, and passes as long as nothing throws.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import app.binding.FragmentNeonBinding
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.count
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.stroke
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.neon.NeonFragment
import com.flask.colorpicker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NeonTest {
    /**
     * Binds to the fragment's current view; it must be called after the view exists.
     */
    private fun binding(neon: NeonFragment) = FragmentNeonBinding.bind(neon.requireView())

    /**
     * Draws the view into a fresh bitmap of the same size so the test reads what is on screen.
     */
    private fun shot(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    @Test
    fun drawsInThePickedColourSizeAndOpacityUndoesRedoesAndHandsTheResultBack() {
        val main = ArtToolsSupport.startMain()
        val final = ArtToolsSupport.openFinal(main, ArtToolsSupport.image())
        final.binding!!.linearNeon.performClick()
        val neon = await<NeonFragment>(main)
        val b = binding(neon)
        AppTestSupport.idle(200)
        assertNotNull("the ad for Next is loaded", neon.rewardedAd)

        // the colour picker: pure green (hue 120 of 12 columns, full shade)
        b.linearNeonBrush.performClick()
        AppTestSupport.idle(100)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val grid = pickerIn(picker.window!!.decorView)!!
        // The grid is taken as 12 equal columns, and the cell size scales the tap point.
        val cell = grid.width / 12f
        // A one-point stroke in the middle of column 4 and row 2, counting from zero.
        stroke(grid, 4.5f * cell to 2.5f * cell, 4.5f * cell to 2.5f * cell)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle(100)
        // Size 30 and opacity 50 are set after the colour so the strokes use all three.
        b.seekBarSize.progress = 30
        b.seekBarOpacity.progress = 50

        val editor = b.photoEditorView
        val w = editor.width.toFloat()
        // Two three-point strokes across the width, 20 pixels in from each side, on rows 60 and
        // 180.
        stroke(editor, 20f to 60f, w / 2 to 60f, w - 20f to 60f)
        stroke(editor, 20f to 180f, w / 2 to 180f, w - 20f to 180f)
        // Green (0, 255, 0) at alpha 127 over blue: green 255 x 127/255 = 127, blue 255 x 128/255
        // = 128.
        val halfGreen = Color.rgb(0, 127, 128) // green at opacity 127 over blue
        assertTrue(count(shot(editor), halfGreen, 0, 170, editor.width, 190, tolerance = 3) > 100)
        b.linearUndo.performClick()
        AppTestSupport.idle(100)
        // Undo removes the row 180 stroke, the most recent one.
        assertEquals(0, count(shot(editor), halfGreen, 0, 170, editor.width, 190, tolerance = 3))
        b.linearRedo.performClick()
        AppTestSupport.idle(100)
        assertTrue(count(shot(editor), halfGreen, 0, 170, editor.width, 190, tolerance = 3) > 100)
        // The last undo leaves only the row 60 stroke for the result.
        b.linearUndo.performClick()
        AppTestSupport.screenshot(main, "neon")

        b.cardViewNext.performClick()
        val result = ArtToolsSupport.backOnFinal(main)
        // The returned picture is as wide as the editor view.
        assertEquals(w.toInt(), result.width)
        assertNull("the ad was shown on Next", neon.rewardedAd)
        // The width-to-height ratio stays 200 to 300 within 0.01.
        assertEquals(200f / 300, result.width.toFloat() / result.height, 0.01f) // the picture's proportions
        // stroke 1 kept, 30 px wide; stroke 2 undone
        assertTrue(count(result, halfGreen, 0, 50, result.width, 70, tolerance = 3) > 20 * (result.width - 60))
        // Nothing below row 100, so the undone stroke is not in the result.
        assertEquals(0, count(result, halfGreen, 0, 100, result.width, result.height, tolerance = 3))
        assertEquals(Color.BLUE, result.getPixel(result.width / 2, 180))
    }

    @Test
    fun leavingRightAfterNextIsNoCrash() {
        val main = ArtToolsSupport.startMain()
        val final = ArtToolsSupport.openFinal(main, ArtToolsSupport.image())
        final.binding!!.linearNeon.performClick()
        val neon = await<NeonFragment>(main)
        binding(neon).cardViewNext.performClick()
        // the capture is done; the hand-over waits a moment, and the user leaves meanwhile
        shadowOf(Looper.getMainLooper()).idle()
        // The user leaves before the hand-over; the test passes if the later idle throws nothing
        // and the fragment is no longer added.
        neon.findNavController().popBackStack()
        AppTestSupport.idle()
        assertFalse(neon.isAdded)
    }

    /**
     * Depth-first search of the dialog's views that returns the first ColorPickerView or null.
     */
    private fun pickerIn(view: View): ColorPickerView? = view as? ColorPickerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pickerIn(g.getChildAt(it)) } }
}
