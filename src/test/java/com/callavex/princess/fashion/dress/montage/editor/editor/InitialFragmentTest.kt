/*
 * Drives the first editor screen, which InitialFragment backs. A started main activity opens it,
 * with downloaded assets and the test server's detect endpoint. The tests move and pinch the photo
 * and then the suit. They pick suits and backgrounds, including a locked suit that opens after a
 * rewarded video. They also cover opacity, contrast, flip, reset, the counted free uses of the
 * auto eraser and the manual eraser round trip. The last test checks that next renders the
 * composite the final screen opens with.
 */
package com.callavex.princess.fashion.dress.montage.editor.editor

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import app.binding.ItemBackgroundBinding
import app.binding.ItemSuitBinding
import app.editor.support.AppUtils
import app.feed2.BackgroundSuitAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first editor screen, from the app's start with its downloads and the server. */
@RunWith(RobolectricTestRunner::class)
class InitialFragmentTest {
    /**
     * Copies the nine matrix entries into a new array, so a snapshot stays fixed while later
     * touches change the view's matrix.
     */
    private fun values(m: Matrix) = FloatArray(9).also { m.getValues(it) }

    /**
     * Counts the detect requests the server has received so far. Tests take this count before
     * acting and compare against it afterwards.
     */
    private fun detects() = AppTestSupport.server.received().count { it.path.startsWith("/face_segmentation/detect") }

    @Test
    fun photoMovesAndPinchesThenTheSuitMovesAfterTheSwitch() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        val zoom = editor.zoomView!!
        assertEquals(View.VISIBLE, b.cardViewUser.visibility)

        // This puts the photo in charge of touches, so the drag and pinch below act on the zoom
        // view's matrix.
        b.cardViewUser.performClick()
        val start = values(zoom.matrixLocal)
        EditorFlow.drag(zoom, 50f to 50f, 70f to 60f, 90f to 80f)
        val moved = values(zoom.matrixLocal)
        // The drag runs from (50,50) to (90,80), which is 40 across and 30 down, and the
        // translation must follow within half a pixel.
        assertEquals(start[Matrix.MTRANS_X] + 40f, moved[Matrix.MTRANS_X], 0.5f)
        assertEquals(start[Matrix.MTRANS_Y] + 30f, moved[Matrix.MTRANS_Y], 0.5f)
        EditorFlow.pinch(zoom, 150f, 150f, 200f, 300f)
        // The pinch only needs to raise the photo's scale past 1.2 times its value after the drag.
        assertTrue(values(zoom.matrixLocal)[Matrix.MSCALE_X] > moved[Matrix.MSCALE_X] * 1.2f)

        // The suit switch: the photo stays, the suit follows the finger.
        b.cardViewSuit.performClick()
        val pinched = values(zoom.matrixLocal)
        EditorFlow.drag(zoom, 50f to 50f, 90f to 90f)
        // contentEquals compares all nine entries, so any translation or scale left by the drag
        // after the switch fails here.
        assertTrue(pinched.contentEquals(values(zoom.matrixLocal)))
        // touches on the picture reach the suit, the top view
        EditorFlow.drag(b.relativeAll, 10f to 10f, 25f to 20f, 40f to 30f)
        // From (10,10) to (40,30) the suit must move 30 across and 20 down.
        assertEquals(30f, b.imageViewSuitMain.translationX, 0.5f)
        assertEquals(20f, b.imageViewSuitMain.translationY, 0.5f)
        EditorFlow.pinch(b.relativeAll, 150f, 150f, 200f, 300f)
        // The same pinch that only had to pass 1.2 on the photo must scale the suit to 1.5.
        assertEquals(1.5f, b.imageViewSuitMain.scaleX, 0.01f)
    }

    @Test
    fun suitsAndBackgroundsComeFromTheDownloadsAndALockedSuitOpensAfterTheVideo() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        val folder = AppUtils.getDownloadsAppFolder(main)

        b.linearSuitBottom.performClick()
        idle()
        val suits = editor.suitAdapter!!
        // Four suits are listed, all read from the suit_small folder under the app's downloads.
        assertEquals(4, suits.itemCount)
        assertTrue(suits.imageList.all { it.startsWith(folder + "suit_small/") })
        // The cast to ItemSuitBinding fails if the row at that position was bound as a background
        // row.
        fun suitRow(i: Int) = (b.recyclerViewSuitBack.findViewHolderForAdapterPosition(i) as BackgroundSuitAdapter.BackgroundSuitViewHolder).binding as ItemSuitBinding
        assertEquals(View.GONE, suitRow(0).relativeLocked.visibility)
        // remote locked_suit_positions = 3,4
        assertEquals(View.VISIBLE, suitRow(3).relativeLocked.visibility)

        // Tapping a locked row starts the rewarded video flow instead of showing the suit at once.
        suitRow(3).root.performClick()
        idle()
        EditorFlow.watchVideo()
        // The suit image loads asynchronously. The pixel at (32,32) must hold the colour of the
        // suit at position 3.
        assertTrue(waitFor { EditorFlow.shown(b.imageViewSuitMain)?.getPixel(32, 32) == 0xfffdd835.toInt() })
        assertEquals(View.VISIBLE, b.imageViewSuitMain.visibility)
        idle()
        // The lock overlay clears only after idle lets the adapter rebind. isSuitUnlocked then
        // shows that the unlock is recorded outside the view too.
        assertEquals(View.GONE, suitRow(3).relativeLocked.visibility)
        assertTrue(AppUtils.isSuitUnlocked(3))

        b.linearBackground.performClick()
        idle()
        // The same adapter is refilled for backgrounds, so editor.suitAdapter is read again, and
        // every path must now come from background_small.
        assertTrue(editor.suitAdapter!!.imageList.all { it.startsWith(folder + "background_small/") })
        ((b.recyclerViewSuitBack.findViewHolderForAdapterPosition(1) as BackgroundSuitAdapter.BackgroundSuitViewHolder).binding as ItemBackgroundBinding).root.performClick()
        assertTrue(waitFor { EditorFlow.shown(b.imageViewBackgroundMain)?.getPixel(10, 10) == 0xfffb8c00.toInt() })
        assertEquals(View.VISIBLE, b.imageViewBackgroundMain.visibility)
    }

    @Test
    fun opacityContrastFlipAndReset() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        val zoom = editor.zoomView!!
        // Samples 5 pixels left of the centre at mid height, which lies in the test photo's left
        // half.
        fun leftHalf() = EditorFlow.draw(editor.zoomView!!).let { it.getPixel(it.width / 2 - 5, it.height / 2) }
        assertEquals(Color.RED, leftHalf())

        b.linearOpacity.performClick()
        assertEquals(View.VISIBLE, b.seekBars.layoutOpacityContrast.visibility)
        b.seekBars.seekBarOpacity.progress = 40
        // A progress of 40 gives an alpha of 0.4, so opacity is the progress divided by 100.
        assertEquals(0.4f, zoom.alpha, 0.001f)
        b.seekBars.seekBarContrast.progress = 0
        // contrast 0 draws the photo flat grey
        assertEquals(Color.rgb(128, 128, 128), leftHalf())

        b.linearFlip.performClick()
        // Flipping mirrors the photo by turning it 180 degrees about the y axis.
        assertEquals(180f, zoom.rotationY)

        b.linearReset.performClick()
        // Reset asks for confirmation, and only the positive button carries it out.
        EditorFlow.press(EditorFlow.latestDialog(), DialogInterface.BUTTON_POSITIVE)
        val reset = editor.zoomView!!
        // Reset builds a new zoom view rather than editing the old one. The new view starts at
        // full opacity, unflipped, with the photo's original colours.
        assertNotSame(zoom, reset)
        assertEquals(1f, reset.alpha)
        assertEquals(0f, reset.rotationY)
        assertEquals(Color.RED, leftHalf())
    }

    @Test
    fun autoEraserIsFreeForTheRemoteCountThenAfterTheRewardedVideo() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        // Detect requests from earlier steps are counted first, so only this test's uploads are
        // compared.
        val before = detects()

        // remote auto_erase_ad_count = 3
        for (use in 1..3) {
            // Each use must show the eraser dialog and close it once a different zoom view
            // replaces the old one. The stored count must then equal the use number.
            val zoom = editor.zoomView
            b.linearAutoEraser.performClick()
            assertTrue(editor.eraserDialog!!.isShowing)
            assertTrue(waitFor { !editor.eraserDialog!!.isShowing && editor.zoomView !== zoom })
            assertTrue(waitFor { AppUtils.getEraserCount() == use })
        }
        // Exactly one detect request is sent per free use.
        assertEquals(before + 3, detects())
        // the stand-in hands the photo back: it is what the editor shows now
        assertEquals(Color.RED, editor.zoomView!!.bitmapCreate!!.getPixel(5, 30))

        b.linearAutoEraser.performClick()
        idle()
        // The fourth tap sends nothing before the video.
        assertEquals(before + 3, detects())
        EditorFlow.watchVideo()
        assertTrue(waitFor { detects() == before + 4 && !editor.eraserDialog!!.isShowing })
        // After the video one more request is sent, and the count starts over at 1 rather than
        // rising to 4.
        assertTrue(waitFor { AppUtils.getEraserCount() == 1 })
    }

    @Test
    fun manualEraserOpensAndItsResultComesBack() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        editor.binding!!.linearEraser.performClick()
        assertTrue(waitFor { EditorFlow.current(main) is EraserFragment })
        val eraser = EditorFlow.current(main) as EraserFragment
        // The eraser view produces its bitmap asynchronously, so the stroke waits until it exists.
        assertTrue(waitFor { eraser.eraserView?.getFinalBitmap() != null })
        // a stroke of the eraser across the middle of the photo, the view drawing a frame after each event
        eraser.binding!!.linearEraser.performClick()
        eraser.binding!!.seekbarOffset.progress = 100
        val view = eraser.eraserView!!
        val y = view.height / 2f
        // The stroke runs from 20% to 80% of the width along the middle row, so the centre pixel
        // lies on its path.
        EditorFlow.drag(view, view.width * 0.2f to y, view.width * 0.8f to y) { EditorFlow.draw(view) }
        val result = view.getFinalBitmap()!!
        // A pixel value of 0 is fully transparent black, which shows the stroke erased the middle.
        assertEquals(0, result.getPixel(result.width / 2, y.toInt()))

        eraser.binding!!.cardViewNext.performClick()
        assertTrue(waitFor { (EditorFlow.current(main) as? InitialFragment)?.zoomView != null })
        val back = EditorFlow.current(main) as InitialFragment
        // Next hands the erased bitmap back, and the editor's new zoom view must hold exactly
        // those pixels.
        assertTrue(back.zoomView!!.bitmapCreate!!.sameAs(result))
    }

    @Test
    fun nextRendersTheCompositeAndOpensTheFinalScreen() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        val b = editor.binding!!
        b.linearBackground.performClick()
        idle()
        (b.recyclerViewSuitBack.findViewHolderForAdapterPosition(0) as BackgroundSuitAdapter.BackgroundSuitViewHolder).binding.root.performClick()
        assertTrue(waitFor { EditorFlow.shown(b.imageViewBackgroundMain) != null })
        // relativeAll is captured just before next, and the final screen's source must match it
        // pixel for pixel.
        val screen = EditorFlow.draw(b.relativeAll)

        b.cardViewNext.performClick()
        assertTrue(waitFor { EditorFlow.current(main) is FinalFragment })
        val final = EditorFlow.current(main) as FinalFragment
        val composite = EditorFlow.shown(final.binding!!.photoEditorView.source!!)!!
        assertTrue(composite.sameAs(screen))
        // the background at the side, the photo's halves above the suit (the first, shown from the start), the suit below
        assertEquals(0xff8e24aa.toInt(), composite.getPixel(2, 2))
        assertEquals(Color.RED, composite.getPixel(composite.width / 2 - 5, 2))
        assertEquals(Color.BLUE, composite.getPixel(composite.width / 2 + 5, 2))
        assertEquals(0xffe53935.toInt(), composite.getPixel(composite.width / 2, composite.height * 3 / 4))
    }
}
