/*
 * Builds bitmaps for the editor: one bitmap masked by another's alpha, a drawable tiled into a
 * circular pattern swatch, and a bitmap resized to fit a box while keeping its proportions.
 * createPatternBitmap chains createTiledBitmap into applyMask. The drawable is loaded through the
 * context held by TedPermissionProvider, not the caller's context. Every method except dpToPx
 * catches Exception and OutOfMemoryError and returns null, so callers must handle a null result.
 */
package image

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.callavex.princess.fashion.dress.montage.editor.R

object BitmapUtils {

    // Keeps only the parts of the bitmap that are covered by the mask
    @JvmStatic
    fun applyMask(bitmap: Bitmap?, mask: Bitmap?): Bitmap? {
        // DST_IN keeps the source pixels scaled by the mask's alpha, so they turn transparent
        // wherever the mask's alpha is 0. The mask is drawn unscaled at the origin, so it should
        // match the source's size. A null argument throws at the !! and ends in a null result.
        try {
            val output = Bitmap.createBitmap(
                bitmap!!.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val mode = PorterDuff.Mode.DST_IN
            paint.setXfermode(PorterDuffXfermode(mode))
            canvas.drawBitmap(bitmap, 0F, 0F, null)
            canvas.drawBitmap(mask!!, 0F, 0F, paint)
            paint.setXfermode(null)
            return output
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        val r: Resources = context.resources
        // Uses the system display density and truncates the result, e.g. 150 dp at density 2.0
        // gives 300 and 3 dp at 1.5 gives 4.
        return (dp * Resources.getSystem().getDisplayMetrics().density).toInt()
    }

    // Tiles the drawable into a square and cuts it to the circle shape
    @JvmStatic
    fun createPatternBitmap(ctx: Context, resId: Int): Bitmap? {
        try {
            // The circle is scaled to the same square as the tiles, so the mask lines up with
            // applyMask drawing both at the origin.
            val bitmapSize = dpToPx(ctx, 150)
            val image = createTiledBitmap(resId, bitmapSize, bitmapSize)
            val circle =
                BitmapFactory.decodeResource(ctx.resources, R.drawable.circle)
            val circleBitmap = Bitmap.createScaledBitmap(circle, bitmapSize, bitmapSize, true)
            return applyMask(image, circleBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun createTiledBitmap(resId: Int, width: Int, height: Int): Bitmap? {
        try {
            val bounds = Rect(0, 0, width, height)
            val paint = Paint()
            val placeHolder: Drawable? =
                TedPermissionProvider.context?.let { ContextCompat.getDrawable(it,resId) }
            // One tile is the drawable at its intrinsic size. A null context or drawable fails the
            // !!, and a drawable without an intrinsic size reports -1, which makes createBitmap
            // throw. Both cases return null.
            val bitmap = Bitmap.createBitmap(
                placeHolder?.getIntrinsicWidth()!!,
                placeHolder.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            placeHolder.setBounds(0, 0, canvas.width, canvas.height)
            placeHolder.draw(canvas)
            val shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            paint.setShader(shader)
            val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val outputCanvas = Canvas(outputBitmap)
            // The drawable is first stretched over the whole output, and then the repeated tile is
            // painted over it, so the stretched copy shows only through transparent parts of the
            // tiles.
            val stretchedDrawable: Drawable? =
                TedPermissionProvider.context?.let { ContextCompat.getDrawable(it,resId) }
            stretchedDrawable?.setBounds(0, 0, outputCanvas.width, outputCanvas.height)
            stretchedDrawable?.draw(outputCanvas)
            val c = Canvas(outputBitmap)
            // bounds matches the output size, so the tiled paint covers the whole bitmap.
            c.drawRect(bounds, paint)
            return outputBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return null
    }

    // Scales the bitmap to fit inside width x height, keeping its aspect ratio
    @JvmStatic
    fun scaleToFit(source: Bitmap?, width: Int, height: Int): Bitmap? {
        if (source == null) {
            return null
        }

        val targetWidth = width.toFloat()
        val targetHeight = height.toFloat()

        val resizeWidth = source.width.toFloat()
        val resizeHeight = source.height.toFloat()

        val ratioForWidth = resizeWidth / resizeHeight
        val ratioForHeight = resizeHeight / resizeWidth

        val actualWidth: Float
        val actualHeight: Float

        // Each branch only chooses which side to match first, then switches to the other side if
        // the result would overflow. Sources smaller than the box are enlarged too. Example:
        // 2000x1000 into 1000x800 takes the first branch and gives 1000x500. Example: 400x600 into
        // 1000x800 reaches else, where 1000*1.5=1500 exceeds 800, so the result is 533x800.
        when {
            resizeWidth > targetWidth -> {
                val scaledHeight = targetWidth * ratioForHeight
                if (scaledHeight > targetHeight) {
                    actualWidth = targetHeight * ratioForWidth
                    actualHeight = targetHeight
                } else {
                    actualWidth = targetWidth
                    actualHeight = scaledHeight
                }
            }
            resizeHeight > targetHeight -> {
                val scaledWidth = targetHeight * ratioForWidth
                if (scaledWidth > targetWidth) {
                    actualWidth = targetWidth
                    actualHeight = targetWidth * ratioForHeight
                } else {
                    actualWidth = scaledWidth
                    actualHeight = targetHeight
                }
            }
            ratioForWidth > 0.75f -> {
                val scaledHeight = targetWidth * ratioForHeight
                if (scaledHeight > targetHeight) {
                    actualWidth = targetHeight * ratioForWidth
                    actualHeight = targetHeight
                } else {
                    actualWidth = targetWidth
                    actualHeight = scaledHeight
                }
            }
            ratioForHeight > 1.5f -> {
                val scaledWidth = targetHeight * ratioForWidth
                if (scaledWidth > targetWidth) {
                    actualWidth = targetWidth
                    actualHeight = targetWidth * ratioForHeight
                } else {
                    actualWidth = scaledWidth
                    actualHeight = targetHeight
                }
            }
            else -> {
                val scaledHeight = targetWidth * ratioForHeight
                if (scaledHeight > targetHeight) {
                    actualWidth = targetHeight * ratioForWidth
                    actualHeight = targetHeight
                } else {
                    actualWidth = targetWidth
                    actualHeight = scaledHeight
                }
            }
        }

        return try {

            // Sizes are truncated, and scaling is unfiltered (nearest neighbour). A side that
            // truncates to 0 makes createScaledBitmap throw, which returns null.
            Bitmap.createScaledBitmap(source, actualWidth.toInt(), actualHeight.toInt(), false)
        } catch (_: Exception) { null } catch (_: OutOfMemoryError) { null }
    }
}
