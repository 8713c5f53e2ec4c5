package app.gallery

import app.editor.support.EditedImageSaver
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

// Saves the activity's edited bitmap.
internal class BitmapSaveCoroutine(@JvmField val activity: MainActivity) {
    /**
     * The bitmap is read from the activity when the save starts.
     */
    suspend fun save() {
        EditedImageSaver
            .saveEditedImage(activity, activity.editedBitmap)
    }
}
