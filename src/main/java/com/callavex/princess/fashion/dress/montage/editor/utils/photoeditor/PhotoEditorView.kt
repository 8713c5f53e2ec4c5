package com.callavex.princess.fashion.dress.montage.editor.utils.photoeditor

import android.content.Context
import android.util.AttributeSet
import brush.BrushDrawingView
import com.callavex.princess.fashion.dress.montage.editor.utils.views.editor.EditorView

/**
 * An EditorView with a brush layer over its source image. The layer is made on the first
 * getBrushDrawingView call, so an editor that never draws keeps its touches.
 */
class PhotoEditorView(context: Context?, attrs: AttributeSet?) : EditorView(context, attrs) {
    private var brushDrawingView: BrushDrawingView? = null

    fun getBrushDrawingView(): BrushDrawingView? {
        if (brushDrawingView == null) {
            brushDrawingView = BrushDrawingView(context)
            // Over the source image (id 1), as large as this view.
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.addRule(CENTER_IN_PARENT, TRUE)
            params.addRule(ALIGN_TOP, 1)
            params.addRule(ALIGN_BOTTOM, 1)
            addView(brushDrawingView, params)
        }
        return brushDrawingView
    }
}
