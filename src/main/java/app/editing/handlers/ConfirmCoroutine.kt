package app.editing.handlers

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment

suspend fun confirm(fragment: InitialFragment) {
    if (!fragment.isAdded) return
    // The selection is cleared before the apply button is clicked in code.
    fragment.clearSelection()
    fragment.binding!!.applyButton.performClick()
    fragment.progressDialog?.let { dialog ->
        if (dialog.isShowing) dialog.dismiss()
    }
}
