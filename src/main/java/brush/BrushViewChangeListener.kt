package brush

/**
 * Events of a BrushDrawingView: a stroke drawn (or redone) adds the view, an undo removes it.
 */
interface BrushViewChangeListener {
    fun onViewAdded(brushView: BrushDrawingView?)
    fun onViewUndone()
    fun onViewRedone()
    fun onCleared()
}
