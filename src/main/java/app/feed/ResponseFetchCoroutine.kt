package app.feed

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.models.ResponseCodeModel

/**
 * Returns null both when apiClient is null and when the request throws, so callers cannot tell the two
 * apart.
 */
suspend fun fetchResponseCode(params: HashMap<String, String>): ResponseCodeModel? {
    return try {
        ApplicationClass.apiClient?.deletePost(params)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
