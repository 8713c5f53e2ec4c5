package app.editor.support

import android.content.res.Resources

/**
 * Screen and editor-canvas sizes in pixels. Stickers and texts store their place as percentages of
 * these. The canvas starts at the screen size; the editor sets it once its canvas is laid out.
 */
object DisplayUtils {
    var screenWidth: Float = Resources.getSystem().displayMetrics.widthPixels.toFloat()
    var screenHeight: Float = Resources.getSystem().displayMetrics.heightPixels.toFloat()
    var canvasWidth: Float = screenWidth
    var canvasHeight: Float = screenHeight
}
