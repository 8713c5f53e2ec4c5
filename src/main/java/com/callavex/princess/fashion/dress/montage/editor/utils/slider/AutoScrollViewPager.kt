package com.callavex.princess.fashion.dress.montage.editor.utils.slider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that moves to the next page every interval while autoScroll is set. Each tick is
 * message 0 of scrollHandler, which schedules the following one.
 */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    enum class Direction { LEFT, RIGHT }

    enum class SlideBorderMode { NONE, TO_PARENT }

    private var scrollInterval = 1500L
    val interval: Long get() = scrollInterval
    private var direction = Direction.RIGHT
    private var cycle = true
    private var borderAnimation = true
    private var slideBorderMode = SlideBorderMode.NONE
    private var scroller: DurationScroller? = null
    private var touchX = 0f
    var autoScroll = false

    val scrollHandler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == 0 && autoScroll) {
            scrollOnce()
            message.target.sendEmptyMessageDelayed(0, scrollInterval)
        }
        true
    }

    init {
        // ViewPager keeps its Scroller in a private field; a slower one stretches each slide.
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            scroller = DurationScroller(context, interpolatorField.get(null) as Interpolator)
            field.set(this, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setInterval(interval: Long) {
        scrollInterval = interval
    }

    fun setScrollDurationFactor(factor: Double) {
        scroller?.factor = factor
    }

    fun setDirection(direction: Direction) {
        this.direction = direction
    }

    fun setCycle(cycle: Boolean) {
        this.cycle = cycle
    }

    fun setBorderAnimation(borderAnimation: Boolean) {
        this.borderAnimation = borderAnimation
    }

    fun setSlideBorderMode(slideBorderMode: SlideBorderMode) {
        this.slideBorderMode = slideBorderMode
    }

    private fun scrollOnce() {
        val count = adapter?.count ?: return
        if (count <= 1) return
        // LEFT moves the pages to the left, so the next page comes in.
        val next = if (direction == Direction.LEFT) currentItem + 1 else currentItem - 1
        when {
            next in 0 until count -> setCurrentItem(next, true)
            cycle -> setCurrentItem(if (next < 0) count - 1 else 0, borderAnimation)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // TO_PARENT hands a drag past the first or last page on to the parent.
        if (slideBorderMode == SlideBorderMode.TO_PARENT) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> touchX = ev.x
                MotionEvent.ACTION_MOVE -> {
                    val last = (adapter?.count ?: 0) - 1
                    val pastBorder = (currentItem == 0 && ev.x > touchX) || (currentItem == last && ev.x < touchX)
                    parent?.requestDisallowInterceptTouchEvent(!pastBorder)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private class DurationScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {
        var factor = 1.0

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, (duration * factor).toInt())
        }
    }
}
