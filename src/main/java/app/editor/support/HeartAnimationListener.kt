package app.editor.support

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

/**
 * Shows the like or unlike heart of a post while its pulse animation runs and hides it again at
 * the end.
 */
class HeartAnimationListener(private val view: ImageView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
