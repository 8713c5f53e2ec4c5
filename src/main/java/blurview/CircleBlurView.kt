package blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View

/**
 * Lays the blurred image over the photo, stretched to width x height, except inside a circle, where
 * the photo underneath stays sharp.
 */
class CircleBlurView(
    context: Context?,
    private val viewWidth: Int,
    private val viewHeight: Int,
    touchListener: OnTouchListener?
) : View(context) {
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private var blurBitmap: Bitmap? = null
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        setOnTouchListener(touchListener)
    }

    /**
     * Coordinates are divided by scale; size is the radius. overlay and blur are the same blurred
     * image here; blur is the one drawn.
     */
    fun initCircle(scale: Int, cx: Float, cy: Float, size: Float, overlay: Bitmap?, blur: Bitmap?) {
        centerX = cx / scale
        centerY = cy / scale
        radius = size / scale
        blurBitmap = blur
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = blurBitmap ?: return
        val layer = canvas.saveLayer(null, null)
        canvas.drawBitmap(bitmap, null, Rect(0, 0, viewWidth, viewHeight), null)
        canvas.drawCircle(centerX, centerY, radius, clearPaint)
        canvas.restoreToCount(layer)
    }
}
