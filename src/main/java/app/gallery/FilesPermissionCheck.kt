/*
 * Coroutine body run after a files request: it reads the response from a shared Ref and fills
 * MainActivity's static pendingFiles. Below API 33 the download is left to the
 * DownloadFilesCallback given to the storage permission request; from 33 on it starts at once. A
 * response code that AppUtils.isOne rejects, or an empty file list, shows the generic error.
 */
package app.gallery

import android.os.Build
import app.editor.support.AppUtils
import app.editor.support.PermissionResultListener
import com.gun0912.tedpermission.normal.TedPermission
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.FilesData
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Stores the files of a successful response; when there are any, the storage permission
// (below API 33) or the notification permission (API 33+) is requested.
internal class FilesPermissionCheck(
    @JvmField val files: Ref.ObjectRef<FilesData?>,
    @JvmField val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val responseData = files.element
        if (responseData != null && AppUtils.isOne(responseData.responseCode)) {
            // Clearing first means a response without files leaves the list empty, so it falls to
            // the error branch instead of reusing an earlier list.
            MainActivity.pendingFiles.clear()
            val responseFiles = files.element?.files
            if (responseFiles != null && responseFiles.isNotEmpty()) {
                MainActivity.pendingFiles = ArrayList(files.element?.files!!)
            }
            if (MainActivity.pendingFiles.isNotEmpty()) {
                if (Build.VERSION.SDK_INT < 33) {
                    AppUtils.requestStoragePermission(activity, DownloadFilesCallback(activity, MainActivity.pendingFiles))
                } else {
                    // The download does not wait for the answer to the notification prompt that
                    // follows.
                    MainActivity.downloadFiles(activity, MainActivity.pendingFiles)
                    TedPermission.create()
                        .setPermissionListener(PermissionResultListener(activity))
                        .setDeniedMessage(activity.getString(R.string.suit_need_notification_permission))
                        .setPermissions(*(ArrayList<String>().apply {
                            // This check always passes, since this branch is reached only when
                            // SDK_INT is 33 or more.
                            if (Build.VERSION.SDK_INT >= 33) add("android.permission.POST_NOTIFICATIONS")
                        }.toTypedArray()))
                        .check()
                }
            } else {
                MainActivity.showSomethingWentWrong(activity)
            }
        } else {
            MainActivity.showSomethingWentWrong(activity)
        }
    }
}
