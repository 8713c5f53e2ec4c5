/*
 * Saves the edited picture as a PNG in the app's pictures folder and then returns to the home
 * screen. On the IO dispatcher it captures photoEditorView and writes the file, keeping the bitmap
 * and a success flag in local variables. On the main thread it then hides progress and either
 * shows an error toast or navigates with a "from" argument.
 */
package app.editing.handlers

import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import app.editor.support.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

suspend fun saveAndExit(fragment: FinalFragment) {
    var bitmapToSave: Bitmap? = null
    var isImageSaved = false

    withContext(Dispatchers.IO) {
        fragment.run {
            binding!!.photoEditorView.let {
                bitmapToSave = AppUtils.captureView(it)
            }
            if (AppUtils.isBitmapValid(bitmapToSave)) {
                // The name uses whole seconds, so 1700000000123 ms gives PDPSE_1700000000.png, and
                // two saves in the same second share one name.
                val path = AppUtils.getAppPicturesFolder(requireActivity()) +
                        "PDPSE_" + System.currentTimeMillis() / 1000 + ".png"
                val saveImageFile = File(path)

                try {
                    saveImageFile.createNewFile()
                    FileOutputStream(saveImageFile).use { ostream ->
                        isImageSaved = bitmapToSave?.compress(Bitmap.CompressFormat.PNG, 90, ostream) == true
                        ostream.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    withContext(Dispatchers.Main) {
        fragment.run {
            if (!isAdded) return@run

            hideProgress()

            // An invalid capture, a write exception or a false compress result all end here with a
            // toast, and the screen stays open.
            if (!AppUtils.isBitmapValid(bitmapToSave) || !isImageSaved) {
                AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
                return@run
            }

            if (isImageSaved) {
                navigateSafely(
                    this,
                    R.id.action_finalFragment_to_homeFragment,
                    bundleOf("from" to "fromFinal")
                )
            }
        }
    }
}
