/*
 * Handles the magic brush screen's buttons, and the mode passed in picks the action. Save hides
 * the control panels and captures the drawing layout as a bitmap in a lifecycle coroutine. A valid
 * result goes to MainActivity before the back stack is popped, while an invalid one brings the
 * panels back and shows a toast. Reset clears the draw view only after a confirmation dialog, and
 * any other mode just pops back.
 */
package editor.magicbrush

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.editor.support.AppUtils
import app.feed2.CancelClickListener
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Mode 0 saves and mode 1 resets, while every other value, negative ones included, acts as back.
 */
class MagicBrushClickListener(private val fragment:MagicBrushFragment, private val mode: Int) : View.OnClickListener{
    override fun onClick(view: View?) {
        when(mode){
            // save
            0 -> {
                try {
                    fragment.hideMainOverlay()
                    // Both panels stay hidden once saving succeeds and are shown again only when
                    // the capture is invalid.
                    fragment.binding!!.firstCard.visibility = View.GONE
                    fragment.binding!!.fourthLinearLayout.visibility = View.GONE
                    fragment.lifecycleScope.launch {
                        // The capture draws the views, so it runs here on the main thread; its
                        // result may be null or invalid and is checked below.
                        val result = AppUtils.captureView(fragment.binding!!.relativeLayout)
                        withContext(Dispatchers.Main) {
                            if (AppUtils.isBitmapValid(result)) {
                                fragment.hideProgress()
                                // The flag is set before popBackStack, so it is already true when
                                // the screen is left.
                                fragment.usingSavedBitmap = true
                                (fragment.requireActivity() as? MainActivity)?.setEditedBitmap(result!!)
                                // Save leaves the screen only after the bitmap has been handed to
                                // the activity, and only when the activity is a MainActivity.
                                fragment.findNavController().popBackStack()
                            } else {
                                // Loading is hidden on both branches, matching the hideMainOverlay
                                // call at the start, and the panels come back for another try.
                                fragment.hideProgress()
                                fragment.binding!!.firstCard.visibility = View.VISIBLE
                                fragment.binding!!.fourthLinearLayout.visibility = View.VISIBLE
                                AppUtils.showToast(
                                    fragment.requireActivity(),
                                    fragment.getString(R.string.invalid_image_select_again)
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Only exceptions and out-of-memory errors are handled here
                    if (e !is Exception && e !is OutOfMemoryError) throw e
                    // After logging, the screen stays open so the user can try again.
                    e.printStackTrace()
                    // Undoes the hideMainOverlay call made before the failure.
                    fragment.hideProgress()
                    AppUtils.showToast(
                        fragment.requireActivity(),
                        fragment.getString(R.string.invalid_image_select_again)
                    )
                }

            }
            // reset
            1 -> {
                // The reset confirmation uses the activity as its context, with titles and
                // messages taken from string resources.
                val builder = AlertDialog.Builder(fragment.requireActivity())
                builder.setTitle(R.string.reset)
                builder.setMessage(R.string.alert_dialog_reset)
                // The drawing is cleared only on Yes, and any other way of closing the dialog
                // keeps it.
                builder.setPositiveButton(R.string.yes) { _, _ ->
                    fragment.binding.drawView.clearDrawing()
                }
                // Dismissal on No is left to CancelClickListener, constructed with 3.
                builder.setNegativeButton(
                    R.string.no,
                    CancelClickListener(3)
                )
                val dialog: AlertDialog = builder.create()

                dialog.show()
            }
            // back
            else -> {
                // Back leaves without capturing anything or calling setEditedBitmap, so no edited
                // bitmap reaches MainActivity.
                fragment.findNavController().popBackStack()
            }
        }
    }
}
