package app.cache.shader

import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView

/**
 * Relays undo and redo changes from the eraser view to the fragment's tool UI.
 */
class UndoRedoStateListener(
    val fragment: EraserFragment
) : EraserView.UndoRedoListener {
    override fun onUndoAvailabilityChanged(b: Boolean, undoCount: Int) {
        // b is passed as the availability state, and undoCount is passed with the undo text, label
        // and icon.
        fragment.updateToolUi(
            if (b) fragment.binding!!.textViewUndo else fragment.binding!!.textViewUndo,
            if (b) fragment.binding!!.textViewUndoLabel else fragment.binding!!.textViewUndoLabel,
            undoCount,
            if (b) fragment.binding!!.imageViewUndo else fragment.binding!!.imageViewUndo,
            R.drawable.ic_undo,
            b
        )
    }

    override fun onRedoAvailabilityChanged(b: Boolean, redoCount: Int) {
        fragment.updateToolUi(
            if (b) fragment.binding!!.textViewRedo else fragment.binding!!.textViewRedo,
            if (b) fragment.binding!!.textViewRedoLabel else fragment.binding!!.textViewRedoLabel,
            redoCount,
            if (b) fragment.binding!!.imageViewRedo else fragment.binding!!.imageViewRedo,
            R.drawable.ic_redo,
            b
        )
    }

}
