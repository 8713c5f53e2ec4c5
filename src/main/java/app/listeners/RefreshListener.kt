package app.listeners

/**
 * Asks a post list to refresh.
 */
interface RefreshListener {
    fun onRefreshRequested()
}
