package app.blockedusers

import android.app.Dialog
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * OK of the profile's delete question: closes the image dialog and deletes the creation at
 * position.
 */
class DeleteCreationListener(
    private val fragment: ProfileFragment,
    private val position: Int,
    private val dialog: Dialog
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.lifecycleScope.launch {
            fragment.galleryViewModel.deleteImageFromGallery(fragment.galleryList[position], position)
        }
    }
}
