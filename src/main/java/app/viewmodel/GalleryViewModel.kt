package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.gallery.PostSubmitJob
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posting and deleting the saved creations, shared by the screens of MainActivity.
 */
class GalleryViewModel : ViewModel() {
    /** Set after each post attempt. */
    val postCompleted = MutableLiveData<Boolean>()

    /** The position of the creation just deleted. */
    val deletedImageLiveData = MutableLiveData<Int>()

    /**
     * Posts the saved creation at imagePath without a description, through the same job as the
     * upload sheet; that job checks the user and reports through [postCompleted].
     */
    suspend fun uploadImage(userId: String, imagePath: String, activity: FragmentActivity) {
        withContext(Dispatchers.Main, PostSubmitJob(activity as MainActivity, "", imagePath))
    }

    suspend fun deleteImageFromGallery(imagePath: String, position: Int) {
        withContext(Dispatchers.IO) {
            File(imagePath).delete()
        }
        deletedImageLiveData.value = position
    }
}
