/*
 * Listener for TedPermission results that does nothing on grant and, on denial, shows a toast
 * through the activity's Context listing the denied permissions.
 */
package app.editor.support

import android.content.Context
import com.gun0912.tedpermission.PermissionListener
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class PermissionResultListener(activity: MainActivity) :
    PermissionListener {

    val context: Context = activity

    override fun onPermissionGranted() {}

    override fun onPermissionDenied(deniedPermissions: List<String>) {
        AppUtils.showToast(context, "Permission Denied\n$deniedPermissions")
    }
}
