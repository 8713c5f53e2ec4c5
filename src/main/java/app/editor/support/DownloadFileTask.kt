/*
 * Queues one download of model.url, resolved against the "site_url" remote config string, into a
 * relative directory named after the app's name string, with DownloadCallback as the listener. It
 * runs as a suspend function value and builds a new DownloadManager on each call. Any exception
 * while building or adding the request is printed and swallowed.
 */
package app.editor.support

import android.content.Context
import com.coolerfall.download.DownloadManager
import com.coolerfall.download.DownloadRequest
import com.coolerfall.download.Priority
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.DownloadFilesModel
import kotlinx.coroutines.CoroutineScope

class DownloadFileTask(val context: Context, val model: DownloadFilesModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val downloadManager = DownloadManager.Builder().context(context).build()
            // The URL is built by plain concatenation, so any separator must already be in the
            // config value or in model.url.
            val request = DownloadRequest.Builder()
                .url(AppUtils.getRemoteConfigString("site_url") + model.url)
                .downloadId(model.downloadId)
                .downloadCallback(DownloadCallback(context))
                .relativeDirectory(context.getString(R.string.app_name))
                .priority(Priority.HIGH)
                .build()
            downloadManager.add(request)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
