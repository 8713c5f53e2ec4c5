/*
 * Checks that a one-finger drag on a view zoomed to twice its size moves the view by the finger's
 * distance multiplied by the zoom. The test feeds the events straight to the listener's onTouch,
 * so no window or parent takes part.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.eraser

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransformTouchListenerTest {
    private fun touch(view: View, listener: View.OnTouchListener, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        listener.onTouch(view, event)
        event.recycle()
    }

    @Test
    fun oneFingerDragMovesTheZoomedViewByTheScaledDistance() {
        val view = View(RuntimeEnvironment.getApplication())
        // The view gets a real 100 x 100 size, since an unlaid view is 0 x 0.
        view.layout(0, 0, 100, 100)
        view.scaleX = 2f
        view.scaleY = 2f
        val listener = TransformTouchListener()

        touch(view, listener, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(view, listener, MotionEvent.ACTION_MOVE, 30f, 25f)

        // The finger moved 20 px right (10 to 30) and 15 px down (10 to 25). At scale 2 that makes
        // 40 and 30.
        assertEquals(40f, view.translationX, 0.01f)
        assertEquals(30f, view.translationY, 0.01f)
    }
}
