/*
 * Turns raw touch events on an emoji view into changes of its translation, scale and rotation.
 * Every event first goes to a GestureDetector whose taps and long presses are forwarded to
 * gestureListener, which callers assign after construction. Between events it keeps the last raw
 * finger position for dragging, and the last distance and angle between the first two pointers for
 * pinching. ACTION_DOWN and ACTION_POINTER_DOWN seed those values and ACTION_MOVE consumes and
 * updates them.
 */
package app.download

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Touch handling of an emoji on the editor: one finger moves it, two fingers scale and rotate it.
 * Taps and long presses go to gestureListener. A view that is not editable only reports them.
 */
class EmojiTouchListener(
    context: Context,
    private val sourceImage: ImageView,
    private val editable: Boolean,
    private val listener: EditorListener?
) : View.OnTouchListener {
    /**
     * Null until a caller assigns it; taps and long presses then do nothing.
     */
    var gestureListener: GestureListener? = null
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Zero means no two-finger baseline exists, so a multi-finger move skips scaling and rotating.
     */
    private var lastSpan = 0f
    private var lastAngle = 0f
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            gestureListener?.onClick()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            gestureListener?.onLongClick()
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Fed before the editable check so gestures are reported even when the view cannot be
        // changed.
        gestureDetector.onTouchEvent(event)
        if (!editable) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because moving the view would shift coordinates
                // taken relative to it.
                lastX = event.rawX
                lastY = event.rawY
                view.bringToFront()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                lastSpan = span(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Clearing the span stops the pinch once a finger lifts, and the drag baseline is
                // reset so the remaining finger does not make the view jump.
                lastSpan = 0f
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1) {
                    view.translationX += event.rawX - lastX
                    view.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                } else if (lastSpan > 0f) {
                    // Example: fingers 100 px apart, then 150 px: factor is 1.5 and both scales
                    // grow by half; an angle going from 10 to 25 degrees turns the view by 15.
                    val factor = span(event) / lastSpan
                    val delta = angle(event) - lastAngle
                    view.scaleX *= factor
                    view.scaleY *= factor
                    view.rotation += delta
                    // The fingers are measured in the view's own coordinates, which the scale and
                    // rotation above have just changed.
                    lastSpan = span(event) / factor
                    lastAngle = angle(event) - delta
                }
            }
        }
        return true
    }

    /**
     * Distance between pointers 0 and 1; needs at least two pointers down.
     */
    private fun span(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    /**
     * Angle in degrees, between -180 and 180, of the line from pointer 0 to pointer 1.
     */
    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()

    /**
     * Callbacks for taps and long presses on the emoji, sent whether or not it is editable.
     */
    interface GestureListener {
        fun onClick()

        fun onLongClick()
    }
}
