/*
 * Decides whether the font archive has to be downloaded or can be loaded from disk for a text
 * editor dialog. The file name comes from pendingFiles entry 8 when that list has entries, and is
 * "fonts.zip" otherwise. A missing file is queued with the download manager under id 1958 and
 * handed to FontsDownloadCallback. A file already on disk is looked up under that same id and then
 * either loaded or reported as a load error.
 */
package app.download

import app.editor.support.AppUtils
import com.coolerfall.download.DownloadManager
import com.coolerfall.download.DownloadRequest
import com.coolerfall.download.Priority
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.File

internal class FontsDownloadCheck(val dialog: TextEditorDialog) {

    suspend fun checkDownloads() {
        //check if the file is already downloaded
        val fileName = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[8] else "fonts.zip").name
        if (!AppUtils.isFileDownloaded(dialog.requireContext(), fileName)) {
            // With no pendingFiles there is no remote path to build the URL from, so nothing is
            // queued and the dialog gets no callback from this branch.
            if (!MainActivity.pendingFiles.isEmpty()) {
                val downloadManager = DownloadManager.Builder()
                    .context(dialog.requireContext())
                    .build()
                val downloadRequest = DownloadRequest
                    .Builder()
                    .url(
                        AppUtils.getRemoteConfigString("site_url") + MainActivity.pendingFiles[8]
                    )
                    .downloadId(1958)
                    .downloadCallback(FontsDownloadCallback(dialog))
                    .relativeDirectory(dialog.getString(R.string.app_name)).priority(
                        Priority.HIGH
                    )
                    .build()
                downloadManager.add(downloadRequest)
            }
        } else {
            //files already stored for this download id
            val fileFullPaths = AppUtils.listCategoryFiles(dialog.requireContext(), 1958)
            if (fileFullPaths.isEmpty()) {
                TextEditorDialog.showLoadError(dialog)
            } else {
                TextEditorDialog.loadFonts(dialog, fileFullPaths)
            }
        }
    }
}
