package callbacks

/**
 * Picks from the sticker and emoji sheet.
 */
interface BottomSheetListener {
    fun bottomSheetClick(sticker: String, type: BottomSheetTypes)

    fun onEmojiSelected(emoji: String?)

    enum class BottomSheetTypes {
        ADD_STICKER
    }
}
