package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** Steps shared by the blur, eraser, mosaic and colour splash tests. */
object BlurToolsSupport {
    fun startMain(): MainActivity {
        AppTestSupport.startProcess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTestSupport.idle(300)
        return main
    }

    /** Hands a copy of [image] to the activity, as the editor does before it opens FinalFragment, and opens it. */
    fun openFinal(main: MainActivity, image: Bitmap): FinalFragment {
        main.setEditedBitmap(image.copy(image.config!!, true))
        main.navController!!.navigate(R.id.finalFragment)
        return await(main)
    }

    fun current(main: MainActivity): Fragment? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /** Waits until the screen shown is a [T] with its view and returns it. */
    inline fun <reified T : Fragment> await(main: MainActivity): T {
        assertTrue("${T::class.java.simpleName} shown",
            AppTestSupport.waitFor { current(main).let { it is T && it.view != null } })
        return current(main) as T
    }

    /** One touch event at (x, y) in the view's coordinates. */
    fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** One touch event at (x, y) in the view's coordinates, dispatched from the window as the screen does. */
    fun touchFromWindow(view: View, action: Int, x: Float, y: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        touch(view.rootView, action, at[0] + x, at[1] + y)
    }

    /** The user drags the seek bar's thumb to [progress] and lets go. */
    fun slide(seekBar: SeekBar, progress: Int) {
        val x = seekBar.paddingLeft +
            (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * progress / seekBar.max.toFloat()
        touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.height / 2f)
        touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.height / 2f)
    }

    /** Draws the view as a frame does, into a bitmap of its size. */
    fun render(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun samePixels(a: Bitmap?, b: Bitmap): Boolean {
        if (a == null || a.width != b.width || a.height != b.height) return false
        val pa = IntArray(a.width * a.height).also { a.getPixels(it, 0, a.width, 0, 0, a.width, a.height) }
        val pb = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        return pa.contentEquals(pb)
    }
}
