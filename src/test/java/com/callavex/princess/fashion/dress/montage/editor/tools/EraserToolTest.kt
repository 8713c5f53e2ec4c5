package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import androidx.core.os.bundleOf
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.render
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.touch
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EraserToolTest {
    private val nearRed = Color.rgb(255, 40, 0)

    /** 320 x 160: red on the left with a near-red band at x 100..139, blue from x 160. */
    private fun image(): Bitmap {
        val bitmap = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888)
        for (x in 0 until 320) for (y in 0 until 160) {
            bitmap.setPixel(x, y, if (x >= 160) Color.BLUE else if (x in 100..139) nearRed else Color.RED)
        }
        return bitmap
    }

    private fun openEraser(main: MainActivity, initial: InitialFragment): EraserView {
        initial.binding!!.linearEraser.performClick()
        val eraser = await<EraserFragment>(main)
        assertTrue(waitFor { eraser.eraserView?.parent != null })
        return eraser.eraserView!!
    }

    /** A finger stroke along row y; the view draws a frame after each event, as the screen does. */
    private fun stroke(view: EraserView, y: Float, vararg xs: Float) {
        xs.forEachIndexed { i, x ->
            touch(view, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y)
            render(view)
        }
        touch(view, MotionEvent.ACTION_UP, xs.last(), y)
        render(view)
    }

    private fun tap(view: EraserView, x: Float, y: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_UP, x, y)
        assertTrue(waitFor { !view.pickingColor })
    }

    private fun alpha(view: EraserView, x: Int, y: Int) = Color.alpha(view.editedBitmap!!.getPixel(x, y))

    @Test
    fun erasesRestoresFloodsByColourUndoesAndNextReturnsTheResultToTheEditor() {
        val main = BlurToolsSupport.startMain()
        // Another test's editor may have left its result; the app clears it when its editor closes.
        InitialFragment.cachedBitmap = null
        val image = image()
        val file = File(main.cacheDir, "eraser.png")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        main.setEditedBitmap(image.copy(image.config!!, true))
        main.navController!!.navigate(R.id.action_homeFragment_to_initialFragment, bundleOf("filePath" to file.path))
        val initial = await<InitialFragment>(main)
        assertTrue(waitFor { initial.imageBitmap != null })

        // Leaving without applying hands the editor its picture back unchanged.
        var view = openEraser(main, initial)
        var eraser = BlurToolsSupport.current(main) as EraserFragment
        eraser.binding!!.linearEraser.performClick()
        stroke(view, 80f, 180f, 300f)
        eraser.binding!!.linearBack.performClick()
        await<InitialFragment>(main)
        assertTrue(BlurToolsSupport.samePixels(InitialFragment.cachedBitmap, image))

        view = openEraser(main, initial)
        eraser = BlurToolsSupport.current(main) as EraserFragment
        val b = eraser.binding!!
        // Automatic mode: a tap clears the red around it; the band is 40 off in green, beyond the threshold of 30.
        b.linearAuto.performClick()
        b.seekBarAuto.progress = 100 // no offset above the finger
        tap(view, 50f, 80f)
        assertEquals(0, alpha(view, 50, 80))
        assertEquals(255, alpha(view, 120, 80))
        // Threshold 50 takes the band, and the red beyond it, into the same step.
        b.seekBarThreshold.progress = 40
        assertTrue(waitFor { !view.pickingColor && alpha(view, 120, 80) == 0 })
        assertEquals(0, alpha(view, 150, 80))
        assertEquals(255, alpha(view, 200, 80))

        b.relativeUndo.performClick()
        assertTrue(waitFor { view.historyIndex == -1 && alpha(view, 50, 80) == 255 })
        b.relativeRedo.performClick()
        assertTrue(waitFor { view.historyIndex == 0 && alpha(view, 50, 80) == 0 })
        assertEquals(0, alpha(view, 120, 80))

        // The brush erases a stripe of the blue; restore paints the picture back into its middle.
        b.linearEraser.performClick()
        b.seekbarOffset.progress = 100
        stroke(view, 80f, 180f, 240f, 300f)
        assertEquals(0, alpha(view, 200, 80))
        assertEquals(0, alpha(view, 280, 80))
        assertEquals(255, alpha(view, 240, 40))
        b.linearRestore.performClick()
        stroke(view, 80f, 230f, 250f)
        assertEquals(Color.BLUE, view.editedBitmap!!.getPixel(240, 80))
        assertEquals(0, alpha(view, 200, 80))
        AppTestSupport.screenshot(main, "eraser")

        b.cardViewNext.performClick()
        await<InitialFragment>(main)
        val result = InitialFragment.cachedBitmap!!
        assertTrue(BlurToolsSupport.samePixels(result, view.editedBitmap!!))
        assertTrue(waitFor { BlurToolsSupport.samePixels(initial.imageBitmap, result) })
    }
}
