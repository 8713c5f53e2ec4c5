/*
 * Runs the magic brush tool end to end under Robolectric, from opening it on the final screen to
 * the picture it hands back. The test checks the four brush files listed by brushImagePaths and
 * their thumbnail colours, then paints stamps at a chosen size and opacity, erases one of them
 * with the widest eraser, unlocks brush 3 through the rewarded dialog and paints with it. After
 * secondCard hands the result back, pixel counts in regions of the returned bitmap show that the
 * layer was merged at half opacity over the blue test image and that the erased stamp is gone.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Color
import android.view.View
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.count
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.stroke
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MagicBrushTest {
    private val green = Color.rgb(67, 160, 71) // stamp of brush 0 (brushes_s/stamp_1.png)
    private val orange = Color.rgb(251, 140, 0) // stamp of brush 3, locked by locked_brush_positions

    @Test
    fun paintsStampsOfTheDownloadedBrushesErasesUnlocksAndHandsTheResultBack() {
        val main = ArtToolsSupport.startMain()
        val final = ArtToolsSupport.openFinal(main, ArtToolsSupport.image())
        final.binding!!.linearBrush.performClick()
        val brush = await<MagicBrushFragment>(main)
        assertTrue(ArtToolsSupport.stampsOf(brush, green))
        // Only the file names are compared, in order, so the folder they were downloaded to does
        // not matter.
        assertEquals(listOf("brush_1.png", "brush_2.png", "brush_3.png", "brush_4.png"), brush.brushImagePaths.map { it.substringAfterLast('/') })
        val items = brush.binding.recyclerView
        // brushes/brush_1..4.png
        val thumbnails = listOf(green, Color.rgb(253, 216, 53), Color.rgb(142, 36, 170), orange)
        // The thumbnail comparison is passed to AppTestSupport.waitFor rather than asserted once.
        assertTrue(AppTestSupport.waitFor { ArtToolsSupport.thumbnails(items) == thumbnails })
        // The relativeLocked overlay is visible on item 3 before the unlock.
        assertEquals(View.VISIBLE, items.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.relativeLocked).visibility)

        // size (largest stamps) and half opacity, then paint at the top left
        val draw = brush.binding.drawView
        brush.binding.firstSeekBar.progress = 6
        brush.binding.secondSeekBar.progress = 128
        // Progress 6 on firstSeekBar is expected to give penBrushSize 8.
        assertEquals(8, draw.penBrushSize)
        // Start and end on one point, so a single green stamp is laid at the top left.
        stroke(draw, 50f to 60f, 50f to 60f)
        // paint at the bottom right, then erase it with the widest eraser
        stroke(draw, 140f to 220f, 140f to 220f)
        // secondLinearLayout switches to the eraser, which shows firstCard with its own size bar.
        brush.binding.secondLinearLayout.performClick()
        assertEquals(View.VISIBLE, brush.binding.firstCard.visibility)
        brush.binding.brushSizeSeekBar.progress = 100
        // The same point as the stamp just painted, so that stamp is erased and the check at the
        // end finds no half green there.
        stroke(draw, 140f to 220f, 140f to 220f)
        // A second press returns to paint mode before the locked brush is tapped.
        brush.binding.secondLinearLayout.performClick()
        AppTestSupport.idle(200)

        // the locked brush: the rewarded dialog 1990, the ad's reward unlocks and selects it
        items.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        // Pressing cardViewWatch in the latest dialog is expected to grant the reward, which
        // unlocks and selects brush 3.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewWatch).performClick()
        assertTrue(ArtToolsSupport.stampsOf(brush, orange))
        assertEquals(3, brush.brushAdapter!!.selectedPosition)
        // The lock overlay on item 3 is gone after the reward.
        assertEquals(View.GONE, items.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.relativeLocked).visibility)
        // One orange stamp at the top right, with brush 3.
        stroke(draw, 150f to 60f, 150f to 60f)
        AppTestSupport.screenshot(main, "magic_brush_painted")

        // secondCard hands the painted picture back to the final screen, and backOnFinal returns
        // it.
        brush.binding.secondCard.performClick()
        val result = ArtToolsSupport.backOnFinal(main)
        // the layer is drawn at opacity 128 over the blue image
        val halfGreen = Color.rgb(34, 80, 163)
        // Orange (251, 140, 0) the same way: 251 x 0.502 ≈ 126, 140 x 0.502 ≈ 70, 0 + 255 x 0.498
        // ≈ 127.
        val halfOrange = Color.rgb(126, 70, 127)
        // The green stamp must show in the left band and the orange one in the right band of the
        // top rows.
        assertTrue(count(result, halfGreen, 0, 0, 100, 120, tolerance = 4) > 20)
        assertTrue(count(result, halfOrange, 100, 0, 196, 120, tolerance = 4) > 20)
        // No pixel keeps a stamp's full colour, so the whole layer was blended at opacity 128.
        assertEquals(0, count(result, green, tolerance = 4) + count(result, orange, tolerance = 4))
        // The lower right region, where the erased stamp was, holds no half green.
        assertEquals(0, count(result, halfGreen, 90, 160, 196, 294, tolerance = 4))
        // A pixel in that erased region is exactly the image's blue.
        assertEquals(Color.BLUE, result.getPixel(180, 280))
    }
}
