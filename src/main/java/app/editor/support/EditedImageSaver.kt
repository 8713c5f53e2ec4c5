/*
 * Saves a bitmap as a quality-100 PNG named "edited.png" in the directory from
 * AppUtils.getPicturesDir and reports whether compression succeeded. Validation and the copy run
 * in the caller's context, and only the file write moves to Dispatchers.IO. Exceptions and
 * OutOfMemoryError are caught and give false.
 */
package app.editor.support

import android.graphics.Bitmap
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EditedImageSaver {

    suspend fun saveEditedImage(
        activity: MainActivity,
        bitmap: Bitmap?
    ): Boolean {
        try {
            if (!AppUtils.isBitmapValid(bitmap)) {
                return false
            }

            // The write works on a mutable copy, and ARGB_8888 is used when bitmap.config is null.
            val bmp = bitmap?.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
            val picturesDir = AppUtils.getPicturesDir(activity)
            val output = File(picturesDir, "edited.png")
            var success = false

            // The file write runs on the IO dispatcher. success is what compress returns, and stays
            // false when it throws.
            withContext(Dispatchers.IO) {
                var outStream: FileOutputStream? = null
                try {
                    outStream = FileOutputStream(output)
                    val format = Bitmap.CompressFormat.PNG
                    success = bmp?.compress(format, 100, outStream) == true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Flush and close errors are only printed, so the result stays whatever
                    // compress returned.
                    if (outStream != null) {
                        try {
                            outStream.flush()
                            outStream.close()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return success
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return false
        }
    }
}
