/*
 * Checks the neon tool's undo and redo under Robolectric by drawing red strokes on rows 40, 100
 * and 160 and reading which rows still show red. shown renders the PhotoEditorView into a bitmap
 * and keeps the rows with more than 100 red pixels in a 5-row band around each. The sequence shows
 * that undo goes back through the strokes from newest to oldest, that an undo with nothing left
 * does nothing, that a new stroke drops what could have been redone, and that undo followed by
 * redo restores the last stroke.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.FragmentNeonBinding
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.count
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.stroke
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.neon.NeonFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NeonRulesTest {
    private val red = Color.rgb(255, 0, 0) // the neon brush's first colour, opaque

    @Test
    fun undoAndRedoFollowTheStrokesBackwardsAndANewStrokeDropsWhatCouldBeRedone() {
        val main = ArtToolsSupport.startMain()
        ArtToolsSupport.openFinal(main, ArtToolsSupport.image()).binding!!.linearNeon.performClick()
        // The binding is rebuilt from the fragment's view so the test can reach its buttons and
        // the editor.
        val b = FragmentNeonBinding.bind(await<NeonFragment>(main).requireView())
        AppTestSupport.idle(200)
        val editor = b.photoEditorView
        // red strokes on the rows 40, 100 and 160; which rows show red
        val rows = listOf(40, 100, 160)
        fun shown(): List<Int> {
            val shot = Bitmap.createBitmap(editor.width, editor.height, Bitmap.Config.ARGB_8888).also { editor.draw(Canvas(it)) }
            // count covers rows it - 2 to it + 3 of the full width; 100 pixels is the threshold
            // for a row to count as drawn.
            return rows.filter { count(shot, red, 0, it - 2, editor.width, it + 3, tolerance = 3) > 100 }
        }
        // Each click is followed by idling so undo and redo have redrawn before the next read.
        fun click(view: View) { view.performClick(); AppTestSupport.idle(50) }

        // a cancelled colour picker keeps the brush's colour
        click(b.linearNeonBrush)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppTestSupport.idle(50)
        stroke(editor, 20f to 40f, 300f to 40f)
        stroke(editor, 20f to 100f, 300f to 100f)
        assertEquals(listOf(40, 100), shown())
        click(b.linearUndo)
        // Two undos remove both strokes, newest first.
        click(b.linearUndo)
        assertEquals(emptyList<Int>(), shown())
        // A third undo has nothing to remove; the redo after it brings back only the row 40
        // stroke, so the extra undo did not affect the history.
        click(b.linearUndo)
        click(b.linearRedo)
        assertEquals(listOf(40), shown())
        stroke(editor, 20f to 160f, 300f to 160f)
        // The row 100 stroke was dropped by the new stroke, so this redo adds nothing and rows 40
        // and 160 remain.
        click(b.linearRedo)
        assertEquals(listOf(40, 160), shown())
        click(b.linearUndo)
        // Undoing and redoing the newest stroke leaves the same two rows.
        click(b.linearRedo)
        assertEquals(listOf(40, 160), shown())
    }
}
