package app.download

import android.view.View
import android.view.ViewGroup

/**
 * Mode 0 deletes the text overlay, any other mode flips it.
 */
class TextArtButtonListener(private val textArtView: TextArtView, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (mode == 0) {
            (textArtView.parent as? ViewGroup)?.removeView(textArtView)
            // The listener drops the overlay from the fragment's lists.
            textArtView.onTextArtListener?.onLayoutChanged(textArtView)
        } else {
            textArtView.toggleFlip()
        }
    }
}
