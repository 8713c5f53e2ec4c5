/*
 * Handles clicks for controls chosen by id: id 0 applies the effect, and any other id closes the
 * loading dialog. Applying goes ahead only once fragment.applied is true. It sets keepResult and
 * passes resultBitmap to MainActivity off the main thread, then pops the back stack on Main. For
 * other ids, nothing happens unless the dialog is showing.
 */
package ralrolin

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaintFilterClickListener(
    private val fragment: RalroLinFragment,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(id) {
            // apply effect button
            0 -> {
                if (fragment.applied) {
                    fragment.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            fragment.keepResult = true
                            val activity = fragment.requireActivity()
                            if (activity is MainActivity) {
                                activity.setEditedBitmap(fragment.resultBitmap)
                            }
                        }
                        withContext(Dispatchers.Main) {
                            // Runs only after the IO block finishes, so the bitmap has been handed
                            // over before the screen closes.
                            fragment.findNavController().popBackStack()
                        }
                    }
                } else {
                    AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.please_add_art))
                }
            }

            // dismiss the dialog and reload the native ad
            else -> {
                if (fragment.loadingDialog?.isShowing == true) {
                    fragment.loadingDialog?.dismiss()
                    // The old native ad is destroyed and cleared before a new load is started with
                    // a NativeAdLoadedListener for this fragment.
                    fragment.nativeAd?.destroy()
                    fragment.nativeAd = null
                    AppUtils.loadNativeAd(fragment.requireContext(), NativeAdLoadedListener(fragment))
                }
            }
        }
    }

}
