package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

/** Steps shared by the magic brush, neon and art filter tests: the app's start, FinalFragment with a test image, touches. */
object ArtToolsSupport {
    /** The feature zips MainActivity downloads at start that these tools read. */
    private val zips = listOf("brushes.zip", "brushes_s.zip", "art_filters.zip")

    /** Starts the process and MainActivity; waits until the start's feature-file download has written the zips. */
    fun startMain(): MainActivity {
        AppTestSupport.startProcess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val folder = AppUtils.getDownloadsAppFolder(main)
        assertTrue("feature files downloaded", AppTestSupport.waitFor(20000) { zips.all { File(folder, it).length() > 0 } })
        AppTestSupport.idle(300)
        return main
    }

    /** An image made for the test: the top half [top], the bottom half [bottom]. */
    fun image(width: Int = 200, height: Int = 300, top: Int = Color.BLUE, bottom: Int = Color.BLUE): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(top)
        for (y in height / 2 until height) for (x in 0 until width) bitmap.setPixel(x, y, bottom)
        return bitmap
    }

    /** Hands [image] to the activity as the editor does and opens FinalFragment on it. */
    fun openFinal(main: MainActivity, image: Bitmap): FinalFragment {
        main.setEditedBitmap(image)
        main.navController!!.navigate(R.id.finalFragment)
        AppTestSupport.idle(300)
        return current(main) as FinalFragment
    }

    fun current(main: MainActivity): Fragment? {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    /** Waits until the screen shown is a [T] and returns it. */
    inline fun <reified T : Fragment> await(main: MainActivity): T {
        assertTrue("${T::class.java.simpleName} shown", AppTestSupport.waitFor { current(main) is T && current(main)!!.view != null })
        return current(main) as T
    }

    /** Waits for FinalFragment to be back; returns the bitmap the tool handed to the activity, checking that FinalFragment shows it. */
    fun backOnFinal(main: MainActivity): Bitmap {
        assertTrue("back on FinalFragment", AppTestSupport.waitFor { current(main) is FinalFragment && current(main)!!.view != null })
        val result = main.loadEditedBitmap(false)!!
        val shown = ((current(main) as FinalFragment).binding!!.photoEditorView.source!!.drawable as BitmapDrawable).bitmap
        assertTrue("FinalFragment shows the result", shown.sameAs(result))
        return result
    }

    /** Waits until the magic brush paints with the one stamp of the given colour (the selected brush's, loaded). */
    fun stampsOf(brush: MagicBrushFragment, color: Int): Boolean = AppTestSupport.waitFor {
        brush.brushBitmaps.size == 1 && brush.brushBitmaps[0].let { it.getPixel(it.width / 2, it.height / 2) } == color
    }.also { AppTestSupport.idle(200) }

    /** One finger stroke through the points, in the view's coordinates. */
    fun stroke(view: View, vararg points: Pair<Float, Float>) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(down, down + i * 10L, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        AppTestSupport.idle(100)
    }

    /** The colours shown at the centres of the list's item images (the thumbnails). */
    fun thumbnails(list: RecyclerView): List<Int> = (0 until list.adapter!!.itemCount).map { i ->
        val image = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.imageView)
        val shot = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also { image.draw(Canvas(it)) }
        shot.getPixel(shot.width / 2, shot.height / 2)
    }

    /** The text of the last toast AppUtils.showToast showed (its own view). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()

    /** Same size and pixels. */
    fun same(a: Bitmap, b: Bitmap): Boolean = a.width == b.width && a.height == b.height &&
        (0 until a.height).all { y -> (0 until a.width).all { x -> a.getPixel(x, y) == b.getPixel(x, y) } }

    /** Number of pixels in the rectangle whose colour is within [tolerance] of [color] in each channel (alpha ignored). */
    fun count(bitmap: Bitmap, color: Int, x0: Int = 0, y0: Int = 0, x1: Int = bitmap.width, y1: Int = bitmap.height, tolerance: Int = 0): Int {
        var n = 0
        for (y in y0 until minOf(y1, bitmap.height)) for (x in x0 until minOf(x1, bitmap.width)) {
            val p = bitmap.getPixel(x, y)
            if (abs(Color.red(p) - Color.red(color)) <= tolerance && abs(Color.green(p) - Color.green(color)) <= tolerance &&
                abs(Color.blue(p) - Color.blue(color)) <= tolerance) n++
        }
        return n
    }
}
