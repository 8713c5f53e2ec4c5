package app.download

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Download of the fonts zip for the text editor: once stored the fonts are loaded from it, a
 * failure shows the load error.
 */
class FontsDownloadCallback(private val dialog: TextEditorDialog) : com.coolerfall.download.DownloadCallback() {
    override fun onSuccess(downloadId: Int, filePath: String?) {
        dialog.lifecycleScope.launch { FontsDownloadCheck(dialog).checkDownloads() }
    }

    override fun onFailure(downloadId: Int, statusCode: Int, errMsg: String?) {
        TextEditorDialog.showLoadError(dialog)
    }
}
