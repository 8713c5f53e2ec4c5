package app.editing.handlers

import android.graphics.Typeface
import app.download.TextArtView
import app.download.TextEditorDialog
import app.editor.extensions.showGenericError
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment

/**
 * Applies the text, color and typeface submitted from the text editor to the text overlay.
 */
class FontLoadCallback(
    private val fragment: FinalFragment,
    private val overlay: TextArtView
) : TextEditorDialog.OnTextSubmitListener {

    override fun onTextSubmitted(text: String?, color: Int, typeface: Typeface?) {
        // Null or empty text, or a null typeface, shows the generic error and leaves the overlay
        // untouched.
        if (!text.isNullOrEmpty() && typeface != null) {
            try {
                // Color and typeface are set before the text, so a throw partway keeps the earlier
                // changes.
                overlay.getTextArt().setTextColor(color)
                overlay.getTextArt().setTypeface(typeface)
                overlay.getTextArt().setText(text)
                // The overlay is expected to have an entity attached
                overlay.getTextArtEntity()!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            fragment.showGenericError()
        }
    }
}
