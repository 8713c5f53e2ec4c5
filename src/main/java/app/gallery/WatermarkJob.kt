/*
 * Makes a watermarked image for posting. It saves a resized copy, decodes it into the activity's
 * preview bitmap and draws the app name onto a mutable copy. It then overwrites the saved file
 * with that copy as PNG and saves a resized copy again. Null means a step failed.
 */
package app.gallery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class WatermarkJob(private val activity: MainActivity, private val imagePath: String) {
    fun run(): String? {
        val path = AppUtils.saveResizedImage(
            activity,
            imagePath,
            System.currentTimeMillis().toString()
        )
        // A failed save keeps the existing preview, since the path is checked before decoding.
        if (path.isNullOrEmpty()) return null
        activity.previewBitmap = BitmapFactory.decodeFile(path)
        val bitmap = activity.previewBitmap ?: return null
        val scale = activity.resources.displayMetrics.density
        val config = bitmap.config ?: Bitmap.Config.ARGB_8888
        // Canvas needs a mutable bitmap, so the drawing goes onto a copy and the preview bitmap
        // itself stays unmarked.
        val workingBitmap = bitmap.copy(config, true)!!
        val mutableBitmap = workingBitmap
        val canvas = Canvas(mutableBitmap)
        val textPaint = Paint(1).apply {
            color = -1
            textSize = 15 * scale
        }
        val textBounds = Rect()
        val appName = activity.getString(R.string.app_name_watermark)
        textPaint.getTextBounds(appName, 0, appName.length, textBounds)
        // Draw the app name as a watermark near the bottom-right corner
        val xPos = (mutableBitmap.width - textBounds.width()) - 30
        // For a 1000×1040 bitmap and 200×40 text bounds, x = 770 and y = 1080 / 1.04 ≈ 1038 after
        // toInt.
        val yPos = (mutableBitmap.height + textBounds.height()) / 1.04
        canvas.drawText(appName, xPos.toFloat(), yPos.toInt().toFloat(), textPaint)
        return try {
            val f = File(path)
            // createNewFile leaves an existing file alone, and the stream below truncates it and
            // writes the PNG over the resized image.
            f.createNewFile()
            val bos = ByteArrayOutputStream()
            mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val bitmapData = bos.toByteArray()
            FileOutputStream(f).use { fos ->
                fos.write(bitmapData)
                fos.flush()
            }
            val resultPath = AppUtils.saveResizedImage(
                activity,
                path,
                path.substring(path.lastIndexOf(47.toChar()) + 1).let {
                    // Only the text before the first dot is kept, so photo.v2.png gives photo, and
                    // a name starting with a dot stays whole.
                    val dotIdx = it.indexOf(".")
                    if (dotIdx > 0) it.substring(0, dotIdx) else it
                }
            )!!
            if (resultPath.isNotEmpty()) resultPath else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
