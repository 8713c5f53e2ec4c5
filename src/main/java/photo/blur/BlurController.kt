package photo.blur

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import blurview.BlurFrameView
import blurview.CircleBlurView
import blurview.SquareBlurView
import com.callavex.princess.fashion.dress.montage.editor.R

/**
 * Holds the blur editing views and bitmaps, and passes them to the SquareBlurGesture and
 * CircleBlurGesture.
 */
class BlurController(activity: FragmentActivity, blurLayout: RelativeLayout) {
    var originalView: SquareBlurView? = null
    var previewView: BlurFrameView? = null
    var blurLayerView: CircleBlurView? = null
    var blurView: BlurView? = null

    /**
     * BlurFragment's TouchListener, handed to the square, frame and circle views it creates.
     */
    var touchListener: View.OnTouchListener? = null

    var maskBitmap: Bitmap? = null
    var blurredBitmap: Bitmap? = null

    // The square and circle gestures
    var squareGesture: SquareBlurGesture? = null
    var circleGesture: CircleBlurGesture? = null

    var activity: Activity? = null

    @JvmField
    var displayMode = 0
    var screenWidth = 0
    var baseWidth = 0
    var scale = 0.0
    val blurLayout: RelativeLayout

    init {
        this.activity = activity
        circleGesture = CircleBlurGesture(activity)
        squareGesture = SquareBlurGesture(activity)
        this.blurLayout = blurLayout
        displayMode = 0
        screenWidth = activity.resources.displayMetrics.widthPixels
        baseWidth = screenWidth
        // baseWidth was just set to screenWidth, so scale is always 1.0 here (1080 / 1080.0).
        // Adding 0.0 forces floating-point division.
        scale = activity.resources.displayMetrics.widthPixels / (baseWidth + 0.0)
    }

    /**
     * Hands the views and bitmaps to the gestures and sets up their animations.
     */
    fun setupAnimators() {
        // Views, mask and blurred bitmap
        squareGesture!!.originalView = originalView
        squareGesture!!.previewView = previewView
        squareGesture!!.previewBitmap = blurredBitmap
        squareGesture!!.mask = maskBitmap


        // Load the animations
        var context: Context = squareGesture!!.context
        squareGesture!!.alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
        squareGesture!!.photoAlphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_out)
        squareGesture!!.photoAlphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_in)

        // Register the animations
        squareGesture!!.addAnimation(squareGesture!!.photoAlphaInAnimation)
        squareGesture!!.addAnimation(squareGesture!!.alphaInAnimation)
        squareGesture!!.addAnimation(squareGesture!!.photoAlphaOutAnimation)

        // The blur view is created only once, so calling setup again does not add a second view to
        // blurLayout.
        if (blurView == null) {
            createBlurView()
        }

        // This must run after createBlurView so that circleGesture gets a non-null blurView.
        circleGesture!!.blurLayerView = blurLayerView
        circleGesture!!.blurView = blurView
        circleGesture!!.blurredBitmap = blurredBitmap
        circleGesture!!.maskBitmap = maskBitmap


        // Animations
        context = circleGesture!!.context
        circleGesture!!.alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
        circleGesture!!.photoAlphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_out)
        circleGesture!!.photoAlphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_in)


        // Register the animations
        circleGesture!!.addAnimation(circleGesture!!.alphaInAnimation)
        circleGesture!!.addAnimation(circleGesture!!.photoAlphaOutAnimation)
        circleGesture!!.addAnimation(circleGesture!!.photoAlphaInAnimation)
    }

    /**
     * Switches the display mode.
     */
    fun setDisplayMode(newMode: Int) {
        displayMode = newMode
        // Modes 1 and 2 read squareGesture.originalView and circleGesture.blurLayerView with !!, so
        // setupAnimators must have run before switching to them.
        when (displayMode) {
            0 -> {
                if (blurLayerView != null && originalView != null) {
                    blurLayerView!!.visibility = View.GONE
                    originalView!!.visibility = View.GONE
                }
            }
            1 -> if (blurLayerView != null && squareGesture != null) {
                blurLayerView!!.visibility = View.GONE
                // Redraws the square with the gesture's area and the current blurred bitmap.
                squareGesture!!.refresh(1)
                squareGesture!!.originalView!!.visibility = View.VISIBLE
                squareGesture!!.startAnimation(squareGesture!!.previewView, squareGesture!!.photoAlphaInAnimation, 1)
            }
            2 -> if (originalView != null && circleGesture != null) {
                originalView!!.visibility = View.GONE
                circleGesture!!.refresh(1)
                circleGesture!!.blurLayerView!!.visibility = View.VISIBLE
                circleGesture!!.startAnimation(circleGesture!!.blurView, circleGesture!!.photoAlphaInAnimation, 1)
            }
        }
    }

    /**
     * Creates the blur mask view and adds it to the layout.
     */
    fun createBlurView() {
        // The height is read from the layout as it is right now. If it is zero, the bitmap
        // creation in BlurView fails and drawBlurCircle draws nothing.
        blurView = BlurView(activity!!, baseWidth, blurLayout.height, scale)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        blurView!!.setLayoutParams(layoutParams)
        // The same value is used for x and y, so the circle sits at (w/2, w/2). For a width of
        // 1080 that gives centre (540, 540) and radius 0.1875 × 1080 = 202.5.
        val f = (screenWidth / 2).toFloat()
        blurView!!.drawBlurCircle(f, f, (0.1875f * screenWidth.toFloat()).toFloat())
        // The view is added hidden and stays hidden until something makes it visible.
        blurView!!.visibility = View.GONE
        blurLayout.addView(blurView)
    }
}
