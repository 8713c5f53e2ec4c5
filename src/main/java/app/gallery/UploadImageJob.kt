/*
 * Passes the image file and the user's uid to MainActivity.uploadImage. PostSubmitJob reads the
 * returned string as a download URL, or as failure when it is null or empty.
 */
package app.gallery

import com.callavex.princess.fashion.dress.montage.editor.models.User
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.File

class UploadImageJob(
    private val activity: MainActivity,
    private val imageFile: File,
    private val user: User
) {
    suspend fun run(): String? {
        return MainActivity.uploadImage(activity, imageFile, user.uid)
    }
}
