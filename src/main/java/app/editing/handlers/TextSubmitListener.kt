package app.editing.handlers

import android.graphics.Typeface
import app.download.TextArtView
import app.download.TextEditorDialog
import app.gallery.RewardedAdFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment

/**
 * Applies the text, color and typeface submitted from the text editor to the text overlay.
 */
class TextSubmitListener(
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
                overlay.textViewArt.setTextColor(color)
                overlay.textViewArt.setTypeface(typeface)
                overlay.textViewArt.setText(text)
                // The overlay is expected to have an entity attached
                overlay.textArtEntity!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            RewardedAdFragment.showGenericError(fragment)
        }
    }
}
