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
 * Holds the blur editing views and bitmaps, and passes them to the GestureHandler and
 * ResultBlurAnimator.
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

    //动画类
    var animator: GestureHandler? = null
    var resultAnimator: ResultBlurAnimator? = null

    var activity: Activity? = null

    @JvmField
    var displayMode = 0
    var screenWidth = 0
    var baseWidth = 0
    var scale = 0.0
    val blurLayout: RelativeLayout

    init {
        this.activity = activity
        resultAnimator = ResultBlurAnimator(activity)
        animator = GestureHandler(activity)
        this.blurLayout = blurLayout
        displayMode = 0
        screenWidth = activity.resources.displayMetrics.widthPixels
        baseWidth = screenWidth
        // baseWidth was just set to screenWidth, so scale is always 1.0 here (1080 / 1080.0).
        // Adding 0.0 forces floating-point division.
        scale = activity.resources.displayMetrics.widthPixels / (baseWidth + 0.0)
    }

    /**
     * 给动画类传递数据，初始化动画
     */
    fun setupAnimators() {
        //绑定视图,蒙板图和模糊图
        animator!!.originalView = originalView
        animator!!.previewView = previewView
        animator!!.previewBitmap = blurredBitmap
        animator!!.mask = maskBitmap


        // 获取和初始化动画
        var context: Context = animator!!.context
        animator!!.alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
        animator!!.photoAlphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_out)
        animator!!.photoAlphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_in)

        // 登记动画
        animator!!.addAnimation(animator!!.photoAlphaInAnimation)
        animator!!.addAnimation(animator!!.alphaInAnimation)
        animator!!.addAnimation(animator!!.photoAlphaOutAnimation)

        // The blur view is created only once, so calling setup again does not add a second view to
        // blurLayout.
        if (blurView == null) {
            createBlurView() //初始化模糊遮罩图
        }

        // This must run after createBlurView so that resultAnimator gets a non-null blurView.
        resultAnimator!!.blurLayerView = blurLayerView
        resultAnimator!!.blurView = blurView
        resultAnimator!!.blurredBitmap = blurredBitmap
        resultAnimator!!.maskBitmap = maskBitmap


        // 动画
        context = resultAnimator!!.context
        resultAnimator!!.alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
        resultAnimator!!.photoAlphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_out)
        resultAnimator!!.photoAlphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_alpha_in)


        // 登记动画
        resultAnimator!!.addAnimation(resultAnimator!!.alphaInAnimation)
        resultAnimator!!.addAnimation(resultAnimator!!.photoAlphaOutAnimation)
        resultAnimator!!.addAnimation(resultAnimator!!.photoAlphaInAnimation)
    }

    /**
     * 模式切换
     */
    fun setDisplayMode(newMode: Int) {
        displayMode = newMode
        // Modes 1 and 2 read animator.originalView and resultAnimator.blurLayerView with !!, so
        // setupAnimators must have run before switching to them.
        when (displayMode) {
            0 -> {
                if (blurLayerView != null && originalView != null) {
                    blurLayerView!!.visibility = View.GONE
                    originalView!!.visibility = View.GONE
                }
            }
            1 -> if (blurLayerView != null && animator != null) {
                blurLayerView!!.visibility = View.GONE
                // Redraws the square with the gesture's area and the current blurred bitmap.
                animator!!.refresh(1)
                animator!!.originalView!!.visibility = View.VISIBLE
                animator!!.startAnimation(animator!!.previewView, animator!!.photoAlphaInAnimation, 1)
            }
            2 -> if (originalView != null && resultAnimator != null) {
                originalView!!.visibility = View.GONE
                resultAnimator!!.refresh(1)
                resultAnimator!!.blurLayerView!!.visibility = View.VISIBLE
                resultAnimator!!.startAnimation(resultAnimator!!.blurView, resultAnimator!!.photoAlphaInAnimation, 1)
            }
        }
    }

    /**
     * 创建模糊遮罩视图并加入布局
     */
    fun createBlurView() {
        // The height is read from the layout as it is right now. If it is zero, the bitmap
        // creation in BlurView fails and drawBlurCircle draws nothing.
        blurView = BlurView(activity!!, baseWidth, blurLayout.height, scale)
        // -1 is MATCH_PARENT for both width and height.
        val layoutParams = RelativeLayout.LayoutParams(-1, -1)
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
