/*
 * Tests the splash tool under Robolectric on a 400 x 400 image that is red above row 200 and blue
 * below. The tool's drawingBitmap starts fully grey; a colour brush stroke, given in image
 * coordinates and mapped through the view's imageMatrix into touch events, brings the red back
 * along row 100 only. The test also checks that a pinch cannot zoom out past the fitted scale,
 * that backing out keeps the original picture and that Next hands the painted picture back.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.editor.EditorFlow
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.touch
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashToolTest {
    /**
     * A pixel counts as grey when its three channels are equal.
     */
    private fun isGrey(pixel: Int) = Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel)

    /**
     * Waits until the splash view has a width, so its imageMatrix reflects the layout.
     */
    private fun openSplash(main: MainActivity, final: FinalFragment): SplashEffectFragment {
        final.binding!!.linearSplash.performClick()
        val splash = await<SplashEffectFragment>(main)
        assertTrue(AppTestSupport.waitFor { splash.binding!!.splashView.width > 0 })
        return splash
    }

    @Test
    fun showsTheImageGreyPaintsItsColourBackAndApplyHandsItBack() {
        val main = BlurToolsSupport.startMain()
        // Red above, blue below.
        val image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        image.eraseColor(Color.RED)
        // Rows 200 to 399 are blue, so row 100 is red and row 300 is blue.
        for (y in 200 until 400) for (x in 0 until 400) image.setPixel(x, y, Color.BLUE)
        val final = BlurToolsSupport.openFinal(main, image)

        // Leaving without applying keeps the picture as it was.
        openSplash(main, final).binding!!.imageViewBack.performClick()
        await<FinalFragment>(main)
        assertTrue(BlurToolsSupport.samePixels(main.loadEditedBitmap(false), image))

        val splash = openSplash(main, final)
        val view = splash.binding!!.splashView
        val drawing = view.drawingBitmap!!
        // Both halves start grey in the drawing bitmap, read in image coordinates.
        assertTrue(isGrey(drawing.getPixel(200, 100)) && isGrey(drawing.getPixel(200, 300)))

        // The colour brush, 50 image pixels wide, across row 100 of the red half.
        splash.binding!!.imageViewColor.performClick()
        splash.binding!!.seekBarSize.progress = 40
        // Three points along row 100 of the image, from x 40 to x 360, as x, y pairs.
        val points = floatArrayOf(40f, 100f, 200f, 100f, 360f, 100f)
        // mapPoints converts them in place to view coordinates, which the touch events need.
        view.imageMatrix.mapPoints(points)
        // Down, two moves and up on the last point make one continuous stroke.
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1])
        touch(view, MotionEvent.ACTION_MOVE, points[2], points[3])
        touch(view, MotionEvent.ACTION_MOVE, points[4], points[5])
        touch(view, MotionEvent.ACTION_UP, points[4], points[5])
        val painted = drawing.getPixel(200, 100)
        // The painted pixel must be strongly red with little green, so the image's own colour came
        // back.
        assertTrue(Color.red(painted) > 200 && Color.green(painted) < 60)
        // Row 20 is outside the 50-pixel brush around row 100, and row 300 lies in the untouched
        // blue half, so both stay grey.
        assertTrue(isGrey(drawing.getPixel(200, 20)) && isGrey(drawing.getPixel(200, 300)))
        AppTestSupport.screenshot(main, "splash")
        // a pinch in stops at the fitted size
        val fitted = view.imageMatrix.mapRadius(1f)
        EditorFlow.pinch(view, view.width / 2f, view.height / 2f, 400f, 100f)
        // After the pinch in, saveScale stays 1 and the display scale matches the fitted value
        // within 0.001.
        assertEquals(1f, view.saveScale)
        assertEquals(fitted, view.imageMatrix.mapRadius(1f), 0.001f)

        splash.binding!!.cardViewNext.performClick()
        await<FinalFragment>(main)
        val result = main.loadEditedBitmap(false)!!
        // The result keeps the red on row 100 and the grey at rows 20 and 300.
        assertTrue(Color.red(result.getPixel(200, 100)) > 200 && Color.green(result.getPixel(200, 100)) < 60)
        assertTrue(isGrey(result.getPixel(200, 20)) && isGrey(result.getPixel(200, 300)))
    }
}
