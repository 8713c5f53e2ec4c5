/*
 * Handles the outcome of a permission request made for SelectionFragment: when granted it starts
 * the fragment's crop launcher with one image source picked by useCamera, and when denied it shows
 * a toast asking the user to accept the app's permissions.
 */
package app.feed

import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import app.editor.support.AppUtils
import app.callback.BooleanCallback

class PermissionResultHandler(
    private val fragment: SelectionFragment,
    private val useCamera: Boolean
): BooleanCallback {
    override fun onResult(isGranted: Boolean) {
        // despite the result fragment might be in cleared state
        if (!fragment.isAdded)
            return
        (fragment.requireActivity() as? MainActivity)?.clearBitmaps()
        if (isGranted)
            fragment.cropLauncher.launch(
                CropImageContractOptions(
                    /* uri = */null,
                    /* cropImageOptions = */ CropImageOptions(
                        /* imageSourceIncludeGallery = */ !useCamera,
                        /* imageSourceIncludeCamera = */ useCamera,
                        initialCropWindowPaddingRatio = 0.1f
                    )
                )
            )
        else
            AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.message_accept_app_permissions))
    }
}
