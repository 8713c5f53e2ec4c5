package app.download

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps the text overlay's entity text in step with what its text view shows.
 */
class TextArtWatcher(private val textArtView: TextArtView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        textArtView.textArtEntity?.text = s.toString()
    }
}
