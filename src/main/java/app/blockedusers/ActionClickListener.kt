/*
 * Handles a click on a ProfileFragment control, and the action code given at construction decides
 * what happens. Action 0 sends a signed-out user to the login options and otherwise opens an
 * action dialog answered through ProfileActionCallback. Action 1 asks MainActivity to notify its
 * home fragment. Any other value shares the cached share image through the system chooser.
 */
package app.blockedusers

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import java.io.File

class ActionClickListener(private val fragment: ProfileFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 0: login or action dialog, 1: hand over to the main activity, else: share the cached image
        when (action) {
            // A null user counts as signed out, and if the host is not a MainActivity the safe
            // cast turns this into a no-op.
            0 -> if (AppUtils.getUser() == null) (fragment.requireActivity() as? MainActivity)?.showLoginOptions()
            else AppUtils.showActionDialog(fragment.requireActivity(), 1, ProfileActionCallback(fragment))
            1 -> {
                try {
                    val activity = fragment.requireActivity() as? MainActivity
                    activity?.notifyHomeFragment(1, null)
                } catch (e: Exception) {
                    AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                }

            }
            else -> {
                val dirFile = File(fragment.requireActivity().cacheDir, "images")
                val imagePath = File(dirFile, "share.jpg")
                try {
                    // getUriForFile throws unless the FileProvider with authority packageName plus
                    // .provider covers the images cache folder, and that throw lands in the catch
                    // that shows the no-app toast.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/jpg"
                    intent.putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            fragment.requireActivity(),
                            fragment.requireActivity().applicationContext.packageName + ".provider",
                            imagePath
                        )
                    )
                    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share_img)))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.no_app_found))
                }

            }
        }
    }
}
