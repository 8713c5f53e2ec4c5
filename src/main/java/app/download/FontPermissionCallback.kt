package app.download

import androidx.lifecycle.lifecycleScope
import app.callback.BooleanCallback
import kotlinx.coroutines.launch

/**
 * Answer of the storage permission asked by the text editor: the fonts are then looked up,
 * downloaded first if they are not stored yet.
 */
class FontPermissionCallback(private val dialog: TextEditorDialog) : BooleanCallback {
    override fun onResult(result: Boolean) {
        dialog.lifecycleScope.launch { FontsDownloadCheck(dialog).checkDownloads() }
    }
}
