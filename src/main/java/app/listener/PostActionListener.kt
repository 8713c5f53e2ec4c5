package app.listener

/**
 * Told after a post was deleted, so the list reloads.
 */
interface PostActionListener {
    fun onPostDeleted()
}
