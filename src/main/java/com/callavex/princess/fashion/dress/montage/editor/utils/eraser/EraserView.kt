/*
 * An image view that keeps an editable copy of a bitmap and changes it by touch in one of several
 * modes held in the shared companion mode: brush erasing with a CLEAR paint, restoring with a
 * shader paint, magic-wand clearing of pixels close in colour, lasso selection, and pan-and-zoom
 * of the parent view. setImageBitmap must run before any touch, since it creates editedBitmap and
 * the canvas bound to it, and its first call also stores originalBitmap. onTouch turns
 * single-pointer events into paths or taps shifted up by offsetPx, feeds a magnifier shader to the
 * EraserCursorView and invalidates; onDraw then paints the pending brush path into the edited
 * bitmap and draws cursor overlays. Finished brush strokes go into six parallel history lists
 * indexed by historyIndex, and undo and redo rebuild the image from originalBitmap by replaying
 * entries up to that index.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.eraser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import image.BitmapUtils
import image.EraserCursorView
import image.EraserHistoryTask
import java.util.LinkedList
import java.util.Vector
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class EraserView(context: FragmentActivity) :
    AppCompatImageView(context), View.OnTouchListener {

    /**
     * Set to true when a magic-wand tap submits an EraserHistoryTask and blocks further
     * submissions while true; this class never sets it back to false.
     */
    var pickingColor: Boolean = false
    /**
     * Set on each brush ACTION_MOVE; the block after the mode handling in onTouch consumes it and
     * clears it again.
     */
    var strokePending: Boolean = false
    /**
     * Tells onDraw that the touch moved in a brush mode, so the current path must be painted into
     * the edited bitmap on the next frame.
     */
    var brushDirty: Boolean = false
    /**
     * Unedited copy taken on the first setImageBitmap call only; undo and redo rebuild
     * editedBitmap from it, so it must be set before either is called.
     */
    var originalBitmap: Bitmap? = null
    var touchPoint: Point? = null
    var lastX = 0f
    var lastY = 0f
    /**
     * The bitmap that is shown and changed; every edit goes through canvas, which setImageBitmap
     * binds to it.
     */
    var editedBitmap: Bitmap? = null
    /**
     * Source pixels for floodFillMask; setMODE recycles it and sets it to null when leaving
     * magic-wand mode.
     */
    var shaderBitmap: Bitmap? = null
    private var shaderView: EraserCursorView? = null
    var undoRedoListener: UndoRedoListener? = null
    /**
     * Set by the offset setter and setRadius; while true, onDraw skips painting the pending path
     * for one frame and then clears it.
     */
    var needsRefresh = false
    private var bitmapWidth = 0
    var actionListener: StrokeListener? = null
    var canvas: Canvas? = null
    private var bitmapHeight = 0

    /**
     * Scale factor used by the gesture handler when useGestureScale is false.
     */
    val DEFAULT_SCALE = 1.0f
    var scale = 1.0f
    /**
     * Mode codes compared with the companion mode: 1 brush erase, 2 magic wand, 3 lasso, 4
     * restore; mode 0, which has no constant, pans and zooms the parent view.
     */
    private val modeDraw: Int = 1
    private val modeLasso: Int = 3
    private val modeRestore: Int = 4
    val modeMagicWand: Int = 2
    /**
     * Largest per-channel difference (red, green, blue, each 0 to 255) that still counts as
     * similar in the colour comparisons; alpha is not compared.
     */
    private var threshold = 30
    private var touchX = 100f
    private var touchY = 100f
    /**
     * brushSizes, brushFilledFlags, paths, lassoFilledList, modeHistory and filledPointLists are
     * parallel: entry i of each describes history step i, so every insert and removal must touch
     * all six at the same index or replay will read mismatched values.
     */
    val brushSizes = ArrayList<Int>()
    var brushSize = 18
    var brushRadiusDp = 18
    val brushFilledFlags = ArrayList<Boolean>()
    val paths = ArrayList<Path>()
    /**
     * Index of the last applied history step; -1 means nothing is applied, so historyIndex + 1 is
     * always the number of undoable steps.
     */
    var historyIndex = -1
    private var lassoIdle: Boolean = true
    var circlePaint = Paint()
    var lassoPaint = Paint()
    private var handleStrokeWidth = 0
    val lassoFilled = true
    private val trackTouch = true
    private val useGestureScale = true
    private var touchEnabled = true
    private val useTranslation = true
    private var lassoPath = Path()
    val lassoFilledList = ArrayList<Boolean>()
    private val maxScale: Float = 8.0f
    private val minScale: Float = 0.5f
    val modeHistory = ArrayList<Int>()
    /**
     * Vertical distance in bitmap pixels between the finger and the point being edited, so the
     * edit point stays visible above the finger.
     */
    var offsetPx: Int = 100
    var offset: Int = 100
        set(value) {
            field = value

            // Dividing by scale keeps the on-screen gap constant while the parent is zoomed: if
            // BitmapUtils.dpToPx returns 300 and scale is 2, offsetPx becomes 150.
            offsetPx = (BitmapUtils.dpToPx(
                getContext(),
                offset
            ) / scale).toInt()

            needsRefresh = true
        }
    /**
     * Which side the magnifier sits on; both magnifier methods flip it only when the finger nears
     * the top corners, so otherwise it keeps its last value.
     */
    private var leftSide = true
    val shapeClearPaint = Paint()
    /**
     * Outline of the bitmap's edge pixels, rebuilt in setImageBitmap and cleared in the magnifier
     * copy by shapeClearPaint.
     */
    val imageBoundsPath = Path()
    var crosshairPaint = Paint()
    var eraserPaint = Paint()
    private var currentPath: Path? = Path()
    private var cursorSize = 18
    private var cursorSizeBase = 18
    /**
     * One list of cleared points per history step; replay of a magic-wand step reads its list and
     * needs it non-null, while brush steps store null here.
     */
    val filledPointLists = ArrayList<Vector<Point>?>()
    val fillPoints: Vector<Point> = Vector<Point>()
    /**
     * Collects every point floodFillMask clears; this class only appends to it.
     */
    var restorePoints: Vector<Point> = Vector<Point>()

    /**
     * Drives pan and zoom of the parent view while mode is 0.
     */
    private val gestureDetector = MultiTouchDetector(
        TransformGestureHandler()
    )
    private var screenWidth = 0

    init {
        handleStrokeWidth = BitmapUtils.dpToPx(getContext(), 2)
        // Sets the companion mode, which is shared by every EraserView, so creating a new view
        // resets the mode for all of them to brush erase.
        mode = 1
        isFocusable = true
        isFocusableInTouchMode = true

        screenWidth = context.resources.displayMetrics.widthPixels
        // brushSize, brushRadiusDp and the cursor sizes hold pixel values from here on, even where
        // the name ends in Dp.
        brushSize = BitmapUtils.dpToPx(getContext(), brushSize)
        brushRadiusDp = BitmapUtils.dpToPx(getContext(), brushRadiusDp)
        cursorSize = BitmapUtils.dpToPx(getContext(), 50)
        cursorSizeBase = BitmapUtils.dpToPx(getContext(), 50)

        // This paint is replaced by buildPaint in onDraw and replay; the setup here only matters
        // before the first brush frame.
        eraserPaint.alpha = 0x0
        eraserPaint.color = 0x0
        eraserPaint.style = Paint.Style.STROKE
        eraserPaint.strokeJoin = Paint.Join.ROUND
        eraserPaint.strokeCap = Paint.Cap.ROUND
        eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        eraserPaint.isAntiAlias = true
        // scale is still 1 at this point, so the width equals brushRadiusDp.
        eraserPaint.strokeWidth = brushRadiusDp / scale

        // The red ring drawn around the touch point in onDraw; its width is divided by scale each
        // frame so it keeps the same on-screen thickness while zoomed.
        circlePaint = Paint().apply {
            isAntiAlias = true
            color = Color.RED
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.MITER
            strokeWidth = handleStrokeWidth / scale
        }
        // Dashed red outline for the lasso path, drawn both in onDraw and in the lasso magnifier
        // copy.
        lassoPaint = Paint().apply {
            isAntiAlias = true
            color = Color.RED
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.MITER
            strokeWidth = handleStrokeWidth / scale
            this.pathEffect = DashPathEffect(floatArrayOf(10f, 20f), 0f)
        }
        // A one-pixel CLEAR stroke, used only to wipe the bitmap edge outline in the brush
        // magnifier copy.
        shapeClearPaint.alpha = 0x0
        shapeClearPaint.style = Paint.Style.STROKE
        shapeClearPaint.strokeJoin = Paint.Join.MITER
        shapeClearPaint.strokeCap = Paint.Cap.SQUARE
        shapeClearPaint.strokeWidth = 1f
        shapeClearPaint.setColor(Color.TRANSPARENT)
        shapeClearPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
    }

    /**
     * Builds a new paint for a history or live stroke, stores it in eraserPaint as well and
     * returns it. Filled paints keep the default stroke width and ignore brushWidth. Mode 1 yields
     * a CLEAR paint that wipes pixels to transparent; mode 4 yields an opaque paint using
     * EraserFragment.backgroundShader; any other mode gets neither xfermode nor shader and keeps
     * alpha 0.
     */
    fun buildPaint(paintMode: Int, brushWidth: Int, filled: Boolean): Paint {
        eraserPaint = Paint()
        eraserPaint.alpha = 0x0
        if (filled) {
            eraserPaint.style = Paint.Style.FILL_AND_STROKE
            eraserPaint.strokeJoin = Paint.Join.MITER
            eraserPaint.strokeCap = Paint.Cap.SQUARE
        } else {
            eraserPaint.style = Paint.Style.STROKE
            eraserPaint.strokeJoin = Paint.Join.ROUND
            eraserPaint.strokeCap = Paint.Cap.ROUND
            eraserPaint.strokeWidth = brushWidth.toFloat()
        }

        eraserPaint.isAntiAlias = true
        if (paintMode == modeDraw) {
            eraserPaint.setColor(Color.TRANSPARENT)
            eraserPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        }
        if (paintMode == modeRestore) {
            // setColor replaces the alpha set above, so the restore paint draws opaque.
            eraserPaint.setColor(Color.WHITE)
            val mBackgroundShader = EraserFragment.backgroundShader
            eraserPaint.setShader(mBackgroundShader)
        }
        return eraserPaint
    }

    // Updates the magnifier for the brush modes, showing the image with its bounds cleared.
    fun updateMagnifierRect(touchX: Float, touchY: Float, rawX: Float, rawY: Float, showCursor: Boolean) {
        if (shaderView != null) {
            try {
                val mFillPaint = Paint()
                // The magnifier only moves sides when the edited point is within the top band
                // given by dpToPx(300); then a finger near the left edge sends it right and one
                // near the right edge sends it left.
                val yOffset = rawY - offsetPx
                if (yOffset < BitmapUtils.dpToPx(
                        getContext(),
                        300
                    )
                ) {
                    if (rawX < BitmapUtils.dpToPx(
                            getContext(),
                            180
                        )
                    ) leftSide = false
                    if (rawX > screenWidth - BitmapUtils.dpToPx(
                            getContext(),
                            180
                        )
                    ) leftSide = true
                }
                // A full-size copy is made on every call so the edge outline can be cleared
                // without changing editedBitmap; an OutOfMemoryError here is caught below and the
                // magnifier keeps its old paint.
                val cursorBitmap =
                    Bitmap.createBitmap(
                        editedBitmap!!.width,
                        editedBitmap!!.height,
                        editedBitmap!!.config
                    )
                val cursorCanvas = Canvas(cursorBitmap)
                cursorCanvas.drawBitmap(
                    editedBitmap!!, 0f, 0f,
                    null
                )
                cursorCanvas.drawPath(imageBoundsPath, shapeClearPaint)
                val transparentShader =
                    BitmapShader(
                        cursorBitmap,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP
                    )
                mFillPaint.shader = transparentShader
                val shaderMatrix = Matrix()
                // The magnifier shows the image at 1.5 times the current zoom, scaled around the
                // touch point.
                val cursorScale = scale * 1.5f
                shaderMatrix.postScale(cursorScale, cursorScale, touchX, touchY)
                var translateX: Float
                // Moves the touch point to a fixed spot dpToPx(75) from the chosen side and from
                // the top: with touchX 400 and dpToPx(75) 200 on the left side, translateX is
                // -200, so the point lands at x 200.
                if (leftSide) translateX =
                    -(touchX - BitmapUtils.dpToPx(
                        getContext(),
                        75
                    ))
                else
                    translateX =
                        -(touchX - (screenWidth - BitmapUtils.dpToPx(
                            getContext(),
                            75
                        )))
                shaderMatrix.postTranslate(
                    translateX,
                    -(touchY - BitmapUtils.dpToPx(
                        getContext(),
                        75
                    ))
                )
                transparentShader.setLocalMatrix(shaderMatrix)
                if (shaderView != null) {
                    // Integer division happens before the 1.5 factor: brushRadiusDp 55 gives 27,
                    // then 40.5, stored as 40.
                    val cursorRadius = ((brushRadiusDp / 2) * 1.5).toInt()
                    shaderView!!.showCursor = showCursor
                    shaderView!!.leftSide = leftSide
                    shaderView!!.square = false
                    shaderView!!.fillPaint = mFillPaint
                    shaderView!!.brushRadius = cursorRadius
                    shaderView!!.invalidate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    // Updates the magnifier for the magic wand and lasso modes.
    fun updateMagnifier(touchX: Float, touchY: Float, rawX: Float, rawY: Float, showCursor: Boolean) {
        // Same side choice, zoom and placement as updateMagnifierRect, but with no edge clearing,
        // and in lasso mode the copy also carries the dashed outline drawn so far.
        if (shaderView != null) {
            try {
                var mBackgroundShader: Shader
                val mFillPaint = Paint()
                val yOffset = rawY - offsetPx
                if (yOffset < BitmapUtils.dpToPx(
                        getContext(),
                        300
                    )
                ) {
                    if (rawX < BitmapUtils.dpToPx(
                            getContext(),
                            180
                        )
                    ) {
                        leftSide = false
                    }
                    if (rawX > screenWidth - BitmapUtils.dpToPx(
                            getContext(),
                            180
                        )
                    ) {
                        leftSide = true
                    }
                }
                // The lasso path is drawn onto a throwaway copy so the outline shows in the
                // magnifier without being written into editedBitmap.
                if (mode == modeLasso) {
                    val drawBitmap =
                        Bitmap.createBitmap(
                            editedBitmap!!.width,
                            editedBitmap!!.height,
                            editedBitmap!!.config
                        )
                    val drawCanvas = Canvas(drawBitmap)
                    drawCanvas.drawBitmap(
                        editedBitmap!!, 0f, 0f,
                        null
                    )
                    lassoPaint.strokeWidth = handleStrokeWidth / scale
                    drawCanvas.drawPath(lassoPath, lassoPaint)
                    mBackgroundShader =
                        BitmapShader(
                            drawBitmap,
                            Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP
                        )
                } else {
                    // Other modes shade the edited bitmap directly, with no copy.
                    mBackgroundShader =
                        BitmapShader(
                            editedBitmap!!,
                            Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP
                        )
                }
                val tx: Float
                mFillPaint.shader = mBackgroundShader
                val shaderMatrix = Matrix()
                val mScaleFactor = scale * 1.5f
                shaderMatrix.postScale(mScaleFactor, mScaleFactor, touchX, touchY)
                if (leftSide) tx =
                    -(touchX - BitmapUtils.dpToPx(
                        getContext(),
                        75
                    ))
                else
                    tx =
                        -(touchX - (screenWidth - BitmapUtils.dpToPx(
                            getContext(),
                            75
                        )))
                shaderMatrix.postTranslate(
                    tx,
                    -(touchY - BitmapUtils.dpToPx(
                        getContext(),
                        75
                    ))
                )
                mBackgroundShader.setLocalMatrix(shaderMatrix)
                if (shaderView != null) {
                    // cursorSize is cursorSizeBase divided by scale, so multiplying by scale gives
                    // back roughly the base size: base 150 at scale 2 gives cursorSize 75, then
                    // 75, then 112.5, stored as 112.
                    val cursorRadius = ((cursorSize * scale / 2f) * 1.5).toInt()
                    shaderView!!.showCursor = showCursor
                    shaderView!!.leftSide = leftSide
                    shaderView!!.square = false
                    shaderView!!.fillPaint = mFillPaint
                    shaderView!!.brushRadius = cursorRadius
                    shaderView!!.invalidate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Changing mode frees the magic-wand source bitmap when leaving that mode, so floodFillMask
     * must not run afterwards until shaderBitmap is set again; leaving lasso mode also hides its
     * outline.
     */
    fun setMODE(newMode: Int) {
        mode = newMode
        if (newMode != modeMagicWand) {
            if (shaderBitmap != null) {
                shaderBitmap!!.recycle()
                shaderBitmap = null
            }
        }
        if (newMode != modeLasso) {
            lassoIdle = true
        }
    }

    /**
     * Row-scan flood fill that reads colours from shaderBitmap and writes the cleared result to
     * editedBitmap, replacing all its pixels. A colour of 0 returns at once. Both bitmaps must be
     * bitmapWidth by bitmapHeight and the start point must lie inside them.
     */
    fun floodFillMask(p: Point, currentColor: Int) {
        if (currentColor == 0) {
            return
        }
        val pixels = IntArray(bitmapWidth * bitmapHeight)
        shaderBitmap!!.getPixels(
            pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
            bitmapHeight
        )
        // poll takes from the head, so queued points are handled in the order they were added.
        val stack = LinkedList<Point>()
        stack.add(p)
        while (stack.size > 0) {
            val pt: Point = stack.poll()
            // A point may be queued more than once; this check skips it when an earlier row scan
            // has already cleared it.
            if (!areColorsSimilarMask(
                    pixels[getPixelAt(pt.x, pt.y, bitmapWidth)],
                    currentColor
                )
            ) continue
            // The rightward run starts one column to the right of the start so the start pixel is
            // not visited twice.
            var pl = Point(
                pt.x + 1,
                pt.y
            )
            // Cleared pixels become 0, and the comparison rejects 0, so no pixel is cleared twice
            // by these loops and the queue drains; each cleared pixel queues its matching upper
            // and lower neighbours.
            while (pt.x > 0 && areColorsSimilarMask(
                    pixels[getPixelAt(pt.x, pt.y, bitmapWidth)],
                    currentColor
                )
            ) {
                pixels[getPixelAt(pt.x, pt.y, bitmapWidth)] = 0
                restorePoints.add(
                    Point(
                        pt.x,
                        pt.y
                    )
                )
                if (pt.y > 0 && areColorsSimilarMask(
                        pixels[getPixelAt(pt.x, pt.y - 1, bitmapWidth)],
                        currentColor
                    )
                ) stack.add(
                    Point(
                        pt.x,
                        pt.y - 1
                    )
                )
                if (pt.y < bitmapHeight - 1 && areColorsSimilarMask(
                        pixels[getPixelAt(pt.x, pt.y + 1, bitmapWidth)],
                        currentColor
                    )
                ) stack.add(
                    Point(
                        pt.x,
                        pt.y + 1
                    )
                )
                pt.x--
            }
            // The leftward run stops at column 0 or at the first pixel that does not match; the
            // pixel it stopped on is then cleared too, without a colour check, when its row is 1
            // or more.
            var inBounds: Boolean
            inBounds = (pt.y in 1..<bitmapHeight)
            if (inBounds) {
                pixels[getPixelAt(pt.x, pt.y, bitmapWidth)] = 0
                restorePoints.add(
                    Point(
                        pt.x,
                        pt.y
                    )
                )
            }
            while (pl.x < bitmapWidth && areColorsSimilarMask(
                    pixels[getPixelAt(pl.x, pl.y, bitmapWidth)],
                    currentColor
                )
            ) {
                pixels[getPixelAt(pl.x, pl.y, bitmapWidth)] = 0
                restorePoints.add(
                    Point(
                        pl.x,
                        pl.y
                    )
                )
                if (pl.y > 0 && areColorsSimilarMask(
                        pixels[getPixelAt(pl.x, pl.y - 1, bitmapWidth)],
                        currentColor
                    )
                ) stack.add(
                    Point(
                        pl.x,
                        pl.y - 1
                    )
                )
                if (pl.y < bitmapHeight - 1 && areColorsSimilarMask(
                        pixels[getPixelAt(pl.x, pl.y + 1, bitmapWidth)],
                        currentColor
                    )
                ) stack.add(
                    Point(
                        pl.x,
                        pl.y + 1
                    )
                )
                pl.x++
            }
            // Same rule for the pixel where the rightward run stopped, provided it is still inside
            // the row.
            inBounds = pl.x < bitmapWidth && pl.y in 1..<bitmapHeight
            if (inBounds) {
                pixels[getPixelAt(pl.x, pl.y, bitmapWidth)] = 0
                restorePoints.add(
                    Point(
                        pl.x,
                        pl.y
                    )
                )
            }
        }
        // Writes the whole pixel array back, so pixels outside the fill are replaced by the values
        // read from shaderBitmap.
        editedBitmap!!.setPixels(
            pixels, 0, bitmapWidth, 0, 0,
            bitmapWidth, bitmapHeight
        )
    }

    /**
     * Applies a closed path to the edited bitmap. When isFilled is true, a transparent source
     * drawn with SRC_IN gives transparent output wherever the path covers, so the inside is
     * erased; otherwise everything outside the path is removed.
     */
    fun applyLassoSelection(selectionPath: Path, isFilled: Boolean) {
        if (isFilled) {
            val clearPaint = Paint().apply {
                isAntiAlias = true
                color = Color.TRANSPARENT
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            }

            canvas!!.drawPath(selectionPath, clearPaint)
        }
        else {
            // Keep only the part of the image inside the path
            val bm = editedBitmap!!.copy(editedBitmap!!.config, true)
            val st = Canvas(bm)
            st.drawBitmap(editedBitmap!!, 0f, 0f, null)

            // The sequence here is: clear the whole bitmap, draw the path as an opaque mask, then
            // draw the saved copy with SRC_IN so only pixels under the mask keep their colour.
            canvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
            val paint = Paint().apply {
                isAntiAlias = true
            }
            canvas!!.drawPath(selectionPath, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas!!.drawBitmap(bm, 0f, 0f, paint)
            bm.recycle()
        }
        // Hides the dashed outline in onDraw once the selection is applied.
        lassoIdle = true
    }

    /**
     * Same row-scan fill as floodFillMask, but it reads and writes the given bitmap itself.
     * Cleared pixels are appended to fillPoints, which the caller empties first. The bitmap must
     * be bitmapWidth x bitmapHeight.
     */
    fun floodFillBitmap(bitmap: Bitmap?, startPoint: Point, targetColor: Int) {
        if (targetColor == 0) {
            return
        }

        // The pixel array is sized from the stored dimensions, not from the given bitmap, which is
        // why the size rule above holds.
        val pixels = IntArray(bitmapWidth * bitmapHeight)
        bitmap!!.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)

        val queue = LinkedList<Point>()
        queue.add(startPoint)

        while (queue.size > 0) {

            val point: Point = queue.poll()
            if (areColorsSimilar(pixels[getPixelAt(point.x, point.y, bitmapWidth)], targetColor)) {
                var east = Point(point.x + 1, point.y)

                // Fill towards the left
                while (point.x > 0 && areColorsSimilar(
                        pixels[getPixelAt( point.x, point.y, bitmapWidth)],targetColor)) {
                    pixels[getPixelAt(point.x, point.y, bitmapWidth)] = 0

                    fillPoints.add(Point(point.x, point.y))
                    if (point.y > 0 && areColorsSimilar(
                           pixels[getPixelAt( point.x, point.y - 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(point.x, point.y - 1))
                    }
                    if (point.y < bitmapHeight - 1 && areColorsSimilar(
                            pixels[getPixelAt(point.x, point.y + 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(point.x, point.y + 1))
                    }
                    point.x--
                }
                // The pixel where the leftward run stopped is cleared without a colour check when
                // its row is 1 or more.
                val flag =  1 <= point.y  && point.y < bitmapHeight
                if (flag) {
                    pixels[getPixelAt(point.x, point.y, bitmapWidth)] = 0
                    fillPoints.add(Point(point.x, point.y))

                }

                // Fill towards the right
                while (east.x < bitmapWidth && areColorsSimilar(
                        pixels[getPixelAt( east.x, east.y, bitmapWidth)],targetColor)) {
                    pixels[getPixelAt(east.x, east.y, bitmapWidth)] = 0
                    fillPoints.add(Point(east.x, east.y))

                    // Add neighboring pixels to the queue if they need to be filled
                    if (east.y > 0 && areColorsSimilar(
                            pixels[getPixelAt( east.x, east.y - 1, bitmapWidth)],targetColor)) {
                        queue.add(Point(east.x, east.y - 1))
                    }
                    if (east.y < bitmapHeight - 1 && areColorsSimilar(
                            pixels[getPixelAt( east.x, east.y + 1, bitmapWidth)],targetColor)) {
                        queue.add(Point(east.x, east.y + 1))
                    }
                    east.x++
                }
                val inBounds =  east.x < bitmapWidth && 1 <= east.y && east.y < bitmapHeight
                if (inBounds) {
                    pixels[getPixelAt(east.x, east.y, bitmapWidth)] = 0
                    fillPoints.add(Point(east.x, east.y))
                }
            }
        }
        // Writes the whole array back into the same bitmap that was read.
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
    }

    /**
     * onTouchAction receives the raw action of each single-pointer event; onStrokeEnded is called
     * when a lasso ends and from every discardHistory call.
     */
    interface StrokeListener {
        fun onTouchAction(action: Int)
        fun onStrokeEnded()
    }

    /**
     * Returns a mutable copy so the caller can keep it after this view changes the bitmap again;
     * null when nothing is loaded or the copy fails, including running out of memory.
     */
    fun getFinalBitmap(): Bitmap? {
        return try {
            editedBitmap?.copy(editedBitmap!!.config,true)
        } catch (e: Exception) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Both callbacks receive a count: undoable steps (historyIndex + 1) and redoable steps
     * (entries after historyIndex).
     */
    interface UndoRedoListener {
        fun onUndoAvailabilityChanged(undoEnabled: Boolean, undoCount: Int)
        fun onRedoAvailabilityChanged(redoEnabled: Boolean, redoCount: Int)
    }

    fun setShaderView(view: EraserCursorView?) {
        shaderView = view
    }

    fun setThreshold(value: Int) {
        threshold = value
    }

    /**
     * Touch handling is attached by registering this view as its own listener; disabling removes
     * it.
     */
    fun setTouchEnabled(enable: Boolean) {
        touchEnabled = enable
        if (enable) {
            setOnTouchListener(this)
        } else {
            setOnTouchListener(null)
        }
    }

    /**
     * Called for the initial image and again by undo and redo. Each call creates a fresh
     * editedBitmap and canvas and copies bm into it, so any earlier edits are dropped unless
     * replay draws them again.
     */
    override fun setImageBitmap(bm: Bitmap) {
        try {
            // Only the first image is kept as the original; later calls from undo and redo pass
            // that same original back in.
            if (originalBitmap == null) {
                originalBitmap = bm.copy(bm.config, true)
            }
            bitmapWidth = bm.width
            bitmapHeight = bm.height
            editedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, bm.config)
            canvas = Canvas()
            canvas!!.setBitmap(editedBitmap)

            canvas!!.drawBitmap(bm, 0f, 0f, null)
            if (touchEnabled) {
                setTouchEnabled(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return
        }

        try {
            // The outline runs through the last column and row (width - 1, height - 1) so the
            // one-pixel clear stroke stays inside the bitmap.
            imageBoundsPath.reset()
            imageBoundsPath.moveTo(0f, 0f)
            imageBoundsPath.lineTo((editedBitmap!!.width - 1).toFloat(), 0f)
            imageBoundsPath.lineTo(
                (editedBitmap!!.width - 1).toFloat(),
                (editedBitmap!!.height - 1).toFloat()
            )
            imageBoundsPath.lineTo(0f, (editedBitmap!!.height - 1).toFloat())
            imageBoundsPath.lineTo(0f, 0f)
            imageBoundsPath.close()
            // The view shows editedBitmap itself, so drawing into canvas changes what is displayed
            // after an invalidate.
            super.setImageBitmap(editedBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the brush radius from a value passed through BitmapUtils.dpToPx and derives the stroke
     * width for the current zoom: a result of 54 at scale 2 gives brushSize 27.
     */
    fun setRadius(radius: Int) {
        brushRadiusDp = BitmapUtils.dpToPx(
            getContext(),
            radius
        )
        brushSize = (brushRadiusDp / scale).toInt()
        needsRefresh = true
    }

    /**
     * Applies drag and pinch to the view passed in, which onTouch passes as the parent while mode
     * is 0, then tells this view the new zoom.
     */
    private inner class TransformGestureHandler : MultiTouchDetector.GestureListenerAdapter() {
        private var lastPivotX: Float
        private var lastPivotY: Float
        private val trackVector = Vector2D()

        override fun onGestureStarted(detector: MultiTouchDetector?) {
            lastPivotX = detector!!.focusX
            lastPivotY = detector.focusY
            trackVector.set(detector.focusDelta)
        }

        override fun onGestureProgress(view: View?, detector: MultiTouchDetector?) {
            var scaleFactor = if (useGestureScale) detector!!.scaleFactor else DEFAULT_SCALE

            if (trackTouch) {
                Vector2D.VectorMath.normalize(
                    trackVector,
                    detector!!.focusDelta
                )
            }

            // The translation is the focus movement since the last stored pivot.
            val delta_x = if (useTranslation) detector!!.focusX - lastPivotX else 0f
            val delta_y = if (useTranslation) detector!!.focusY - lastPivotY else 0f

            // Get pivot point
            val pivot_x = lastPivotX
            val pivot_y = lastPivotY

            // Move the pivot while keeping the view where it is on screen
            if (view!!.pivotX != pivot_x || view.pivotY != pivot_y) {
                val previousPosition = floatArrayOf(0f, 0f)
                view.matrix.mapPoints(previousPosition)
                view.pivotX = pivot_x
                view.pivotY = pivot_y
                val currentPosition = floatArrayOf(0f, 0f)
                view.matrix.mapPoints(currentPosition)
                val y: Float = currentPosition[1] - previousPosition[1]
                val x: Float = currentPosition[0] - previousPosition[0]
                view.translationX = (view.translationX - x)
                view.translationY = (view.translationY - y)
            }

            // The delta is mapped through the view's matrix, so it is scaled by the current zoom
            // before being added to the translation.
            val translatedPoint = floatArrayOf(delta_x, delta_y)
            view.matrix.mapVectors(translatedPoint)
            view.translationX = (view.translationX + translatedPoint[0])
            view.translationY = (view.translationY + translatedPoint[1])

            // The gesture factor is relative, so it is multiplied by the current scale and then
            // clamped: scale 4 times a factor of 3 gives 12, clamped to 8; 0.4 times 1 gives 0.5.
            scaleFactor *= view.scaleX
            scaleFactor = this@EraserView.minScale.coerceAtLeast(this@EraserView.maxScale.coerceAtMost(scaleFactor))
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            // Keeps brush, cursor and offset sizes in bitmap pixels matched to the new zoom.
            this@EraserView.applyZoom(scaleFactor)

            invalidate()
        }

        init {
            lastPivotX = 0f
            lastPivotY = 0f
        }
    }

    companion object {
        /**
         * Shared by every EraserView instance, not held per view.
         */
        @JvmField
        var mode: Int = 1

        /**
         * Colour under the last magic-wand tap, written in onTouch on ACTION_UP.
         */
        @JvmField
        var lastPickedColor: Int = 0

        // Index of (x, y) in the pixel array; the fill and replay code rely on this mapping.
        @JvmStatic
        fun getPixelAt(x: Int, y: Int, width: Int): Int {
            // Row-major: with width 100, (5, 0) -> 5, (5, 1) -> 105, (5, 2) -> 205. Every fill,
            // the mask fill and the magic-wand replay use this same index, so the pixels they
            // touch stay consistent with each other.
            return x + y * width
        }
    }

    /**
     * Handles only single-pointer events in the editing modes; the edited point is the touch
     * shifted up by offsetPx. Always returns true except for unhandled actions in lasso or brush
     * mode, which return false before the pan-zoom and invalidate steps.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val pointerCount = event.pointerCount

        if (pointerCount == 1) {
            actionListener?.onTouchAction(event.action)

            // A magic-wand tap takes effect only on ACTION_UP; down and move just move the cursor
            // and magnifier.
            if (mode == modeMagicWand) {
                lassoIdle = false

                touchX = event.x
                touchY = event.y - offsetPx

                updateMagnifier(touchX, touchY, event.rawX, event.rawY, true)

                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        invalidate()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        invalidate()
                    }
                    MotionEvent.ACTION_UP -> {
                        // The shifted point must fall inside the bitmap; a tap outside it only
                        // updates the magnifier.
                        if (touchX >= 0 && touchY >= 0 && touchX < editedBitmap!!.width && touchY < editedBitmap!!.height) {
                            touchPoint = Point(touchX.toInt(), touchY.toInt())
                            val mutableSelectedColor: Int = editedBitmap!!.getPixel(
                                touchX.toInt(),
                                touchY.toInt()
                            )
                            lastPickedColor = mutableSelectedColor
                            if(!pickingColor) {
                                pickingColor = true
                                // A new single-thread executor is created for each submitted task,
                                // and the task gets a handler on the main looper.
                                val executor: Executor = Executors.newSingleThreadExecutor()
                                val handler = Handler(Looper.getMainLooper())
                                executor.execute(
                                    EraserHistoryTask(
                                        mutableSelectedColor,
                                        this@EraserView,
                                        handler,
                                        0
                                    )
                                )
                            }
                        }
                        updateMagnifier(touchX, touchY, event.rawX, event.rawY, false)
                        invalidate()
                    }
                }
            }

            if (mode == modeLasso) {
                val currentLassoX: Float = event.x
                val currentLassoY: Float = event.y - offsetPx

                touchX = currentLassoX
                touchY = currentLassoY

                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        lassoIdle = false
                        lastX = touchX
                        lastY = touchY
                        // Each lasso starts a new path; lastX and lastY keep its start so
                        // ACTION_UP can close the loop.
                        lassoPath = Path()
                        lassoPath.moveTo(touchX, touchY)
                        updateMagnifier(touchX, touchY, event.rawX, event.rawY, true)
                        invalidate()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        lassoPath.lineTo(touchX, touchY)
                        updateMagnifier(touchX, touchY, event.rawX, event.rawY, true)
                        invalidate()
                    }

                    // The lasso ends with a line back to its start; this block records no history
                    // step for it.
                    MotionEvent.ACTION_UP -> {
                        lassoPath.lineTo(touchX, touchY)
                        lassoPath.lineTo(lastX, lastY)
                        updateMagnifier(touchX, touchY, event.rawX, event.rawY, false)
                        invalidate()
                        actionListener?.onStrokeEnded()
                    }

                    else -> return false
                }
            }
            // In brush modes the path is painted into the bitmap by onDraw on every frame, so
            // erasing happens during the stroke and ACTION_UP only records it.
            if (mode == modeDraw || mode == modeRestore) {
                val currentBrushSize = brushSize / 2
                val currentX: Float = event.x
                val currentY: Float = event.y - offsetPx

                touchX = currentX
                touchY = currentY
                brushDirty = true
                circlePaint.strokeWidth = handleStrokeWidth / scale
                updateMagnifierRect(touchX, touchY, event.rawX, event.rawY, true)

                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        // The live stroke width is brushSize, which already allows for the current
                        // zoom.
                        eraserPaint.strokeWidth = brushSize.toFloat()
                        currentPath = Path()
                        currentPath!!.moveTo(touchX, touchY)

                        invalidate()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        currentPath?.let { workingPath ->
                            workingPath.lineTo(touchX, touchY)
                            invalidate()
                            strokePending = true
                        }
                    }

                    // The stroke is stored as a copy at historyIndex + 1 in all six lists, then
                    // historyIndex moves onto it; discardHistory then drops any redo entries
                    // beyond it. Example: with 5 entries and historyIndex 2 after two undos, the
                    // stroke is inserted at 3, historyIndex becomes 3, and the old entries now at
                    // 4 and 5 are removed, leaving 4.
                    MotionEvent.ACTION_UP -> {
                        updateMagnifierRect(touchX, touchY, event.rawX, event.rawY, false)

                        currentPath?.let { workingPath ->
                            workingPath.lineTo(touchX, touchY)
                            invalidate()
                            try {
                                // The new stroke is stored as not filled, with a null point list
                                // and the fixed lassoFilled value.
                                paths.add(historyIndex + 1, Path(workingPath))
                                brushSizes.add(historyIndex + 1, brushSize)
                                modeHistory.add(historyIndex + 1, mode)
                                brushFilledFlags.add(historyIndex + 1, false)
                                filledPointLists.add(historyIndex + 1, null)
                                lassoFilledList.add(historyIndex + 1, lassoFilled)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            workingPath.reset()
                            historyIndex++

                            discardHistory()
                            // Clearing the path stops onDraw and the block below from drawing it
                            // again.
                            currentPath = null
                        }
                    }

                    else -> return false
                }
            }
        }
        // Runs after each brush ACTION_MOVE while strokePending is set, so redo entries are
        // trimmed and listeners are notified during the stroke, not only at its end.
        if(currentPath != null && strokePending){
        if (mode == modeDraw || mode == modeRestore) {
            val currentBrushSize = brushSize / 2
            currentPath?.let { workingPath ->
                workingPath.lineTo(touchX, touchY)
                invalidate()
                discardHistory()
                strokePending = false
            }

        }}

        // Pan and zoom the parent view
        if (mode == 0) {
            // The parent is transformed rather than this view, so the bitmap keeps its own
            // coordinates while zooming.
            gestureDetector.handleTouch(v.parent as View, event)
        }
        invalidate()
        return true
    }

    /**
     * Drops every entry after historyIndex from all six lists, then reports that undo is available
     * and redo is not; onStrokeEnded is called on each run.
     */
    fun discardHistory() {
        try {
            while (paths.size > historyIndex + 1) {
                paths.removeAt(historyIndex + 1)
                brushSizes.removeAt(historyIndex + 1)
                modeHistory.removeAt(historyIndex + 1)
                brushFilledFlags.removeAt(historyIndex + 1)
                filledPointLists.removeAt(historyIndex + 1)
                lassoFilledList.removeAt(historyIndex + 1)

            }

            undoRedoListener?.onUndoAvailabilityChanged(true, historyIndex + 1)
            undoRedoListener?.onRedoAvailabilityChanged(false, modeHistory.size - (historyIndex + 1))
            actionListener?.onStrokeEnded()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Two colours match when neither is 0 and each of red, green and blue differs by at most
     * threshold: with threshold 30, (200, 100, 50) and (220, 90, 75) match, while (240, 100, 50)
     * against (200, 100, 50) differs by 40 in red and does not. Rejecting 0 makes cleared pixels
     * act as walls for the fills.
     */
    fun areColorsSimilarMask(mutableOldColor: Int, color: Int): Boolean {
        if (mutableOldColor == 0 || color == 0) return false

        if (mutableOldColor == color) return true

        return (Math.abs(Color.red(mutableOldColor) - Color.red(color)) <= threshold) &&
                (Math.abs(Color.green(mutableOldColor) - Color.green(color)) <= threshold) &&
                (Math.abs(Color.blue(mutableOldColor) - Color.blue(color)) <= threshold)
    }
    /**
     * Same rule as areColorsSimilarMask, used by floodFillBitmap.
     */
    fun areColorsSimilar(color1: Int, color2: Int): Boolean {
        if (color1 == 0 || color2 == 0) return false

        if (color1 == color2) return true

        return (Math.abs(Color.red(color1) - Color.red(color2)) <= threshold) &&
                (Math.abs(Color.green(color1) - Color.green(color2)) <= threshold) &&
                (Math.abs(Color.blue(color1) - Color.blue(color2)) <= threshold)
    }
    /**
     * Redo rebuilds from the original and replays up to the next entry. With 3 entries and
     * historyIndex 0, it moves to 1, replays entries 0 and 1, and reports 2 undoable and 1
     * redoable.
     */
    fun redo() {
        if (historyIndex + 1 < paths.size) {
            setImageBitmap(originalBitmap!!)

            historyIndex++
            replayHistory()

            undoRedoListener?.onUndoAvailabilityChanged(true, historyIndex + 1)
            undoRedoListener?.onRedoAvailabilityChanged(true, modeHistory.size - (historyIndex + 1))
            // When the last entry is reached, redo is reported as unavailable.
            if(historyIndex + 1>= paths.size){
                undoRedoListener?.onRedoAvailabilityChanged(false, modeHistory.size - (historyIndex + 1))
            }
        }
    }

    /**
     * The original image is restored before the index is checked, so the bitmap is reset even when
     * there is nothing left to undo.
     */
    fun undo() {
        setImageBitmap(originalBitmap!!)

        // With 3 entries and historyIndex 2, undo moves to 1, replays entries 0 and 1, and reports
        // 2 undoable and 1 redoable; at -1 undo is reported as unavailable.
        if (historyIndex >= 0) {
            historyIndex--
            replayHistory()

            undoRedoListener?.onUndoAvailabilityChanged(true, historyIndex + 1)
            undoRedoListener?.onRedoAvailabilityChanged(true, modeHistory.size - (historyIndex + 1))
            if(historyIndex < 0){
                undoRedoListener?.onUndoAvailabilityChanged(false, historyIndex + 1)
            }
        }
    }

    // Redraws every history entry up to the current index onto the edited bitmap.
    private fun replayHistory() {

        try {
            // An index of -1 gives an empty range, so no step is replayed and the bitmap stays
            // equal to the original.
            for (i in 0..historyIndex) {
                if (modeHistory.get(i) == modeDraw || modeHistory.get(
                        i
                    ) == modeRestore
                ) {
                    // Each brush step is drawn with a paint rebuilt from its stored mode, width
                    // and filled flag, so replay does not depend on the current brush settings.
                    currentPath = Path(paths.get(i))

                    eraserPaint = buildPaint(
                        modeHistory.get(i),
                        brushSizes.get(i),
                        brushFilledFlags.get(i)
                    )
                    canvas!!.drawPath(currentPath!!, eraserPaint)
                    currentPath!!.reset()
                }
                // A magic-wand step clears its recorded points directly in the pixel array.
                if (modeHistory.get(i) == modeMagicWand) {
                    val filledPoints = filledPointLists.get(i)
                    val mutableBitmap = IntArray(bitmapWidth * bitmapHeight)
                    editedBitmap!!.getPixels(
                        mutableBitmap, 0, bitmapWidth, 0, 0,
                        bitmapWidth, bitmapHeight
                    )

                    for (p in filledPoints!!) {
                        mutableBitmap[getPixelAt(p.x, p.y, bitmapWidth)] = 0
                    }
                    editedBitmap!!.setPixels(
                        mutableBitmap, 0, bitmapWidth, 0, 0,
                        bitmapWidth, bitmapHeight
                    )
                }
                // A lasso step reapplies its stored path with the stored filled flag.
                if (modeHistory[i] == modeLasso) {
                    applyLassoSelection(Path(paths[i]), lassoFilledList[i])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * Divides the pixel sizes by the zoom so brush, cursor and offset keep their on-screen size:
     * brushRadiusDp 54 at zoom 2 gives brushSize 27.
     */
    fun applyZoom(newScale: Float)
    {
        scale = newScale
        brushSize = (brushRadiusDp/newScale).toInt()
        cursorSize = (cursorSizeBase/newScale).toInt()

        offsetPx = (BitmapUtils.dpToPx(
            getContext(),
            offset
        )/newScale).toInt()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this.canvas != null) {
            // Paints the live brush path into the edited bitmap, not onto the screen canvas, using
            // the current mode and brushSize; skipped for one frame while needsRefresh is set.
            if (!needsRefresh && brushDirty) {
                eraserPaint = buildPaint(mode, brushSize, false)
                if (currentPath != null) this.canvas!!.drawPath(currentPath!!, eraserPaint)
                brushDirty = false
            }

            // The overlays below go to the screen canvas only: a ring at the edited point, a small
            // dot at the finger position offsetPx below it, and crosshair lines.
            if (mode == modeMagicWand) {
                crosshairPaint = Paint()
                crosshairPaint.setColor(Color.parseColor("#328332"))
                circlePaint.strokeWidth = handleStrokeWidth / scale

                canvas.drawCircle(
                    touchX,
                    touchY,
                    (cursorSize / 2).toFloat(),
                    circlePaint
                )

                canvas.drawCircle(
                    touchX,
                    touchY + offsetPx,
                    BitmapUtils.dpToPx(getContext(), 7) / scale,
                    crosshairPaint
                )

                crosshairPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / scale)

                canvas.drawLine(
                    touchX - cursorSize / 2,
                    touchY,
                    touchX + cursorSize / 2,
                    touchY,
                    crosshairPaint
                )

                canvas.drawLine(
                    touchX,
                    touchY - cursorSize / 2,
                    touchX,
                    touchY + cursorSize / 2,
                    crosshairPaint
                )
                // A magic-wand frame hides any lasso outline for when the mode changes.
                lassoIdle = true
            }

            if (mode == modeLasso) {
                crosshairPaint = Paint()
                crosshairPaint.setColor(Color.parseColor("#328332"))
                circlePaint.strokeWidth = handleStrokeWidth / scale

                canvas.drawCircle(
                    touchX,
                    touchY,
                    (cursorSize / 2).toFloat(),
                    circlePaint
                )

                canvas.drawCircle(
                    touchX,
                    touchY + offsetPx,
                    BitmapUtils.dpToPx(getContext(), 7) / scale,
                    crosshairPaint
                )

                crosshairPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / scale)

                canvas.drawLine(
                    touchX - cursorSize / 2,
                    touchY,
                    touchX + cursorSize / 2,
                    touchY,
                    crosshairPaint
                )

                canvas.drawLine(
                    touchX,
                    touchY - cursorSize / 2,
                    touchX,
                    touchY + cursorSize / 2,
                    crosshairPaint
                )

                // The dashed outline is shown only while a lasso is being drawn;
                // applyLassoSelection and setMODE hide it.
                if(!lassoIdle)  {
                    lassoPaint.strokeWidth = handleStrokeWidth / scale
                    canvas.drawPath(lassoPath, lassoPaint)
                }
            }
            // Brush modes get the ring sized to brushSize and the finger dot, without crosshair
            // lines.
            if (mode == modeDraw || mode == modeRestore) {
                crosshairPaint = Paint()
                crosshairPaint.setColor(Color.parseColor("#328332"))
                circlePaint.strokeWidth = handleStrokeWidth / scale

                canvas.drawCircle(
                    touchX,
                    touchY,
                    (brushSize / 2).toFloat(),
                    circlePaint
                )

                canvas.drawCircle(
                    touchX,
                    touchY + offsetPx,
                    BitmapUtils.dpToPx(getContext(), 7) / scale,
                    crosshairPaint
                )

                crosshairPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / scale)
            }

            needsRefresh = false
        }
    }
}
