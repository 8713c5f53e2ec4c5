/*
 * Keeps the square blur area's views, bitmaps, pointer positions and rotation; refresh passes
 * BlurGesture's center and size, plus rotation, to both views.
 */
package photo.blur

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PointF
import blurview.BlurFrameView
import blurview.SquareBlurView

/**
 * The square area: moved, pinched and turned by BlurFragment's TouchListener in display mode 1.
 */
class SquareBlurGesture(activity: Activity) : BlurGesture(activity) {
    var originalView: SquareBlurView? = null
    var previewView: BlurFrameView? = null
    var previewBitmap: Bitmap? = null
    var mask: Bitmap? = null

    val firstPointerStart = PointF()
    val secondPointerStart = PointF()
    val firstPointerCurrent = PointF()
    val secondPointerCurrent = PointF()
    var rotation = 0f

    override fun refresh(state: Int) {
        // Both views get the same center, rotation and size, so the square and its frame stay
        // aligned; a null view is skipped.
        originalView?.initSquare(1, center.x, center.y, rotation, size, mask, previewBitmap)
        previewView?.initFrame(center.x, center.y, rotation, size)
    }
}
