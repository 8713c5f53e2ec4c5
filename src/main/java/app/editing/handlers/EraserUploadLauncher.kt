/*
 * Sends the fragment's current bitmap to a remote face-detection call on the IO dispatcher, then
 * hands the result back to the fragment. A true status passes the returned image to
 * loadEditorImage. A false status, an error response or any exception switches to Main, resets the
 * tool state, closes the eraser dialog if it is showing and may show a toast. Fragment UI is
 * touched only while the fragment is still added.
 */
package app.editing.handlers

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The scope argument is never used; all work runs inside withContext.
 */
class EraserUploadLauncher(private val fragment: InitialFragment) : suspend (CoroutineScope) -> Unit {

    /**
     * imageBitmap must be set before calling; if it is null, the !! throws and the catch shows
     * the generic error.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            try {
                // A null service ends the call quietly, with no toast and no state reset.
                val apiService = AppUtils.createApiService(fragment.requireActivity()) ?: return@withContext
                val response = apiService.detectFace(
                    AppUtils.createImagePart(
                        fragment.requireContext(),
                        fragment.getString(R.string.app_name_eraser),
                        fragment.imageBitmap!!
                    )
                )

                if (response != null) {
                    // A cancelled upload drops this response and clears the flag, so later uploads
                    // are handled normally.
                    if (fragment.uploadCancelled) {
                        fragment.uploadCancelled = false
                        return@withContext
                    }

                    // An error status has no body; it ends like a failed request, below.
                    val eraserData = response.body() ?: throw IOException("HTTP " + response.code())

                    if (eraserData.status == true) {
                        // This runs on the IO dispatcher, unlike the failure paths, which switch
                        // to Main.
                        fragment.loadEditorImage(eraserData.img)
                    } else {
                        withContext(Dispatchers.Main) {
                            // requireContext would throw once the fragment is detached, so the
                            // whole UI block is skipped then.
                            if (fragment.isAdded) {
                                fragment.resetToolState()

                                fragment.eraserDialog?.let {
                                    if (it.isShowing) it.dismiss()
                                }

                                // For example, code "3" shows the no-face message, while an
                                // unknown or null code shows no toast but still resets state and
                                // closes the dialog.
                                val messageRes = when (eraserData.code) {
                                    "2" -> R.string.message_invalid_image_more_face
                                    "3" -> R.string.message_invalid_image_no_face
                                    "4" -> R.string.message_invalid_image
                                    "5", "6" -> R.string.something_went_wrong
                                    else -> null
                                }

                                messageRes?.let {
                                    AppUtils.showToast(fragment.requireContext(), fragment.getString(it))
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // This catches the IOException thrown for a missing body as well as a null
                // imageBitmap.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    if (fragment.isAdded) {
                        fragment.resetToolState()
                        fragment.eraserDialog?.let {
                            if (it.isShowing) it.dismiss()
                        }
                        AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.something_went_wrong))
                    }
                }
            }
        }
    }
}
