package photo.blur

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.animation.Animation

/**
 * What the square and circle gestures share: the points BlurFragment's TouchListener records, the
 * area's centre and size, and the fade animations played on a marker view.
 */
abstract class BlurGesture(activity: Activity) : Animation.AnimationListener {
    val context: Context = activity

    var alphaInAnimation: Animation? = null
    var photoAlphaOutAnimation: Animation? = null
    var photoAlphaInAnimation: Animation? = null

    val lastRawPoint = PointF()
    val currentRawPoint = PointF()

    /**
     * The area starts where BlurFragment first draws it: centred at half the screen width on both
     * axes, with 0.1875 of the screen width as its size.
     */
    val center = PointF(
        (activity.resources.displayMetrics.widthPixels / 2).toFloat(),
        (activity.resources.displayMetrics.widthPixels / 2).toFloat()
    )
    var size = activity.resources.displayMetrics.widthPixels * 0.1875f
    var isMoving = false
    var pinchDistance = 0.0

    private var effectView: View? = null
    private var effectType = 0

    fun addAnimation(animation: Animation?) {
        animation?.setAnimationListener(this)
    }

    /**
     * Shows the view and plays the animation on it. Type 2 (a drag in progress) leaves the view
     * shown; types 1 and 3 hide it when the animation ends.
     */
    fun startAnimation(view: View?, animation: Animation?, type: Int) {
        if (view == null || animation == null) return
        effectView = view
        effectType = type
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        if (effectType != 2) {
            effectView?.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    /**
     * Redraws the area's views at the current centre and size; 0 is sent while moving, 1 at the end.
     */
    abstract fun refresh(state: Int)
}
