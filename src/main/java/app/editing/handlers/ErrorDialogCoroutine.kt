/*
 * Reports a failed step with a generic toast and closes the eraser dialog if it is still open.
 */
package app.editing.handlers

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment

suspend fun showErrorDialog(fragment: InitialFragment) {
    // requireActivity would throw on a detached fragment.
    if (!fragment.isAdded) return
    AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
    fragment.eraserDialog?.let { dialog ->
        if (dialog.isShowing) dialog.dismiss()
    }
}
