package photo.blur

import android.app.Activity
import android.graphics.Bitmap
import blurview.CircleBlurView

/**
 * The circle area: moved and pinched by BlurFragment's TouchListener in display mode 2, with
 * blurView as its ring.
 */
class CircleBlurGesture(activity: Activity) : BlurGesture(activity) {
    var blurLayerView: CircleBlurView? = null
    var blurView: BlurView? = null
    var blurredBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null

    override fun refresh(state: Int) {
        blurLayerView?.initCircle(1, center.x, center.y, size, maskBitmap, blurredBitmap)
        blurView?.drawBlurCircle(center.x, center.y, size)
    }
}
