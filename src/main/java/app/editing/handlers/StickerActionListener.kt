package app.editing.handlers

import android.view.View
import app.download.StickerView

class StickerActionListener(
    private val target: StickerView,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Action 0 raises the sticker, 1 removes it, and any other value flips it.
        when (action) {
            0 -> target.bringToFront()
            1 -> {
                // Frozen stickers are never removed.
                if (!target.isFreeze) {
                    target.clipArtListener?.onLayoutChanged(target.layGroup)
                }
            }
            else -> target.flipImage()
        }
    }
}
