/*
 * Draws a square cursor overlay, cursorSize pixels on each side, in the view's top-left corner
 * when leftSide is set and otherwise flush with the top-right corner at viewWidth. Each draw
 * paints four layers in order: EraserFragment.backgroundBitmap, a disc filled with fillPaint, a
 * brush outline, then cursorBitmap on top as a frame. The outline's shape comes from
 * EraserView.mode and square, and its size from brushRadius. Nothing is drawn until a caller sets
 * showCursor and a non-null fillPaint.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView

/**
 * Custom ImageView for displaying a cursor circle in the top left or top right corner.
 */
class EraserCursorView(context: Context) : AppCompatImageView(context) {

    /**
     * Defaults to the screen width in pixels; the right-side placement is measured from it, so it
     * must match the width the view is actually laid out at.
     */
    var viewWidth: Int = context.resources.displayMetrics.widthPixels
    var cursorSize: Int = BitmapUtils.dpToPx(context, 150)
    /**
     * Half of cursorSize (75 of 150 dp). It serves as the cursor's centre coordinate and as the
     * fill disc's radius, so the disc just touches the square's edges.
     */
    var center: Int = BitmapUtils.dpToPx(context, 75)

    /**
     * Half the side of the outline drawn at the cursor centre, in pixels.
     */
    var brushRadius: Int = 0
    /**
     * Only consulted when EraserView.mode is neither 2 nor 3.
     */
    var square: Boolean = false
    var showCursor: Boolean = false
    var leftSide: Boolean = false

    // Frame bitmap drawn over the cursor
    var cursorBitmap: Bitmap? = null

    // Paint object used for painting color circle
    var fillPaint: Paint? = null

    // Paint object used for painting red circle surround the circle to show current brush size
    var ringPaint: Paint? = Paint().apply {
        isAntiAlias = true
        color = Color.RED
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.MITER
        // 1.5 times 2 dp, so about 9 px on a screen at 3x density.
        strokeWidth = (BitmapUtils.dpToPx(context, 2) * 1.5).toFloat()
    }

    // Paint object used for painting red '+' mark
    val crossPaint: Paint = Paint().apply {
        color = Color.RED
        strokeWidth = (BitmapUtils.dpToPx(context, 1) * 1.5).toFloat()
    }

    init {
        // The decoded frame is scaled to cursorSize so that, drawn at either corner, it covers
        // exactly the cursor square.
        cursorBitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.circle1
        )
        // Scale to the cursor size
        cursorBitmap = Bitmap.createScaledBitmap(
            cursorBitmap!!, cursorSize, cursorSize, true
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With either flag unset the view shows only what the base ImageView draws.
        if (!showCursor || fillPaint == null) return

        if (leftSide) {
            val bitmap = EraserFragment.backgroundBitmap
            if (bitmap != null) {
                // The background bitmap is drawn at its own size, unscaled, from the cursor
                // square's origin.
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            }

            // Draw Background Circle
            canvas.drawCircle(
                center.toFloat(), center.toFloat(), center.toFloat(), fillPaint!!
            )

            // Draw Ring
            drawBrushShape(canvas, center, center)

            // Draw Main Bitmap
            canvas.drawBitmap(cursorBitmap!!, 0f, 0f, null)

        } else {
            val bitmap = EraserFragment.backgroundBitmap
            if (bitmap != null) {
                // Example: viewWidth 1080 and cursorSize 450 (150 dp at 3x) place the square at x
                // = 630.
                canvas.drawBitmap(bitmap, (viewWidth - cursorSize).toFloat(), 0f, null)
            }

            // With the same numbers, cx = 1080 - 225 = 855 and cy = 225.
            val cx = viewWidth - center
            val cy = center

            // Draw Background Circle
            canvas.drawCircle(
                cx.toFloat(), cy.toFloat(), center.toFloat(), fillPaint!!
            )

            // Draw Ring
            drawBrushShape(canvas, cx, cy)

            // Draw Main Bitmap
            canvas.drawBitmap(
                cursorBitmap!!, (viewWidth - cursorSize).toFloat(), 0f, null
            )
        }
    }

    private fun drawBrushShape(canvas: Canvas, cx: Int, cy: Int) {
        val currentMode = EraserView.mode
        // Modes 2 and 3 always get a circle plus a crosshair across its full diameter; every other
        // mode gets a plain circle or a square.
        if (currentMode == 2 || currentMode == 3) {
            // Draw brush circle
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), brushRadius.toFloat(), ringPaint!!)

            // Draw Crosshair
            canvas.drawLine(
                (cx - brushRadius).toFloat(), cy.toFloat(),
                (cx + brushRadius).toFloat(), cy.toFloat(),
                crossPaint
            )
            canvas.drawLine(
                cx.toFloat(), (cy - brushRadius).toFloat(),
                cx.toFloat(), (cy + brushRadius).toFloat(),
                crossPaint
            )
        } else {
            // Brush / Square logic
            if (square) {
                // Square of side 2 * brushRadius centred on (cx, cy), drawn with the same stroke
                // as the ring.
                canvas.drawRect(
                    (cx - brushRadius).toFloat(), (cy - brushRadius).toFloat(),
                    (cx + brushRadius).toFloat(), (cy + brushRadius).toFloat(),
                    ringPaint!!
                )
            } else {
                canvas.drawCircle(
                    cx.toFloat(), cy.toFloat(),
                    brushRadius.toFloat(), ringPaint!!
                )
            }
        }
    }
}
