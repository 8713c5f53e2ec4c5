/*
 * Fetches the remote app file list through ApplicationClass.apiClient, passing params unchanged to
 * fetchAppFiles, and turns each entry into a download URL. It runs as a suspend function value
 * that takes a CoroutineScope. A failed fetch, a null result or a response code that
 * AppUtils.isOne rejects all yield an empty list instead of an exception.
 */
package app.editor.support

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import config.AdConfig
import kotlinx.coroutines.CoroutineScope

class AppFilesLoader(val params: HashMap<String, String>) : suspend (CoroutineScope) -> ArrayList<String> {

    override suspend fun invoke(scope: CoroutineScope): ArrayList<String> {
        // A null apiClient or a thrown call gives null, which becomes an empty list.
        val filesData = try {
            ApplicationClass.apiClient?.fetchAppFiles(params)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
        return if (filesData == null) {
            ArrayList()
        } else {
            val responseCode = filesData.responseCode
            if (AppUtils.isOne(responseCode)) {
                val downloadFiles: ArrayList<String> = ArrayList()
                val appFiles = filesData.appFiles
                if (appFiles != null) {
                    for (i in appFiles) {
                        // Each entry is joined to AdConfig.APP_FILE_URL by plain string
                        // concatenation, so no separator is added between them.
                        downloadFiles.add(AdConfig.APP_FILE_URL + i)
                    }
                }
                // The method returns the list that AppUtils.sortByNumber returns.
                AppUtils.sortByNumber(downloadFiles)
            } else {
                ArrayList()
            }
        }
    }
}
