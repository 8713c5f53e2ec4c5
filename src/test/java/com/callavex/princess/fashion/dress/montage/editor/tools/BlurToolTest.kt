package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.render
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.touchFromWindow
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.blur.BlurFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlurToolTest {
    /** 4 px black and white stripes: sharp where the focus area is, grey where the blur covers them. */
    private fun stripes(): Bitmap {
        val bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)
        for (x in 0 until 320) for (y in 0 until 320) bitmap.setPixel(x, y, if (x / 4 % 2 == 0) Color.BLACK else Color.WHITE)
        return bitmap
    }

    /** Spread of the red channel along 25 pixels of row y: 255 on sharp stripes, near 0 where blurred flat. */
    private fun contrast(bitmap: Bitmap, x: Int, y: Int): Int {
        val reds = (x - 12..x + 12).map { Color.red(bitmap.getPixel(it, y)) }
        return reds.max() - reds.min()
    }

    private fun openBlur(main: MainActivity, final: FinalFragment): BlurFragment {
        final.binding!!.linearFocus.performClick()
        val blur = await<BlurFragment>(main)
        assertTrue(AppTestSupport.waitFor { blur.editController?.blurredBitmap != null && blur.binding!!.relativeBlur.childCount == 4 })
        return blur
    }

    @Test
    fun focusAreaStaysSharpWhileTheRestIsBlurredAndNextHandsTheResultBack() {
        val main = BlurToolsSupport.startMain()
        val image = stripes()
        val final = BlurToolsSupport.openFinal(main, image)

        // Leaving without applying keeps the picture as it was.
        openBlur(main, final).binding!!.linearBack.performClick()
        await<FinalFragment>(main)
        assertTrue(BlurToolsSupport.samePixels(main.loadEditedBitmap(false), image))

        val blur = openBlur(main, final)
        val area = blur.binding!!.relativeBlur
        // The circle (radius 60 around 160,160) is sharp; 70 px off diagonally lies outside it.
        var shown = render(area)
        assertEquals(255, contrast(shown, 160, 160))
        assertTrue(contrast(shown, 210, 210) < 40)

        // The square of the same size covers that corner.
        blur.binding!!.linearSquare.performClick()
        AppTestSupport.idle(100)
        shown = render(area)
        assertEquals(255, contrast(shown, 210, 210))

        // A tap moves the area under the finger.
        touchFromWindow(area, MotionEvent.ACTION_DOWN, 80f, 200f)
        touchFromWindow(area, MotionEvent.ACTION_UP, 80f, 200f)
        shown = render(area)
        assertEquals(255, contrast(shown, 80, 150))
        assertEquals(255, contrast(shown, 80, 250))
        assertTrue(contrast(shown, 160, 160) < 40)

        // A small radius blurs less.
        BlurToolsSupport.slide(blur.binding!!.seekBarBlur, 3)
        assertTrue(blur.blurRadius in 2..4)
        assertTrue(AppTestSupport.waitFor { contrast(render(area), 160, 160) in 41..239 })
        AppTestSupport.screenshot(main, "blur")

        blur.binding!!.cardViewNext.performClick()
        await<FinalFragment>(main)
        val result = main.loadEditedBitmap(false)!!
        assertEquals(320, result.width)
        val scale = 320f / area.height
        assertEquals(255, contrast(result, 80, (200 * scale).toInt()))
        assertTrue(contrast(result, 160, (160 * scale).toInt()) in 41..239)
    }
}
