/*
 * Coroutine body that passes the activity's editedBitmap property to
 * EditedImageSaver.saveEditedImage together with the activity; the CoroutineScope parameter is not
 * used.
 */
package app.gallery

import app.editor.support.EditedImageSaver
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

// Saves the activity's edited bitmap.
internal class BitmapSaveCoroutine(@JvmField val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EditedImageSaver
            .saveEditedImage(activity, activity.editedBitmap)
    }
}
