package app.editor.support

import android.content.Context
import android.util.Log

/**
 * Outcome of a feature-file download queued by DownloadFileTask. The zip is unpacked later, when
 * a screen lists its files, so only failures are reported here (to the log).
 */
class DownloadCallback(private val context: Context) : com.coolerfall.download.DownloadCallback() {
    override fun onFailure(downloadId: Int, statusCode: Int, errMsg: String?) {
        Log.w(context.packageName, "Download $downloadId failed: $statusCode $errMsg")
    }
}
