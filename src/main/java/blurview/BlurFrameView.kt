package blurview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * The outline of the square area, shown while it is moved. Its size matches the area views; width
 * and height are kept only for the shared constructor.
 */
class BlurFrameView(
    context: Context?,
    width: Int,
    height: Int,
    touchListener: OnTouchListener?
) : View(context) {
    private var centerX = 0f
    private var centerY = 0f
    private var areaRotation = 0f
    private var halfSize = 0f
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        setARGB(0xb2, 0xff, 0xff, 0xff)
        strokeWidth = 3.0f
    }

    init {
        setOnTouchListener(touchListener)
    }

    fun initFrame(cx: Float, cy: Float, rotation: Float, size: Float) {
        centerX = cx
        centerY = cy
        areaRotation = rotation
        halfSize = size
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.rotate(areaRotation, centerX, centerY)
        canvas.drawRect(
            centerX - halfSize, centerY - halfSize,
            centerX + halfSize, centerY + halfSize, strokePaint
        )
        canvas.restore()
    }
}
