/*
 * Relays undo and redo availability from the eraser view to the fragment, each callback handing
 * its own count, text, label, icon view, drawable and flag to updateToolUi. Both callbacks
 * dereference binding with !!, so one arriving after binding is cleared throws.
 */
package app.cache.shader

import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView

/**
 * Keeps a strong reference to the fragment for as long as this listener is held.
 */
class UndoRedoStateListener(
    val fragment: EraserFragment
) : EraserView.UndoRedoListener {
    override fun onUndoAvailabilityChanged(available: Boolean, undoCount: Int) {
        // The availability state is passed on with the undo count, text, label and icon.
        fragment.updateToolUi(
            fragment.binding!!.textViewUndo,
            fragment.binding!!.textViewUndoLabel,
            undoCount,
            fragment.binding!!.imageViewUndo,
            R.drawable.ic_undo,
            available
        )
    }

    /**
     * Mirrors the undo callback, using the redo views and the ic_redo icon.
     */
    override fun onRedoAvailabilityChanged(available: Boolean, redoCount: Int) {
        fragment.updateToolUi(
            fragment.binding!!.textViewRedo,
            fragment.binding!!.textViewRedoLabel,
            redoCount,
            fragment.binding!!.imageViewRedo,
            R.drawable.ic_redo,
            available
        )
    }

}
