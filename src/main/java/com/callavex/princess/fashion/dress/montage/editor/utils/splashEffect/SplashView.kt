/*
 * Shows a gray copy of the source image through a zoomable matrix and paints brush paths whose
 * shader samples the colored source, so strokes reveal color. Pinch gestures change saveScale and
 * matrixMain; onScaleEnd, size changes and fitToView then call updateStrokeScale, which derives
 * the shared strokeScale and sets brush width, blur and shader alignment from it. initPaints needs
 * SplashEffectFragment's bitmaps to be set and must run before anything uses the paths and paints.
 * onDraw clips to the visible image bounds and draws the paths only while draw is true.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.download.StickerTouchListener
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment
import kotlin.math.roundToInt

class SplashView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    /**
     * Alpha from 0 to 255, applied to the brush by updateStrokeAlpha.
     */
    var opacity = 240
    var coloring = Color.WHITE
    var initialized = false

    /**
     * Brush radius before scaling; the stroke width is radius times strokeScale.
     */
    var radius = 150f
    var strokePath: Path? = null
    var maskPath: Path? = null
    var tempPath: Path? = null
    private var strokePaint: Paint? = null
    private var fillPaint: Paint? = null
    var brushPaint: Paint? = null
    private var maskRect: Rect? = null
    private var maskPaint: Paint? = null
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    /**
     * onScaleBegin turns 1 or 3 into 3 and any other value into 2.
     */
    var mode = 0
    /**
     * Gates path drawing in onDraw and is cleared when a pinch begins.
     */
    var draw = false
    var canvas: Canvas? = null

    // Remember some things for zooming
    var last = PointF()
    var start = PointF()
    var minScale = 1f
    var maxScale = 5f
    var saveScale = 1f
    private var imageWidth = 0f
    private var imageHeight = 0f
    var viewWidth = 0
    var viewHeight = 0
    private var lastHeight = 0
    private var measured = false
    var lastEventCount = -1
    var fingerCount = -1
    var matrixMain: Matrix? = null
    var splashBitmap: Bitmap? = null
    /**
     * Cached matrixMain values, refreshed after each matrix change.
     */
    lateinit var m: FloatArray
    private var appContext: Context

    // Scale detector
    var scaleDetector: ScaleGestureDetector? = null
    var center = PointF()
    private var shader: BitmapShader? = null
    var points: ArrayList<PointF>? = null
    var drawingBitmap: Bitmap? = null

    /**
     * The last touch in image coordinates, set by StickerTouchListener.
     */
    var touchPointX = 0f
    var touchPointY = 0f


    init {
        appContext = context
        // ImageView adjusting
        isClickable = true
        appContext = context
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        matrixMain = Matrix()
        m = FloatArray(9)
        // With the MATRIX scale type, matrixMain alone decides where the bitmap is drawn.
        imageMatrix = matrixMain
        scaleType = ScaleType.MATRIX

        // Image dragging
        setOnTouchListener(StickerTouchListener(this, 2))
        initialized = true
    }

    private inner class ScaleListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Scaling started
            mode = if (mode == 1 || mode == 3) 3 else 2
            draw = false
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scaling
            var mScaleFactor: Float = detector.scaleFactor
            val origScale = saveScale
            saveScale *= mScaleFactor
            // Clamping corrects the factor so that the total lands on the limit; for example,
            // saveScale 4.5 times 1.2 would be 5.4, so the factor becomes 5 / 4.5, about 1.11.
            if (saveScale > maxScale) {
                saveScale = maxScale
                mScaleFactor = maxScale / origScale
            } else if (saveScale < minScale) {
                // Likewise the factor lands exactly on minScale, the fitted size.
                saveScale = minScale
                mScaleFactor = minScale / origScale
            }

            // While the scaled image is no larger than the view on an axis, scaling is about the
            // view centre so the image stays centred; otherwise it follows the pinch focus.
            if (imageWidth * saveScale <= viewWidth) {
                matrixMain!!.postScale(
                    mScaleFactor,
                    mScaleFactor,
                    (viewWidth / 2).toFloat(),
                    (viewHeight / 2).toFloat()
                )
            } else if (imageHeight * saveScale <= viewHeight) {
                matrixMain!!.postScale(
                    mScaleFactor,
                    mScaleFactor,
                    (viewWidth / 2).toFloat(),
                    (viewHeight / 2).toFloat()
                )
            } else {
                matrixMain!!.postScale(mScaleFactor, mScaleFactor, detector.focusX, detector.focusY)
            }

            matrixMain!!.getValues(m)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Scaling ended
            val h = SplashEffectFragment.screenWidth
            // The radius shrinks as zoom grows; for example, saveScale 2 gives a radius of 5.
            radius = 10 / saveScale
            try {
                updateStrokeScale()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Worked example: a 1080 by 1920 view with a 2000 by 1000 drawable gives ratios 0.54 and 1.92,
     * so the scale is 0.54, the image is 1080 by 540, it is shifted down by 690, and imageWidth
     * and imageHeight become 1080 and 540.
     */
    fun fitToView() {
        // Fit the image into the view and clamp its translation

        // Get source drawable
        val sourceDrawable = drawable
        if (sourceDrawable == null || sourceDrawable.intrinsicWidth == 0 || sourceDrawable.intrinsicHeight == 0) {
            return
        }

        // Get scaling
        val sourceWidth = sourceDrawable.intrinsicWidth
        val sourceHeight = sourceDrawable.intrinsicHeight
        val widthRatio = viewWidth / sourceWidth.toFloat()
        val heightRatio = viewHeight / sourceHeight.toFloat()
        val scale = widthRatio.coerceAtMost(heightRatio)

        // Center bitmap
        matrixMain!!.setScale(scale, scale)
        val redundantYSpace =
            (viewHeight - scale * sourceHeight.toFloat()) / 2
        val redundantXSpace = (viewWidth - scale * sourceWidth.toFloat()) / 2
        matrixMain!!.postTranslate(redundantXSpace, redundantYSpace)

        // Save scale size and values
        imageWidth = viewWidth - 2 * redundantXSpace
        imageHeight = viewHeight - 2 * redundantYSpace
        imageMatrix = matrixMain
        matrixMain!!.getValues(m)
        refreshMatrixValues()

        // Maximum drag values
        val currentRight = m[Matrix.MTRANS_X]
        val currentTop = m[Matrix.MTRANS_Y]
        // On an axis where the image is smaller than the view, the bounds swap so the translation
        // may range from 0 to the spare space; in the example above, y may lie from 0 to 1380, and
        // 690 needs no shift.
        var maxRight = viewWidth - imageWidth * saveScale
        var maxLeft = 0f
        if (imageWidth * saveScale <= viewWidth) {
            maxLeft = maxRight
            maxRight = 0f
        }
        var maxTop = viewHeight - imageHeight * saveScale
        var maxBottom = 0f
        if (imageHeight * saveScale <= viewHeight) {
            maxBottom = maxTop
            maxTop = 0f
        }
        var deltaX = 0f
        var deltaY = 0f
        // Each delta moves the translation just back inside its allowed range, and it is zero when
        // the translation is already inside.
        deltaX = if (currentRight < maxRight) -currentRight + maxRight else {
            if (currentRight > maxLeft)
                -currentRight + maxLeft
            else {
                0f
            }
        }
        deltaY = if (currentTop < maxTop) -currentTop + maxTop else {
            if (currentTop > maxBottom)
                -currentTop + maxBottom
            else {
                0f
            }
        }
        if (deltaX != 0f || deltaY != 0f) matrixMain!!.postTranslate(deltaX, deltaY)
        matrixMain!!.getValues(m)
        updateStrokeScale()
    }

    /**
     * Builds the drawing bitmap, paths and paints from SplashEffectFragment's bitmaps, which must
     * be non-null here.
     */
    @SuppressLint("WrongConstant")
    fun initPaints() {
        splashBitmap = SplashEffectFragment.sourceBitmap
        val brush = SplashEffectFragment.grayBitmap
        drawingBitmap = Bitmap.createBitmap(brush!!)
        setImageBitmap(drawingBitmap)
        canvas = Canvas(drawingBitmap!!)

        // Set paths and paints
        strokePath = Path()
        tempPath = Path()
        maskPath = Path()

        strokePaint = Paint()
        strokePaint!!.apply {
            isAntiAlias = true
            isDither = true
            color = ContextCompat.getColor(appContext, R.color.colorAccent)
            // About 2 dp in pixels; for example, an xdpi of 320 gives 4.
            strokeWidth = (appContext.resources.displayMetrics.xdpi / 160 * 2).roundToInt().toFloat()
            style = Paint.Style.STROKE
        }

        brushPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        brushPaint!!.apply {
            style = Paint.Style.STROKE
            strokeWidth = radius
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        // Software rendering keeps the BlurMaskFilter set in updateStrokeScale drawn, since
        // hardware acceleration ignores mask filters on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        fillPaint = Paint()
        fillPaint!!.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        maskPaint = Paint()
        maskPaint!!.apply {
            // With SRC_IN, a bitmap drawn by this paint keeps only the parts over pixels already
            // present in the mask bitmap.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        // Size determines approximate size of mask
        val maskWidth = 100
        val maskHeight = 100
        maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(maskBitmap!!)
        maskRect = Rect(0, 0, maskWidth, maskHeight)

        // Set shaders
        val grayBitmapPaint = Paint(brushPaint)
        grayBitmapPaint.shader = BitmapShader(
            SplashEffectFragment.grayBitmap!!,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        shader = BitmapShader(
            splashBitmap!!,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        // The brush samples the colored source image, so painted paths show color over the gray
        // drawing.
        brushPaint!!.shader = shader
        val canvasPaint = Paint(brushPaint)
    }

    /**
     * Rebuilds the brush shader from the current splashBitmap, then updateStrokeScale realigns it
     * with the matrix.
     */
    fun resetShader() {
        shader =
            BitmapShader(splashBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        brushPaint!!.shader = shader
        updateStrokeScale()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateStrokeScale()
    }

    /**
     * Exceptions, such as a null source bitmap, are printed, and the remaining settings in this
     * method are skipped.
     */
    fun updateStrokeScale() {
        try {
            val h = SplashEffectFragment.screenWidth
            val source = SplashEffectFragment.sourceBitmap
            // For a landscape source this is screenWidth over source width times saveScale;
            // otherwise it is imageHeight over source height times saveScale. For example, screen
            // 1080, source 2160 by 1080 and saveScale 2 give 1.0.
            strokeScale = when {
                source!!.width > SplashEffectFragment.sourceBitmap!!.height -> {
                    (SplashEffectFragment.screenWidth.toFloat() / SplashEffectFragment.sourceBitmap!!.width) * saveScale
                }
                else -> {
                    (imageHeight / SplashEffectFragment.sourceBitmap!!.height) * saveScale
                }
            }

            brushPaint!!.strokeWidth = radius * strokeScale
            // The blur scales with zoom, and giving the shader the view matrix keeps the colored
            // source aligned with the displayed gray image.
            brushPaint!!.maskFilter = BlurMaskFilter(strokeScale * 15, BlurMaskFilter.Blur.NORMAL)
            brushPaint!!.shader.setLocalMatrix(matrixMain)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies a 200 by 200 area of a capture of this view, centred on center, into the 100 by 100
     * mask at half size, over a white fill.
     */
    fun drawMask() {
        try {
            val tempBitmap: Bitmap? =
                AppUtils.captureView(this)

            if (tempBitmap != null) {
                maskCanvas!!.drawRect(maskRect!!, fillPaint!!)
                // For example, a center of (300, 400) copies x 200 to 400 and y 300 to 500.
                maskCanvas!!.drawBitmap(
                    tempBitmap,
                    Rect(center.x.toInt() - 100,
                        center.y.toInt() - 100,
                        center.x.toInt() + 100,
                        center.y.toInt() + 100
                    ), maskRect!!, maskPaint)
            } else {
                return
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Reapplies the scaled stroke width and opacity; any failure, such as paints that are not yet
     * built, is silently ignored.
     */
    fun updateStrokeAlpha() {
        try {
            brushPaint!!.strokeWidth = radius * strokeScale
            brushPaint!!.alpha = opacity
        } catch (ignored: Exception) {
        }
    }

    fun refreshMatrixValues() {
        matrixMain!!.getValues(m)
    }

    /**
     * Records the view size from the first measure pass in which both sides are non-zero; once
     * measured is set, later passes do not update it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!measured) {
            // Get view dimensions
            viewWidth = MeasureSpec.getSize(widthMeasureSpec)
            viewHeight = MeasureSpec.getSize(heightMeasureSpec)

            // Only perform fitToView once
            if ((lastHeight != viewWidth || lastHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {
                lastHeight = viewHeight
                // Fitting happens only while the image is unzoomed.
                if (saveScale == 1f) fitToView()
                measured = true
            }
        }
    }

    /**
     * The clip is the on-screen image rectangle, so strokes cannot spill into the empty bands
     * around the fitted image.
     */
    override fun onDraw(canvas: Canvas) {
        // Set clipping for stroke drawing
        val values = FloatArray(9)
        matrixMain!!.getValues(values)
        val imageLeft = values[Matrix.MTRANS_X].toInt()
        val imageTop = values[Matrix.MTRANS_Y].toInt()
        super.onDraw(canvas)

        var clipTop = imageTop.toFloat()
        var clipBottom = (imageHeight * saveScale + imageTop)
        val clipLeft = imageLeft.toFloat()
        val clipRight = (imageWidth * saveScale + imageLeft)
        // The top and bottom are clamped to the view; for example, imageTop -200, imageHeight 540
        // and saveScale 3 give a clip from 0 to 1420 in a 1920-high view.
        clipBottom = if (imageTop < 0) {
            clipTop = 0f
            if (clipBottom > viewHeight) viewHeight.toFloat() else clipBottom
        } else {
            if (clipBottom > viewHeight) viewHeight.toFloat() else clipBottom
        }
        val clipRect = RectF(
            clipLeft,
            clipTop,
            clipRight,
            clipBottom
        )
        canvas.clipRect(clipRect)

        // Draw fill and stroke
        if (draw) {
            // This paints the color-revealing path first, then draws the accent outline path over
            // it.
            canvas.drawPath(maskPath!!, brushPaint!!)
            canvas.drawPath(strokePath!!, strokePaint!!)
        }
    }

    companion object {
        /**
         * Shared by every SplashView and read by SplashBrushView to size its preview circle.
         */
        var strokeScale = 0f
    }
}
