/*
 * Relative layout that creates a single image view, centers it so it fills the layout, and can
 * load its drawable from the layout attributes. The source getter hands out that view after
 * setting it to stretch its image to the full view bounds.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.views.editor

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.callavex.princess.fashion.dress.montage.editor.R

open class EditorView constructor(
    context: Context?,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    private var sourceView: ImageView? = null

    init {
        val imageView = ImageView(getContext()).also {
            sourceView = it
        }
        with(imageView) {
            id = 1
            setAdjustViewBounds(true)
        }
        val params: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        params.addRule(CENTER_IN_PARENT, TRUE)
        attrs?.let {
            val ta = getContext().obtainStyledAttributes(it, R.styleable.EditorView)
            with(ta) {
                // Index 0 of the EditorView styleable supplies an optional starting image.
                getDrawable(0)?.let {
                    sourceView!!.setImageDrawable(it)
                }
            }
        }
        val paramsImg = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        paramsImg.addRule(CENTER_IN_PARENT, TRUE)
        paramsImg.addRule(ALIGN_TOP, 1)
        paramsImg.addRule(ALIGN_BOTTOM, 1)
        addView(sourceView, params)
    }
    val source:ImageView? get() {
            // Set on every read, so any scale type applied elsewhere is replaced whenever source
            // is read.
            sourceView!!.scaleType = ImageView.ScaleType.FIT_XY
            return sourceView
        }
}
