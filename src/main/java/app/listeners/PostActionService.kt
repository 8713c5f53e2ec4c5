package app.listeners

/**
 * Deletes a post of the signed-in user.
 */
interface PostActionService {
    fun deletePost(postId: String?, userId: String?, socialId: String?)
}
