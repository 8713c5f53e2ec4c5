/*
 * Drives the magic brush editor through Robolectric and checks two rules by rendering its DrawView
 * into bitmaps and counting stamp-coloured pixels. Each test goes through openBrush, which opens
 * the tool from the final screen on the shared test image, waits until brush 0 stamps green and
 * sets the largest stamp size. The first test checks that resetting asks for confirmation and only
 * clears on the positive answer. The second test checks that the eraser button toggles in and out
 * of erase mode without losing the chosen brush, and that tapping any brush while erasing returns
 * to painting with that brush.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.count
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.stroke
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.magicBrush.DrawView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MagicBrushRulesTest {
    private val green = Color.rgb(67, 160, 71) // brush 0
    private val yellow = Color.rgb(253, 216, 53) // brush 1
    private val purple = Color.rgb(142, 36, 170) // brush 2

    /**
     * Returns the fragment only after it stamps green, so every test starts from brush 0 at stamp
     * size progress 6.
     */
    private fun openBrush(): MagicBrushFragment {
        val main = ArtToolsSupport.startMain()
        ArtToolsSupport.openFinal(main, ArtToolsSupport.image()).binding!!.linearBrush.performClick()
        val brush = await<MagicBrushFragment>(main)
        assertTrue(ArtToolsSupport.stampsOf(brush, green))
        brush.binding.firstSeekBar.progress = 6 // the largest stamps
        return brush
    }

    /**
     * Draws the view into a fresh ARGB bitmap of the same size, so the counts see only what
     * DrawView paints, not other views on top of it.
     */
    private fun layer(draw: DrawView): Bitmap =
        Bitmap.createBitmap(draw.width, draw.height, Bitmap.Config.ARGB_8888).also { draw.draw(Canvas(it)) }

    @Test
    fun resetAsksFirstAndThenClearsThePaintedLayer() {
        val brush = openBrush()
        val draw = brush.binding.drawView
        // A stroke that starts and ends on the same point lays a single stamp.
        stroke(draw, 60f to 60f, 60f to 60f)
        val painted = count(layer(draw), green, tolerance = 4)
        // More than 20 matching pixels is taken as proof that the stamp landed.
        assertTrue(painted > 20)

        // The reset button opens an AlertDialog, which is then answered through ShadowDialog.
        brush.binding.thirdLinearLayout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling lets the dismissal and any redraw run before the layer is read again.
        AppTestSupport.idle(100)
        // After the negative button the count must equal the earlier count exactly, so cancelling
        // removes nothing.
        assertEquals(painted, count(layer(draw), green, tolerance = 4))
        brush.binding.thirdLinearLayout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle(100)
        // After the positive button no green pixel remains.
        assertEquals(0, count(layer(draw), green, tolerance = 4))
    }

    @Test
    fun theEraserTogglesBackToTheChosenBrushAndAnyBrushTapLeavesIt() {
        val brush = openBrush()
        val b = brush.binding
        // Taps the image inside recycler item i; the !! fails the test if that item has no view
        // holder laid out.
        val tap = { i: Int -> b.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.imageView).performClick() }
        // True when the tool is in paint mode: DrawMode.PAINT, the eraser size card hidden,
        // fourthLinearLayout shown, and the toggle label offering the eraser.
        val painting = { DrawView.DrawMode.PAINT == b.drawView.drawMode && b.firstCard.visibility == View.GONE &&
            b.fourthLinearLayout.visibility == View.VISIBLE && b.textView.text == brush.getString(R.string.eraser) }
        // Selects brush 1 so that leaving the eraser can be checked against a brush other than the
        // default.
        tap(1)
        assertTrue(ArtToolsSupport.stampsOf(brush, yellow))

        // Entering erase mode shows the eraser card, hides fourthLinearLayout and switches the
        // label to offer the brush.
        b.secondLinearLayout.performClick()
        assertEquals(DrawView.DrawMode.ERASE, b.drawView.drawMode)
        assertEquals(View.VISIBLE, b.firstCard.visibility)
        assertEquals(View.GONE, b.fourthLinearLayout.visibility)
        assertEquals(brush.getString(R.string.brush), b.textView.text)
        // The second press leaves erase mode, and selectedPosition must still be 1 with yellow
        // stamps.
        b.secondLinearLayout.performClick()
        assertTrue(painting())
        assertEquals(1, brush.brushAdapter!!.selectedPosition)
        assertTrue(ArtToolsSupport.stampsOf(brush, yellow))

        // Back into erase mode; this time it is left by tapping a brush, not by the toggle.
        b.secondLinearLayout.performClick()
        AppTestSupport.idle(200)
        tap(2)
        assertTrue(ArtToolsSupport.stampsOf(brush, purple))
        assertTrue(painting())
        // The layer was reset only in the sense of a fresh fragment, so zero green and yellow
        // proves only brush 2 painted here.
        stroke(b.drawView, 60f to 60f, 60f to 60f)
        val layer = layer(b.drawView)
        assertTrue(count(layer, purple, tolerance = 4) > 20)
        assertEquals(0, count(layer, green, tolerance = 4) + count(layer, yellow, tolerance = 4))
    }
}
