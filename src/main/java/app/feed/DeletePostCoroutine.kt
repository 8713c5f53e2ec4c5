package app.feed

import kotlinx.coroutines.CoroutineScope

/**
 * Sends MyPostFragment's delete request and shows the server's answer.
 */
class DeletePostCoroutine(
    private val params: HashMap<String, String>,
    private val fragment: MyPostFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.showResponseMessage(fetchResponseCode(params))
    }
}
