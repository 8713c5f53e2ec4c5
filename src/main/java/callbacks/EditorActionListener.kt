package callbacks

/**
 * Told when the sticker and emoji sheet closes.
 */
interface EditorActionListener {
    fun onBottomSheetDismissed()
}
