package app.blockedusers

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import kotlinx.coroutines.CoroutineScope

class UnblockRequest(private val params: HashMap<String, String>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The result is discarded. Nothing is fetched when apiClient is null.
        ApplicationClass.apiClient?.removeFromBlock(params)
    }
}
