package app.listeners

/**
 * A like tap on the post at position.
 */
interface LikeListener {
    fun onLikeClicked(position: Int, postId: String)
}
