package callbacks

/**
 * Told when the editor's state changes.
 */
interface EditorStateListener {
    fun onEditorStateChanged()
}
