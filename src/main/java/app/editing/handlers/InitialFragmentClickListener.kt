/*
 * One listener class serves several InitialFragment buttons and picks its behavior from the action
 * code fixed at construction. Codes 0 and 1 choose which layer is edited and tint that button pink
 * and the other grey. Code 2 hands the crop flow to CropPermissionListener after the storage
 * permission request, and any other code cancels a running erase.
 */
package app.editing.handlers

import android.view.View
import androidx.core.content.ContextCompat
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.R

class InitialFragmentClickListener(
    private val action: Int,
    private val fragment: InitialFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes: 0 photo, 1 suit, 2 storage permission then crop; anything else cancels erasing.
        when (action) {
            0 -> {
                // Zoom stays on for the photo, while code 1 turns it off so touches reach the
                // suit's tool listener.
                fragment.zoomView?.setZoomEnabled(true)
                // The photo moves with touch listener 0 (none on the suit), while the suit takes
                // fragment.toolTouch.
                fragment.setTouchListener(0)
                fragment.binding!!.imageViewUser.setColorFilter(
                    ContextCompat.getColor(fragment.requireContext(), R.color.pink))
                fragment.binding!!.imageViewSuit.setColorFilter(
                    ContextCompat.getColor(fragment.requireContext(), R.color.button_fill_grey))
            }
            1 -> {
                fragment.disableZoom()
                fragment.setTouchListener(fragment.toolTouch)
                fragment.binding!!.imageViewSuit.setColorFilter(
                    ContextCompat.getColor(fragment.requireContext(), R.color.pink))
                fragment.binding!!.imageViewUser.setColorFilter(
                    ContextCompat.getColor(fragment.requireContext(), R.color.button_fill_grey))
            }
            2 -> AppUtils.requestStoragePermission(
                fragment.requireActivity(),
                InitialFragment.CropPermissionListener(fragment)
            )
            else -> {
                // The whole cancel step is skipped when the fragment is detached, because
                // requireActivity and getString need an attached fragment.
                if (fragment.isAdded) {
                    // Nothing in this listener clears the flag again, so it stays true after the
                    // click.
                    fragment.uploadCancelled = true
                    // With no eraser dialog, this step does nothing.
                    fragment.eraserDialog?.dismiss()
                    AppUtils.showToast(
                        fragment.requireActivity(),
                        fragment.getString(R.string.message_erasing_cancelled)
                    )
                    fragment.resetToolState()
                }
            }
        }
    }
}
