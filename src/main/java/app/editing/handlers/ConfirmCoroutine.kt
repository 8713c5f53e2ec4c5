package app.editing.handlers

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment

suspend fun confirm(fragment: InitialFragment) {
    if (!fragment.isAdded) return
    // The zoom view is rebuilt from the new image before the zoom tool is clicked in code.
    fragment.refreshZoomView()
    fragment.binding!!.linearZoom.performClick()
    fragment.eraserDialog?.let { dialog ->
        if (dialog.isShowing) dialog.dismiss()
    }
}
