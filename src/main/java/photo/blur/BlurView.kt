/*
 * Draws a semi-transparent white ring and a centre marker bitmap onto an offscreen bitmap, then
 * shows that bitmap as this view's image. Coordinates and radius are divided by scale before
 * drawing, and each call wipes the previous ring first.
 */
package photo.blur

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.appcompat.widget.AppCompatImageView
import com.callavex.princess.fashion.dress.montage.editor.R
import image.BitmapUtils

class BlurView(mContext: Activity) : AppCompatImageView(mContext, null) {

    var appContext: Context = mContext
    @JvmField
    var centerBitmap: Bitmap? = null
    var clearPaint: Paint? = null
    var strokePaint: Paint? = null
    var blurBitmap: Bitmap? = null
    var blurCanvas: Canvas? = null
    var scale = 0.0

    /**
     * All setup happens here; a view built with the primary constructor alone keeps blurCanvas
     * null, so drawBlurCircle does nothing.
     */
    constructor(context: Activity, width: Int, height: Int, scale: Double) : this(context) {
        appContext = context.applicationContext
        this.scale = scale
        centerBitmap = getCenterBitmap()

        try {
            // If allocation fails, blurBitmap stays null and so does blurCanvas, which turns
            // drawBlurCircle into a no-op.
            blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        try {
            if (blurBitmap != null && blurBitmap!!.isMutable) {
                blurCanvas = Canvas(blurBitmap!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        clearPaint = Paint()
        clearPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        strokePaint = Paint()
        strokePaint!!.isAntiAlias = true
        strokePaint!!.style = Paint.Style.STROKE
        // White at alpha 0xb2 (178 of 255).
        strokePaint!!.setARGB(0xb2, 0xff, 0xff, 0xff)
        strokePaint!!.strokeWidth = 3.0f
    }


    private fun getCenterBitmap(): Bitmap {
        // 25 dp rounded to pixels, then divided by scale. Example: density 3 gives 75.5, truncated
        // to 75; with scale 1.0 the marker is 75 x 75.
        val size = ((appContext.getResources().getDisplayMetrics().density * 25.0f + 0.5f).toInt() / scale).toInt()
        val bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.photo_blur_round_center)
        return BitmapUtils.scaleToFit(bmp, size, size)!!
    }

    fun drawBlurCircle(x: Float, y: Float, radius: Float) {
        if (blurCanvas == null) return

        // Clearing the whole canvas first leaves only the newest ring visible.
        blurCanvas!!.drawPaint(clearPaint!!)
        val scaledWidth = (x / scale).toFloat()
        val scaledY = (y / scale).toFloat()

        blurCanvas!!.drawCircle(scaledWidth, scaledY, (radius / scale).toFloat(), strokePaint!!)
        // Offsets by half the marker's integer width and height so it sits centred on the scaled
        // point.
        blurCanvas!!.drawBitmap(centerBitmap!!, scaledWidth - centerBitmap!!.width / 2, scaledY - centerBitmap!!.height / 2, null)

        // Sets the same bitmap again each time, so the view shows the updated drawing.
        this.setImageBitmap(blurBitmap)
    }
}
