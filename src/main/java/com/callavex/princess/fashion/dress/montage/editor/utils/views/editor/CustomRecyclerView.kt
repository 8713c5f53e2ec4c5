/*
 * Recycler view that declines to take a touch gesture when the motion so far has been mostly
 * horizontal, leaving that gesture to the child. It sums absolute x and y movement from the last
 * down or up. Once the x sum is larger, it refuses interception for that move and for the moves
 * that follow.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.views.editor

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {
    private var totalDy = 0f
    private var totalDx = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var lastAction = -1
    private var horizontal = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            when (ev.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    totalDx = 0f
                    totalDy = 0f
                    lastX = ev.x
                    lastY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val totalX = ev.x
                    val totalY = ev.y
                    // Sums distances regardless of direction: a move of 10 px right and then 10 px
                    // left counts as 20.
                    totalDx += Math.abs(totalX - lastX)
                    totalDy += Math.abs(totalY - lastY)
                    lastX = totalX
                    lastY = totalY
                    if (horizontal && lastAction == MotionEvent.ACTION_MOVE) {
                        return false
                    }
                    if (totalDx > totalDy) {
                        horizontal = true
                        lastAction = MotionEvent.ACTION_MOVE
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            // The error is printed and the event still goes on to the base class.
            e.printStackTrace()
        }
        // Any event that reaches the base class clears the horizontal flag, so the next gesture is
        // judged afresh.
        lastAction = ev.action
        horizontal = false
        return super.onInterceptTouchEvent(ev)
    }


}
