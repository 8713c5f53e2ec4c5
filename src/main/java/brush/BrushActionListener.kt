package brush

/**
 * The screen told by BrushHistory about brush strokes and by the undo/redo of other views.
 */
interface BrushActionListener {
    fun onBrushAdded() {}
    fun onBrushUndone() {}
    fun onBrushRedone() {}
    fun onBrushCleared() {}
    fun onItemRemoved()
    fun onItemRestored()
    fun showLoading()
    fun hideLoading()
}
