package app.download

import android.widget.RelativeLayout
import java.io.Serializable

/**
 * The size and margins of an overlay's RelativeLayout.LayoutParams, kept so it can be placed
 * again.
 */
class SavedLayoutParams : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
    var width = 0
    var height = 0
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0

    fun fromLayoutParams(params: RelativeLayout.LayoutParams) {
        width = params.width
        height = params.height
        left = params.leftMargin
        top = params.topMargin
        right = params.rightMargin
        bottom = params.bottomMargin
    }
}
