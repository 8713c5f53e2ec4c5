/*
 * Previews the splash brush as a circle centred in the view, sized by a ratio times SplashView's
 * shared strokeScale, and enlarges its own layout when the circle outgrows it.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import brush.BrushConfig

class SplashBrushView(
    context: Context?,
    attrs: AttributeSet?
) : View(context, attrs) {
    var brushSize: BrushConfig? = BrushConfig()
    private var isFilled = true
    private var shapeRadiusRatio = 0f
    var opacity = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        if (width == 0 || height == 0) {
            return
        }
        val cx = width / 2f
        val cy = height / 2f
        // This is half of ratio times strokeScale; for example, ratio 100 and strokeScale 2 give a
        // radius of 100.
        val radius = shapeRadiusRatio * SplashView.strokeScale / 2

        // Grow the view when the brush circle no longer fits
        if (radius.toInt() * 2 > 150) {
            // The cast requires a RelativeLayout parent; a radius of 100 makes the view 240 by
            // 240, leaving 20 pixels around the circle.
            val params = layoutParams as RelativeLayout.LayoutParams
            params.height = (2 * radius).toInt() + 40
            params.width = (2 * radius).toInt() + 40
            params.alignWithParent = true
            layoutParams = params
        }

        val config = brushSize!!
        val dir = Path.Direction.CCW
        var path: Path?
        path = config.path
        // The path is owned by the shared BrushConfig, so it is cleared before this circle is
        // added.
        path!!.reset()
        path.addCircle(cx, cy, radius, dir)
        canvas.drawPath(path, config.fillPaint)
        // When not filled, the same circle is drawn again with the stroke paint as an outline over
        // the fill.
        if (!isFilled) {
            path = config.path
            canvas.drawPath(path!!, config.strokePaint)
        }
    }

    fun setBrushSize(isFilled: Boolean) {
        this.isFilled = isFilled
    }

    fun setShapeRadiusRatio(ratio: Float) {
        shapeRadiusRatio = ratio
    }
}
