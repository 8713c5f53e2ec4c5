/*
 * Grid layout manager that picks its span count from the available size and a fixed column width.
 * The span count starts at 1. Before each layout, onLayoutChildren recomputes it when the width or
 * height has changed or the column width was just set.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.views

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class GridAutoFitLayoutManager : GridLayoutManager {
    private var columnWidth = 0

    private var lastWidth = 0
    private var lastHeight = 0
    private var spanCountDirty = true

    constructor(context: Context, columnWidth: Int) : super(
        context,
        1
    ) {
        // A zero or negative width falls back to 48dp, converted to pixels for the screen density.
        val newColumnWidth = if (columnWidth <= 0) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48f,
                context.resources.displayMetrics
            ).toInt()
        } else columnWidth
        if (newColumnWidth > 0 && newColumnWidth != this.columnWidth) {
            this.columnWidth = newColumnWidth
            spanCountDirty = true
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val width = width
        val height = height
        if (columnWidth > 0 && width > 0 && height > 0 && (spanCountDirty
                    || lastWidth != width || lastHeight != height)
        ) {
            val totalSpace = if (orientation == RecyclerView.VERTICAL) {
                width - paddingRight - paddingLeft
            } else {
                height - paddingTop - paddingBottom
            }
            // Divides the space across the scroll direction by the column width, with at least 1
            // span: 1080 px minus 40 px padding with 300 px columns gives 3 spans.
            val spanCount = max(1, totalSpace / columnWidth)
            setSpanCount(spanCount)
            spanCountDirty = false
        }
        lastWidth = width
        lastHeight = height

        super.onLayoutChildren(recycler, state)
    }
}
