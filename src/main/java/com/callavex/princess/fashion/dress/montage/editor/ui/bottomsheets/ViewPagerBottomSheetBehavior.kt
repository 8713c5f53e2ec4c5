package com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * Bottom sheet behavior for a sheet holding a ViewPager: the state changes go to stateCallback, and
 * updateScrollingChild makes the behavior look for the scrolling child of the page now shown.
 */
class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract class SheetStateCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)

        abstract fun onSlide(bottomSheet: View)
    }

    var stateCallback: SheetStateCallback? = null

    private var sheet: WeakReference<V>? = null

    init {
        addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                stateCallback?.onStateChanged(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                stateCallback?.onSlide(bottomSheet)
            }
        })
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = WeakReference(child)
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    /**
     * The behavior finds its scrolling child while laying out the sheet, so a new layout pass
     * picks the child of the current page.
     */
    fun updateScrollingChild() {
        sheet?.get()?.requestLayout()
    }
}
