package app.listeners

/**
 * Asks a post list to refresh.
 */
interface ItemClickListener {
    fun onRefreshRequested()
}
