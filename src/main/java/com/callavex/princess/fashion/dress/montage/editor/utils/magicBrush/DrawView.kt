/*
 * Lets the user either scatter randomly sized, randomly rotated copies of supplied images around
 * the finger (paint mode) or clear pixels along a round stroke (erase mode). Both modes draw into
 * one ARGB layer bitmap, which onDraw copies to the screen. onTouchEvent routes each gesture by
 * drawMode: paint goes through stampAt, which lazily creates the layer and calls drawStamp nine
 * times per point, while erase draws a path with a CLEAR-mode paint. The shared drawingActive flag
 * decides whether onDraw adds the red cursor circle. setBitmap must supply at least one image
 * before painting draws anything.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.magicBrush

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import java.util.Random
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class DrawView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {


    // bitmap, canvas & paint
    private var bitmap: Bitmap? = null

    /**
     * These are the source images for stamps, and drawStamp picks one of them for every stamp it
     * draws.
     */
    private var bitmapList = ArrayList<Bitmap>()
    /**
     * This canvas is reused and only points at the layer after stampAt has run, so eraser strokes
     * land on the same pixels as the stamps.
     */
    private val canvas = Canvas()
    private val bitmapPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        color = Color.WHITE
        isAntiAlias = true
    }
    /**
     * The init block makes this a round CLEAR-mode stroke, so drawing with it turns pixels
     * transparent instead of adding colour.
     */
    val strokePaint = Paint()

    val cursorPaint = Paint().apply {
        color = Color.RED
        style = Paint.Style.STROKE
        // xdpi/160 converts density-independent units to pixels, so on a 320-xdpi screen the
        // 2-unit cursor line is 4 px wide.
        strokeWidth = (context!!.resources.displayMetrics.xdpi / 160 * 2).roundToInt().toFloat()
    }

    private var lastX = 0f
    private var lastY = 0f
    /**
     * stampAt divides the view width by this value to get the stamp spacing, so a 1080-px view
     * gives 216.
     */
    var penBrushSize = 5
    /**
     * This sets the eraser width in xdpi/160 units and the cursor radius, and it is reloaded from
     * the eraser seek bar on each touch down.
     */
    var brushSize = 25
    /**
     * The spacing stays 0 until the first stampAt, so the first distance check always passes.
     */
    private var stepSize = 0
    val random = Random()
    private var maxStampSize = 50.0

    var drawMode: DrawMode = DrawMode.PAINT

    private var path = android.graphics.Path()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            val x = event.x
            val y = event.y

            val eraser = DrawMode.ERASE
            val paint = DrawMode.PAINT

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // MagicBrushFragment is told true at touch down and false at touch up.
                    MagicBrushFragment.PanelVisibility.setPanelVisibility(true)

                    lastX = x
                    lastY = y

                    if (drawMode == eraser) {
                        // A seek bar progress of 10 on a 320-xdpi screen gives a 20 px eraser
                        // stroke.
                        brushSize = MagicBrushFragment.eraserSeekBar!!.progress;
                        strokePaint.strokeWidth =
                            (context.resources.displayMetrics.xdpi / 160 * brushSize)
                                .roundToInt().toFloat()
                        path = android.graphics.Path()
                        path.moveTo(x, y)
                        // This one-pixel diagonal segment lets a tap with no movement still clear
                        // a round dot.
                        path.lineTo(x + 1f, y + 1f)
                        canvas.drawPath(path, strokePaint)
                        postInvalidate()
                        drawingActive = true
                    } else {
                        stampAt(x, y)
                    }
                }


                MotionEvent.ACTION_UP -> {

                    MagicBrushFragment.PanelVisibility.setPanelVisibility(false)

                    val dx = Math.abs(x - lastX)
                    val dy = Math.abs(y - lastY)
                    if (drawMode == paint) {
                        // A new cluster is stamped only after the finger moves at least twice the
                        // spacing in x or y, for example 432 px when stepSize is 216.
                        if (dx >= stepSize * 2 || dy >= stepSize * 2) {
                            lastX = x
                            lastY = y
                            stampAt(x, y)
                        }
                    } else if (drawMode == eraser) {
                        lastX = x
                        lastY = y
                        // Clearing the flag stops onDraw from drawing the cursor circle.
                        drawingActive = false
                        path.lineTo(x, y)
                        path.reset()
                        canvas.drawPath(path, strokePaint)
                        postInvalidate()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = Math.abs(x - lastX)
                    val dy = Math.abs(y - lastY)
                    if (drawMode == paint) {
                        if (dx >= stepSize * 2 || dy >= stepSize * 2) {
                            lastX = x
                            lastY = y
                            stampAt(x, y)
                        }
                    } else if (drawMode == eraser) {
                        // Updating the last point on every eraser move keeps the cursor circle
                        // under the finger.
                        lastX = x
                        lastY = y
                        drawingActive = true
                        path.lineTo(x, y)
                        canvas.drawPath(path, strokePaint)
                        postInvalidate()
                    }
                }
            }
            // Returning true in both paths keeps this view receiving the rest of the gesture, even
            // after an error.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (out: OutOfMemoryError) {
            out.printStackTrace()
        }
        return true
    }


    enum class DrawMode {
        PAINT, ERASE
    }

    // init paint

    init {
        strokePaint.apply {
            alpha = 0x00
            color = Color.TRANSPARENT
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            isAntiAlias = true
            // This is the starting eraser width from the default brushSize of 25, which is 25 px
            // on a 160-xdpi screen.
            strokeWidth = (this@DrawView.context.resources.displayMetrics.xdpi / 160 * brushSize).roundToInt()
                .toFloat()
        }
    }

    /**
     * The list is kept as given. If it is empty, nextInt(0) throws inside drawStamp, the exception
     * is caught there, and no stamp appears.
     */
    fun setBitmap(arrayList: ArrayList<Bitmap>) {
        bitmapList = arrayList
    }

    /**
     * Reset: wipes every stamp and erased stroke from the painted layer.
     */
    fun clearDrawing() {
        bitmap?.eraseColor(Color.TRANSPARENT)
        postInvalidate()
    }

    fun drawStamp(height: Int, width: Int, x: Int, y: Int, canvas: Canvas?) {
        try {
            val stampBitmap = if (bitmapList.size == 1) {
                bitmapList[0]
            } else {
                bitmapList[Random().nextInt(bitmapList.size)]
            }
            val matrix = Matrix()
            matrix.reset()
            val src =
                RectF(0f, 0f, stampBitmap.width.toFloat(), stampBitmap.height.toFloat())
            val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // CENTER fits the image inside the box while keeping its aspect ratio. For example, a
            // 200x100 image in a 50x50 box scales by 0.25 to 50x25 and is offset 12.5 down. The
            // matrix then moves it to (x, y) and rotates it 0–359° about the box centre.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            matrix.postTranslate(x.toFloat(), y.toFloat())
            matrix.postRotate(Random().nextInt(360).toFloat(), (width / 2 + x).toFloat(), (height / 2 + y).toFloat())

            canvas!!.drawBitmap(stampBitmap, matrix, bitmapPaint)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stampAt(x: Float, y: Float) {
        try {
            val height: Int = this.height
            val width: Int = this.width
            // The spacing is recomputed from the current width on every call and also caps the
            // stamp size.
            stepSize = width / penBrushSize
            maxStampSize = stepSize.toDouble()
            // The layer is created once, at the view size of the first stamp.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            }
            canvas.setBitmap(bitmap)
            // The centre stamp gets a random size from 0 up to the spacing and is centred on the
            // touch point.
            val centerSize: Int = (maxStampSize * random.nextFloat()).toInt()
            drawStamp(centerSize, centerSize, x.toInt() - (centerSize / 2), y.toInt() - (centerSize / 2), canvas)
            val offset = Random()
            var angle = offset.nextInt(360)
            // This ring has three stamps at radius stepSize/2, 120° apart from a random start.
            // With a radius of 108 and an angle of 0, a stamp lands at (x+108, y).
            for (i in 0..2) {
                val innerSize: Int = (maxStampSize * random.nextFloat()).toInt()
                val innerX: Int = ((stepSize / 2).toFloat() * cos(Math.toRadians(angle.toDouble())).toFloat() + x).toInt()
                val innerY: Int = ((stepSize / 2).toFloat() * sin(Math.toRadians(angle.toDouble())).toFloat() + y).toInt()
                drawStamp(innerSize, innerSize, innerX - (innerSize / 2), innerY - (innerSize / 2), canvas)
                angle += 120
            }
            var outerAngle = offset.nextInt(360)
            // This outer ring has six stamps at radius stepSize, 60° apart from a second random
            // start, which makes nine stamps per call in total.
            for (i in 0..5) {
                val outerSize: Int = (maxStampSize * random.nextFloat()).toInt()
                val outerX: Int = (stepSize.toFloat() * cos(Math.toRadians(outerAngle.toDouble())).toFloat() + x).toInt()
                val outerY: Int = (stepSize.toFloat() * sin(Math.toRadians(outerAngle.toDouble())).toFloat() + y).toInt()
                drawStamp(outerSize, outerSize, outerX - (outerSize / 2), outerY - (outerSize / 2), canvas)
                outerAngle += 60
            }
            postInvalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
            if (drawingActive) {
                // The radius uses integer division, so a brushSize of 25 gives 12+25 = 37 px, not
                // scaled by density.
                canvas.drawCircle(lastX, lastY, (brushSize / 2 + brushSize).toFloat(), cursorPaint)
            }
        }
    }

    companion object {

        /**
         * Every DrawView instance shares this flag. Only erase mode sets it, to true on down and
         * move and false on up.
         */
        var drawingActive = false
    }

}
