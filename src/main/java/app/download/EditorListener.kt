package app.download

/**
 * Told by StickerManager when emoji and overlays are added or removed on the editor.
 */
interface EditorListener {
    fun onViewsChanged()

    fun onRemoveStickerClick(sticker: String)

    fun onStickerRemoved()
}
