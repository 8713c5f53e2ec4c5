package brush

import android.graphics.Bitmap
import app.download.StickerView

/**
 * Puts the sticker's bitmap into its image view; StickerView posts it after the view is laid out.
 */
class StickerImageTask(private val stickerView: StickerView, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        stickerView.image.setImageBitmap(bitmap)
    }
}
