package app.download

import android.widget.RelativeLayout
import java.io.Serializable

/**
 * A text overlay: x, y and width are percentages of the canvas and textSize the height of its box
 * in percent, as TextArtView.bind reads them. Saved params, when present, take precedence.
 */
class TextStyle : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
    var params: SavedLayoutParams? = null
    var x = 0f
    var y = 0f
    var textSize = 0f
    var width = 0f
    var rotation = 0f
    var text: String = ""
    var shadowDx = 0f
    var shadowDy = 0f
    var shadowRadius = 0f
    var shadowColor: String? = null
    var fontName: String? = null
    var alignment = 0
    var flipped = 0

    /**
     * Replaces any earlier params with a fresh copy.
     */
    fun savePosition(params: RelativeLayout.LayoutParams) {
        this.params = SavedLayoutParams()
        this.params!!.fromLayoutParams(params)
    }
}
