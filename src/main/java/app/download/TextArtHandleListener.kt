/*
 * Handles touches on a text overlay's handles, reading and writing its layGroup's RelativeLayout
 * params and scratch fields stored on TextArtView. In resize mode, ACTION_DOWN saves the finger
 * position, box size and margins. Each move then rebuilds width, height and margins from those
 * saved values and records them in textArtEntity. In rotate mode, the finger's angle around the
 * box centre is compared with its angle at touch down and the difference is added to the starting
 * rotation.
 */
package app.download

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import app.editor.support.DisplayUtils
import kotlin.math.atan2

/**
 * Mode 0 resizes the text overlay from its scale handle, mode 1 rotates it from its rotate handle.
 */
class TextArtHandleListener(private val textArtView: TextArtView, private val mode: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val layGroup = textArtView.layGroup
        val params = layGroup.layoutParams as RelativeLayout.LayoutParams
        if (mode == 0) {
            val rawX = event.rawX.toInt()
            val rawY = event.rawY.toInt()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    textArtView.baseX = rawX
                    textArtView.baseY = rawY
                    // TextArtTouchListener stores margins in these same fields, so each gesture
                    // relies on its own ACTION_DOWN to refill them.
                    textArtView.moveX = layGroup.width
                    textArtView.moveY = layGroup.height
                    textArtView.touchDownX = params.leftMargin
                    textArtView.touchDownY = params.topMargin
                }
                MotionEvent.ACTION_MOVE -> {
                    // The box grows by twice the drag while its margins move back by the drag, so
                    // it grows about its centre. It keeps at least a seventh of the screen width.
                    val dx = rawX - textArtView.baseX
                    val dy = rawY - textArtView.baseY
                    val minSize = DisplayUtils.screenWidth / 7
                    // Example: width 300 and a 20 px drag right give width 340 and a left margin
                    // 20 smaller; a drag that would not exceed the minimum leaves that axis
                    // unchanged.
                    if (textArtView.moveX + 2 * dx > minSize) {
                        params.width = textArtView.moveX + 2 * dx
                        params.leftMargin = textArtView.touchDownX - dx
                    }
                    if (textArtView.moveY + 2 * dy > minSize) {
                        params.height = textArtView.moveY + 2 * dy
                        params.topMargin = textArtView.touchDownY - dy
                    }
                    layGroup.layoutParams = params
                    textArtView.textArtEntity?.savePosition(params)
                }
            }
        } else {
            // Angle of the finger around the overlay's centre, in screen coordinates.
            textArtView.layBg = textArtView.parent as RelativeLayout
            // The parent's screen position plus layGroup's offset puts the centre in the same raw
            // coordinates as the event.
            val location = IntArray(2)
            textArtView.layBg!!.getLocationOnScreen(location)
            val centerX = location[0] + layGroup.left + layGroup.width / 2f
            val centerY = location[1] + layGroup.top + layGroup.height / 2f
            val angle = Math.toDegrees(atan2((event.rawY - centerY).toDouble(), (event.rawX - centerX).toDouble())).toFloat()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    textArtView.startRotation = layGroup.rotation
                    textArtView.startAngle = angle
                }
                MotionEvent.ACTION_MOVE -> {
                    // Adding 360 before the modulo keeps the result non-negative for any turn
                    // under a full circle; example: start 10 and a turn of -30 degrees give 340.
                    val rotation = (textArtView.startRotation + angle - textArtView.startAngle + 360f) % 360f
                    layGroup.rotation = rotation
                    textArtView.textArtEntity?.rotation = rotation
                }
            }
        }
        // Runs after either mode, even for events neither mode handles.
        layGroup.invalidate()
        return true
    }
}
