/*
 * Tracks views added to a photo editor's parent view as a pair of undo and redo lists, and
 * registers itself as the change listener of the parent's brush view when built. Brush callbacks
 * move entries between the lists and forward each event to the optional BrushActionListener.
 * clearAll detaches every tracked view, puts the brush view back if it was tracked, and empties
 * both lists and the brush view's own stroke stacks.
 */
package brush

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View

import com.callavex.princess.fashion.dress.montage.editor.utils.photoeditor.PhotoEditorView

import java.util.ArrayList

internal class BrushHistory(args: ParentViewArgs) : BrushViewChangeListener {
    val parentView: PhotoEditorView
    val brushView: BrushDrawingView
    val addedViews: ArrayList<View?>
    val removedViews: ArrayList<View?>
    var listener: BrushActionListener? = null

    init {
        parentView = args.parentView
        brushView = args.brushView
        brushView.setBrushViewChangeListener(this)
        addedViews = ArrayList()
        removedViews = ArrayList()
    }

    override fun onViewAdded(brushView: BrushDrawingView?) {
        // Each new addition drops only the most recent undone entry, one per call, so older redo
        // entries stay in removedViews.
        if (removedViews.size > 0) {
            removedViews.removeAt(removedViews.size - 1)
        }
        addedViews.add(brushView)
        if (listener != null) {
            listener!!.onBrushAdded()
        }
    }

    override fun onViewUndone() {
        if (addedViews.size > 0) {
            val removeView: View? = addedViews.removeAt(addedViews.size - 1)
            // The brush view is never detached here, since it holds the strokes, but it is still
            // moved to removedViews like any other entry, nulls included.
            if (removeView != null && removeView !is BrushDrawingView) {
                parentView.removeView(removeView)
            }
            removedViews.add(removeView)
        }
        if (listener != null) {
            listener!!.onBrushUndone()
        }
    }

    override fun onViewRedone() {
        if (listener != null) {
            listener!!.onBrushRedone()
        }
    }

    override fun onCleared() {
        if (listener != null) {
            listener!!.onBrushCleared()
        }
    }

    fun clearAll() {
        val size: Int = addedViews.size
        for (i in 0 until size) {
            parentView.removeView(addedViews[i])
        }
        // The brush view itself stays attached to the parent
        if (addedViews.contains(brushView)) {
            parentView.addView(brushView)
        }
        addedViews.clear()
        removedViews.clear()
        // The stroke, eraser and redo stacks are emptied and the bitmap is wiped, so nothing can be
        // redone after clearing.
        brushView.undoStack.clear()
        brushView.redoStack.clear()
        brushView.undoEraserStack.clear()
        brushView.redoEraserStack.clear()
        brushView.bitmapCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        brushView.invalidate()
    }

    class ParentViewArgs(view: PhotoEditorView) {
        val parentView: PhotoEditorView = view
        /**
         * The !! throws if the editor view has no brush view yet, so the editor must create it
         * before this class is built.
         */
        val brushView: BrushDrawingView = view.getBrushDrawingView()!!
    }
}
