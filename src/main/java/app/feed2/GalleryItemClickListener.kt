package app.feed2

/**
 * Taps and long presses on the saved creations of GalleryAdapter, by adapter position.
 */
interface GalleryItemClickListener {
    fun onItemClick(position: Int)

    fun onItemLongClick(position: Int)
}
