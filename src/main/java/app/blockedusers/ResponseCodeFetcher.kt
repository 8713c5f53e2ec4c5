package app.blockedusers

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass

class ResponseCodeFetcher(private val params: HashMap<String, String>) {

    suspend fun fetch() {
        // The result is discarded. Nothing is fetched when adApi is null.
        ApplicationClass.adApi?.fetchResponseCode(params)
    }
}
