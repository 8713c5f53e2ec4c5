package app.feed

import android.view.View
import app.editor.support.AppUtils

/**
 * The camera (0) and gallery (1) cards of the selection screen: both ask for the permissions
 * first, and PermissionResultHandler opens the cropper.
 */
class SelectionClickListener(
    private val fragment: SelectionFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        AppUtils.requestStoragePermission(fragment.requireActivity(), PermissionResultHandler(fragment, index == 0))
    }
}
