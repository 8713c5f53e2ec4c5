/*
 * Touch events grow the stroke in progress in path; on release it is stored with its own copy of
 * the paint. Each onDraw clears the offscreen bitmap, replays every stored stroke plus the one in
 * progress, then copies the bitmap to the screen. Nothing draws until the view first gets a
 * non-zero size.
 */
package brush

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import java.util.Stack

/**
 * The neon brush layer of PhotoEditorView. Each finger stroke becomes a glowing path kept in
 * undoStack; undone strokes wait in redoStack. Every stroke ends with onViewAdded, so BrushHistory
 * records one entry per stroke.
 */
class BrushDrawingView(context: Context) : View(context) {
    val undoStack = Stack<Pair<Path, Paint>>()
    val redoStack = Stack<Pair<Path, Paint>>()
    val undoEraserStack = Stack<Pair<Path, Paint>>()
    val redoEraserStack = Stack<Pair<Path, Paint>>()
    var changeListener: BrushViewChangeListener? = null

    /**
     * Draws on a software bitmap, where the blur of the glow works on every API level.
     */
    var bitmapCanvas: Canvas? = null
    private var bitmap: Bitmap? = null
    private var path: Path? = null
    private var opacity = 255
    private val brushPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 25f
        color = Color.RED
        // SOLID keeps the stroke opaque inside and adds a 15-pixel soft halo outside it, which
        // gives the glow.
        maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.SOLID)
    }

    fun setBrushViewChangeListener(listener: BrushViewChangeListener) {
        changeListener = listener
    }

    fun setBrushColor(color: Int) {
        brushPaint.color = color
        // Setting color also replaces alpha with the color's own, so the stored opacity is applied
        // again; 0x80FF0000 with opacity 255 draws fully opaque red.
        brushPaint.alpha = opacity
    }

    fun setBrushSize(size: Float) {
        brushPaint.strokeWidth = size
    }

    fun setOpacity(opacity: Int) {
        this.opacity = opacity
        brushPaint.alpha = opacity
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // A resize replaces the bitmap without losing strokes, since onDraw repaints all of
            // them from undoStack.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmapCanvas = Canvas(bitmap!!)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val layer = bitmap ?: return
        layer.eraseColor(Color.TRANSPARENT)
        for ((strokePath, paint) in undoStack) bitmapCanvas?.drawPath(strokePath, paint)
        path?.let { bitmapCanvas?.drawPath(it, brushPaint) }
        canvas.drawBitmap(layer, 0f, 0f, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Other actions, such as ACTION_CANCEL or a second finger, return false and leave an
        // unfinished path drawn until the next down replaces it.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path = Path().apply { moveTo(event.x, event.y) }
            MotionEvent.ACTION_MOVE -> path?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> path?.let {
                it.lineTo(event.x, event.y)
                // Copying the paint keeps this stroke's color, size and opacity when the brush
                // changes later; a new stroke empties the redo stack.
                undoStack.push(Pair(it, Paint(brushPaint)))
                redoStack.clear()
                path = null
                changeListener?.onViewAdded(this)
            }
            else -> return false
        }
        invalidate()
        return true
    }
}
