/*
 * Shows the edited photo blurred and lets the user place a circle or square area on it, then
 * captures the result and hands it back to MainActivity. onViewCreated loads a private copy of the
 * activity's bitmap into sourceBitmap and sets it as relativeBlur's background. After layout it
 * creates a BlurController and runs startBlurJob, which blurs sourceBitmap off the main thread at
 * blurRadius and gives the result to the controller. Seek bar releases rerun that job, and
 * TouchListener drags, pinches and rotates the area through the controller's gesture objects. Next
 * renders relativeBlur to a bitmap scaled to sourceBitmap's size, and onStop reads the shared
 * saved flag to decide between restoring the preview and clearing FinalFragment's state.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.blur

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.binding.FragmentBlurBinding
import app.editor.support.AppUtils
import app.gallery.RewardedAdFragment
import ads.AdManager
import photo.blur.BlurController
import blurview.BlurFrameView
import blurview.CircleBlurView
import blurview.SquareBlurView
import com.google.android.material.card.MaterialCardView
import com.google.android.renderscript.Toolkit
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Acts as its own click listener for the four controls and its own seek bar listener, so every
 * control routes through onClick or the three seek bar callbacks below.
 */
class BlurFragment : RewardedAdFragment(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    companion object {

        const val ZERO = 0
    }

    /**
     * Built by hand in onCreateView and never cleared afterwards; the rest of the class reads it
     * with !!.
     */
    var binding: FragmentBlurBinding? = null

    /**
     * Stays null until the callback posted on relativeBlur in onViewCreated runs; startBlurJob,
     * the mode buttons and TouchListener all dereference it with !!.
     */
    var editController: BlurController? = null

    /**
     * Written by every seek bar progress report and passed to Toolkit.blur on the next job; 25 is
     * the radius of the first blur.
     */
    var blurRadius: Int = 25
    /**
     * The mode buttons set these two flags together so that exactly one is true; startBlurJob
     * reads them to reapply mode 2 (circle) or mode 1 (square) after each blur.
     */
    var isCircleMode: Boolean = true
    var isSquareMode: Boolean = false

    /**
     * A mutable copy of the activity's edited bitmap made by loadSourceBitmap; it is both the blur
     * input and the target size of the saved capture.
     */
    var sourceBitmap: Bitmap? = null

    /**
     * Set only after Next has handed a valid result to MainActivity; onStop checks it to choose
     * between restoring the preview and clearing FinalFragment's state.
     */
    var saved = false
    /**
     * Kept on the fragment instance, so the retry in onViewCreated happens at most once for this
     * instance.
     */
    var isRetried = false

    /**
     * Starts false, so the first successful blur builds the three blur views; after any progress
     * report it is true and later jobs only swap the bitmaps.
     */
    var seekBarChanged = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the lookups below check each required child before the
        // binding is assembled.
        val view = inflater.inflate(R.layout.fragment_blur, container, false)
        // Holds the id of the first required child that could not be found
        var missingId = R.id.cardViewNext
        // A null from any lookup leaves the block through return@run, so control falls through to
        // the throw with missingId naming that child; if every child exists, onCreateView returns
        // root from inside the block.
        run {
            val cardViewNext =
                ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@run
            // The layout's root must be a ConstraintLayout, otherwise this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            missingId = R.id.imageViewBack
            // The result is discarded; the lookup only requires that the view exists, and it is
            // not passed to the binding.
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.imageViewCircle
            val imageViewCircle =
                ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.imageViewSquare
            val imageViewSquare =
                ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = R.id.linearBack
            val linearBack =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.linearBanner
            val linearBanner =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.linearBottom
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = R.id.linearCircle
            val linearCircle =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.linearSquare
            val linearSquare =
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.relativeBlur
            val relativeBlur =
                ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = R.id.relativeMain
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = R.id.seekBarBlur
            val seekBarBlur =
                ViewBindings.findChildViewById<AppCompatSeekBar>(view, missingId) ?: return@run
            missingId = R.id.textViewBack
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.textViewCircle
            val textViewCircle =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.textViewSquare
            val textViewSquare =
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            // Only the views used later are passed in; the lookups whose result is discarded just
            // check presence.
            binding = FragmentBlurBinding(
                root, cardViewNext, imageViewCircle, imageViewSquare, linearBack,
                linearBanner, linearCircle, linearSquare, relativeBlur, seekBarBlur,
                textViewCircle, textViewSquare
            )
            return root
        }
        // getResourceName gives the full qualified name of the missing id for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onStop() {
        // When the user leaves without saving, a mutable copy of FinalFragment.previewBitmap
        // becomes the activity's edited bitmap again; exceptions and OutOfMemoryError are
        // swallowed, leaving the activity's bitmap as it was.
        if (!saved) {
            val bitmap = FinalFragment.previewBitmap
            if (AppUtils.isBitmapValid(bitmap)) {
                try {
                    val copyBitmap = bitmap?.copy(bitmap.config, true)
                    (requireActivity() as? MainActivity)?.setEditedBitmap(copyBitmap)
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
        } else {
            // After a save, FinalFragment's shared state is cleared instead of restoring the
            // preview.
            FinalFragment.StateCleaner.clear()
        }
        // Runs after the handoff, so the bitmap is set while the fragment still has its activity.
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("BlurPage")
        hideMainOverlay()
        // Set by either a thrown Exception or an OutOfMemoryError from the first load.
        var memoryCrash = false
        try {

            // When the activity has no valid bitmap, loadSourceBitmap pops back and returns
            // normally, so that path does not count as a crash and is not retried.
            loadSourceBitmap()
        } catch (e: Exception) {
            memoryCrash = true
        } catch (e: OutOfMemoryError) {
            memoryCrash = true
        }
        // Loading is retried once after a failure
        if (memoryCrash && !isRetried) {
            isRetried = true
            try {

                loadSourceBitmap()
            } catch (e: Exception) {
            } catch (e: OutOfMemoryError) {
            }
        }
        // If both attempts failed, sourceBitmap stays null and relativeBlur keeps its layout
        // background; the later blur job then fails inside its own try and builds no areas.
        if (AppUtils.isBitmapValid(sourceBitmap)) {
            // Creating the drawable with resources scales the bitmap for the screen density.
            val bitmapDrawable = BitmapDrawable(resources, sourceBitmap)
            binding!!.apply {
                relativeBlur.background = bitmapDrawable
            }
        }

        binding!!.apply {
            linearBack.setOnClickListener(this@BlurFragment)
            cardViewNext.setOnClickListener(this@BlurFragment)
            linearSquare.setOnClickListener(this@BlurFragment)
            linearCircle.setOnClickListener(this@BlurFragment)
            seekBarBlur.setOnSeekBarChangeListener(this@BlurFragment)
        }

        // Posting shows the seek bar after relativeBlur's next layout pass. The controller is made
        // there too, since its views take relativeBlur's laid-out height, and the first blur job
        // then builds the areas and hides the progress shown above.
        binding!!.relativeBlur.post {
            binding?.apply {
                binding?.seekBarBlur?.visibility = View.VISIBLE
                editController = BlurController(requireActivity(), relativeBlur)
                // Must be assigned before startBlurJob, because the job passes
                // controller.touchListener to each blur view it constructs.
                editController!!.touchListener = TouchListener()
                startBlurJob()
            }
        }

        // Loaded last, after all listeners are wired.
        AdManager.loadBanner(requireActivity(), binding!!.linearBanner)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.linearBack -> {
                // Pops without setting saved, so onStop restores the preview bitmap as the edited
                // one.
                findNavController().popBackStack()
            }
            R.id.cardViewNext -> {
                try {
                    hideMainOverlay()
                    // The seek bar is hidden before relativeBlur is drawn into the capture.
                    binding!!.seekBarBlur.visibility = View.GONE
                    val view: View = binding!!.relativeBlur
                    val actualWidth = binding!!.relativeBlur.width
                    val actualHeight = binding!!.relativeBlur.height
                    // relativeBlur is re-measured at exactly its current size; if either side is 0
                    // the measure is skipped and the older measured size is used, and a zero size
                    // makes createBitmap throw, which the catch below absorbs.
                    if (actualWidth > 0 && actualHeight > 0) {
                        view.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                actualWidth, View.MeasureSpec.EXACTLY
                            ), View.MeasureSpec.makeMeasureSpec(
                                actualHeight, View.MeasureSpec.EXACTLY
                            )
                        )
                    }
                    // Lays the view out at the origin with its measured size so that drawing into
                    // the canvas starts at 0,0.
                    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                    var screenshot = Bitmap.createBitmap(
                        view.measuredWidth,
                        view.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    var canvas = Canvas(screenshot)
                    var bgDrawable = view.background
                    // The background (the original photo) is drawn first, then view.draw adds the
                    // children, which include the blur areas.
                    bgDrawable?.draw(canvas)
                    view.draw(canvas)

                    // Scaling runs on the IO dispatcher; the result is handled back on the main
                    // thread because it touches views and navigation.
                    lifecycleScope.launch {
                        var resultBitmap = screenshot
                        withContext(Dispatchers.IO) {
                            try {
                                // Scales the screen-sized capture to the source's pixel size, for
                                // example a 1080x1440 view to a 3000x4000 source; on failure
                                // resultBitmap stays the unscaled capture, which still passes the
                                // validity check below.
                                resultBitmap = Bitmap.createScaledBitmap(
                                    resultBitmap!!,
                                    sourceBitmap!!.width,
                                    sourceBitmap!!.height,
                                    true
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            }
                        }
                        withContext(Dispatchers.Main) {
                            val isValid = AppUtils.isBitmapValid(resultBitmap)
                            // Progress is hidden whether or not the capture is usable.
                            hideProgress()
                            if (isValid) {
                                (requireActivity() as? MainActivity)?.setEditedBitmap(resultBitmap)
                                // Set before popping so that onStop clears FinalFragment's state
                                // instead of overwriting this result with the preview.
                                saved = true
                                findNavController().popBackStack()
                            } else {
                                AppUtils.showToast(requireActivity(), getString(R.string.invalid_image_select_again))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
            // Highlights the square button; with no children in relativeBlur yet, the views have
            // not been built, so a full job runs and applies the new flags, otherwise the
            // controller switches straight to mode 1.
            R.id.linearSquare -> {
                resetIconColors()
                binding!!.apply {
                    imageViewSquare.setColorFilter(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.pink
                        )
                    )
                    textViewSquare.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.pink
                        )
                    )
                }
                isCircleMode = false
                isSquareMode = true
                if (binding!!.relativeBlur.childCount <= 0) {
                    startBlurJob()
                } else {
                    editController!!.setDisplayMode(1)
                }
            }
            // Same flow as the square button, but the controller switches to mode 2.
            R.id.linearCircle -> {
                resetIconColors()
                binding!!.apply {
                    imageViewCircle.setColorFilter(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.pink
                        )
                    )
                    textViewCircle.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.pink
                        )
                    )
                }
                isCircleMode = true
                isSquareMode = false
                if (binding!!.relativeBlur.childCount <= 0) {
                    startBlurJob()
                } else {
                    editController!!.setDisplayMode(2)
                }
            }
        }
    }

    /**
     * Sets all four icons and labels to black so that each mode button can then recolor only its
     * own pair pink.
     */
    fun resetIconColors() {
        binding!!.imageViewCircle.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.black
            )
        )
        binding!!.textViewCircle.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.black
            )
        )
        binding!!.imageViewSquare.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.black
            )
        )
        binding!!.textViewSquare.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.black
            )
        )
    }

    /**
     * Only records the value, including reports where fromUser is false; the costly blur waits for
     * onStopTrackingTouch, so one drag produces one job.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        blurRadius = progress
        seekBarChanged = true
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        startBlurJob()
    }

    /**
     * Blurs a copy of sourceBitmap on the IO dispatcher and, back on main, hands the result to the
     * controller and reapplies the mode; on any failure blur stays null and the controller is left
     * as it was.
     */
    fun startBlurJob() {
        lifecycleScope.launch {
            var blur: Array<Bitmap>? = null
            withContext(Dispatchers.IO) {
                try {
                    // The copy is ARGB_8888 and mutable, so sourceBitmap itself is never blurred
                    // and stays the input of later jobs.
                    val smallWallpaperBitmap = sourceBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                    val srcBlur = Toolkit.blur(smallWallpaperBitmap!!, blurRadius)
                    // The same blurred bitmap serves as both blurredBitmap and maskBitmap below.
                    blur = arrayOf(srcBlur, srcBlur)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.Main) {
                // Progress is hidden even when blurring failed.
                hideProgress()
                if (blur != null && blur?.isNotEmpty() == true) {
                    val controller = editController!!
                    // Read once, so the whole branch below sees one value even if the slider moves
                    // meanwhile.
                    val changed = seekBarChanged
                    controller.blurredBitmap = blur!![0]
                    controller.maskBitmap = blur!![1]
                    // The blur views are created only on the first run
                    if (!changed) {
                        // Each of the three views is sized by controller.baseWidth and the
                        // laid-out height of blurLayout.
                        val container = controller.blurLayout
                        controller.originalView = SquareBlurView(
                            controller.activity, controller.baseWidth,
                            container.height, controller.touchListener
                        )
                        val squareParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                        controller.originalView!!.layoutParams = squareParams
                        // Each view starts centered at (screenWidth/2, screenWidth/2) with size
                        // screenWidth*0.1875, for example center (540, 540) and size 202.5 when
                        // screenWidth is 1080.
                        val squareCenter = (controller.screenWidth / 2).toFloat()
                        controller.originalView!!.initSquare(
                            1, squareCenter, squareCenter, 0f,
                            controller.screenWidth * 0.1875f,
                            controller.maskBitmap, controller.blurredBitmap
                        )
                        // All three views are added hidden; which of them shows is left to the
                        // controller's display mode.
                        controller.originalView!!.visibility = View.GONE
                        container.addView(controller.originalView)

                        controller.previewView = BlurFrameView(
                            controller.activity, controller.baseWidth,
                            container.height, controller.touchListener
                        )
                        val frameParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                        // Only the frame view is pinned to the top of the container; the other two
                        // have plain match-parent params.
                        frameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        controller.previewView!!.layoutParams = frameParams
                        val frameCenter = (controller.screenWidth / 2).toFloat()
                        controller.previewView!!.initFrame(
                            frameCenter, frameCenter, 0f,
                            controller.screenWidth * 0.1875f
                        )
                        controller.previewView!!.visibility = View.GONE
                        container.addView(controller.previewView)

                        controller.blurLayerView = CircleBlurView(
                            controller.activity, controller.baseWidth,
                            container.height, controller.touchListener
                        )
                        val circleParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                        controller.blurLayerView!!.layoutParams = circleParams
                        val circleCenter = (controller.screenWidth / 2).toFloat()
                        controller.blurLayerView!!.initCircle(
                            1, circleCenter, circleCenter,
                            controller.screenWidth * 0.1875f,
                            controller.maskBitmap, controller.blurredBitmap
                        )
                        controller.blurLayerView!!.visibility = View.GONE
                        container.addView(controller.blurLayerView)
                        // Runs once, after all three views have been added to blurLayout.
                        controller.createBlurView()
                        controller.setupAnimators()
                    }
                    // Runs after every successful blur, including slider reruns, before the
                    // current mode is applied again.
                    editController!!.setupAnimators()
                    if (isCircleMode) {
                        editController!!.setDisplayMode(2)
                    } else if (isSquareMode) {
                        editController!!.setDisplayMode(1)
                    }
                }
            }
        }
    }

    fun loadSourceBitmap() {
        // Any activity other than MainActivity yields null and takes the pop-back path below.
        val bitmap = if (requireActivity() is MainActivity) (requireActivity() as MainActivity).loadEditedBitmap(true) else null
        if (!AppUtils.isBitmapValid(bitmap)) {
            // Pops back and returns normally, so onViewCreated does not treat a missing bitmap as
            // a load failure.
            hideProgress()
            findNavController().popBackStack()
            return
        }
        bitmap?.copy(bitmap.config, true)
        // A mutable copy in the bitmap's own config, so later edits never touch the activity's
        // bitmap; an OutOfMemoryError here reaches the retry in onViewCreated.
        sourceBitmap = bitmap?.copy(bitmap.config, true)
    }

    /**
     * Routes every event from the blur views to the controller's square or circle gesture state
     * according to its displayMode and returns true, so the touched view keeps getting the rest of
     * the gesture.
     */
    inner class TouchListener : View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val controller = editController!!
            // Mode 1 moves, scales and rotates the square area, mode 2 moves and scales the circle area
            val displayMode = controller.displayMode
            if (displayMode == 1) {
                val gesture = controller.squareGesture!!
                val secondStart = gesture.secondPointerStart
                val firstStart = gesture.firstPointerStart
                val lastRaw = gesture.lastRawPoint
                when (event.actionMasked) {
                    // Raw screen coordinates anchor drags; pointer-local ones anchor rotation.
                    // Resetting isMoving lets a later ACTION_UP without movement count as a tap.
                    MotionEvent.ACTION_DOWN -> {
                        lastRaw.x = event.rawX
                        lastRaw.y = event.rawY
                        firstStart.x = event.getX(0)
                        firstStart.y = event.getY(0)
                        if (event.pointerCount >= 2) {
                            secondStart.x = event.getX(1)
                            secondStart.y = event.getY(1)
                        }
                        if (event.pointerCount == 1) {
                            gesture.isMoving = false
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val center = gesture.center
                        // The (-1, -1) mark comes from ACTION_POINTER_UP; the first move after a
                        // finger lifts only re-anchors, so the jump to the remaining finger is not
                        // applied as a drag.
                        if (lastRaw.x == -1f && lastRaw.y == -1f) {
                            lastRaw.x = event.rawX
                            lastRaw.y = event.rawY
                        } else if (event.pointerCount != 1 && event.pointerCount == 2) {
                            gesture.isMoving = true
                            val firstCurrent = gesture.firstPointerCurrent
                            firstCurrent.x = event.getX(0)
                            firstCurrent.y = event.getY(0)
                            val secondCurrent = gesture.secondPointerCurrent
                            secondCurrent.x = event.getX(1)
                            secondCurrent.y = event.getY(1)
                            val startDx = secondStart.x - firstStart.x
                            val startDy = secondStart.y - firstStart.y
                            val currentDx = secondCurrent.x - firstCurrent.x
                            val currentDy = secondCurrent.y - firstCurrent.y
                            // Cosine of the angle between the old and new finger-to-finger
                            // vectors, the dot product divided by both lengths; for (100, 0) to
                            // (0, 100) it is 0.
                            val cosine = (startDy * currentDy + startDx * currentDx) /
                                    sqrt((startDy * startDy + startDx * startDx).toDouble()) /
                                    sqrt((currentDy * currentDy + currentDx * currentDx).toDouble())
                            // Clamping the cosine to [0, 1] keeps acos between 0 and 90 degrees,
                            // so a turn of more than 90 degrees between two events counts as 90;
                            // dividing by acos(-1), which is pi, converts radians to degrees.
                            val degrees =
                                (acos(max(min(cosine, 1.0), 0.0)).toFloat() * 180f / acos(-1.0)).toFloat()
                            // The sign of the cross product gives the direction: (100, 0) to (0,
                            // 100) gives 100*100 - 0 = 10000, so +90 is added.
                            val angle =
                                if (startDx * currentDy - currentDx * startDy < 0f) -degrees else degrees
                            gesture.rotation = gesture.rotation + angle
                            // Keeps the accumulated rotation within 0 to 360, for example 370
                            // becomes 10 and -15 becomes 345.
                            while (gesture.rotation > 360f) {
                                gesture.rotation = gesture.rotation - 360f
                            }
                            while (gesture.rotation < 0f) {
                                gesture.rotation = gesture.rotation + 360f
                            }
                            val lpx = abs(event.getX(0) - event.getX(1))
                            val lpy = abs(event.getY(0) - event.getY(1))
                            val d = sqrt((lpy * lpy + lpx * lpx).toDouble())
                            // Scales the size by the ratio of the new to the previous finger
                            // distance, for example 200 with 150 to 180 gives 240; it never drops
                            // below 40.
                            gesture.size = max((d / gesture.pinchDistance * gesture.size).toFloat(), 40f)
                            gesture.refresh(0)
                            // Storing the new distance and start points makes the next move
                            // relative to this one, so the scale and angle steps accumulate rather
                            // than compound.
                            gesture.pinchDistance = d
                            firstStart.x = firstCurrent.x
                            firstStart.y = firstCurrent.y
                            secondStart.x = secondCurrent.x
                            secondStart.y = secondCurrent.y
                            return true
                        } else {
                            // One-finger drag: the center moves by the raw delta, for example
                            // lastRaw (500, 800) and current (520, 790) shift it by (+20, -10).
                            val current = gesture.currentRawPoint
                            current.x = event.rawX
                            current.y = event.rawY
                            if (!gesture.isMoving) {
                                gesture.isMoving = true
                                // Only the first move of a drag starts the alpha-in animation,
                                // with 2.
                                gesture.startAnimation(gesture.previewView, gesture.alphaInAnimation, 2)
                            }
                            current.x = event.rawX
                            current.y = event.rawY
                            center.x = current.x - lastRaw.x + center.x
                            center.y = current.y - lastRaw.y + center.y
                            lastRaw.x = current.x
                            lastRaw.y = current.y
                            gesture.refresh(0)
                        }
                    }
                    // A tap without movement moves the area to the touch point. The end of a
                    // drag plays the release effect and refreshes with 1.
                    MotionEvent.ACTION_UP -> {
                        val center = gesture.center
                        if (event.pointerCount == 1) {
                            if (!gesture.isMoving) {
                                // A tap puts the center at the touch point in the view's own
                                // coordinates rather than raw screen ones.
                                center.x = event.x
                                center.y = event.y
                                gesture.refresh(1)
                                gesture.startAnimation(gesture.previewView, gesture.alphaInAnimation, 1)
                            } else {
                                gesture.startAnimation(gesture.previewView, gesture.photoAlphaOutAnimation, 3)
                                gesture.refresh(1)
                            }
                        }
                    }
                    // When a second finger lands, both start points and the initial pinch distance
                    // are recorded, so rotation and scaling begin from that position.
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        firstStart.x = event.getX(0)
                        firstStart.y = event.getY(0)
                        if (event.pointerCount >= 2) {
                            secondStart.x = event.getX(1)
                            secondStart.y = event.getY(1)
                            val lpx = abs(event.getX(0) - event.getX(1))
                            val lpy = abs(event.getY(0) - event.getY(1))
                            gesture.pinchDistance = sqrt((lpy * lpy + lpx * lpx).toDouble())
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        // Marks the raw anchor as unset; see the check at the start of
                        // ACTION_MOVE.
                        lastRaw.x = -1f
                        lastRaw.y = -1f
                    }
                }
            } else if (displayMode == 2) {
                // Circle mode has no rotation: a single finger drags the center and two fingers
                // scale it.
                val gesture = controller.circleGesture!!
                val lastRaw = gesture.lastRawPoint
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        lastRaw.x = event.rawX
                        lastRaw.y = event.rawY
                        if (event.pointerCount == 1) {
                            gesture.isMoving = false
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val center = gesture.center
                        if (lastRaw.x == -1f && lastRaw.y == -1f) {
                            lastRaw.x = event.rawX
                            lastRaw.y = event.rawY
                            // Returns right after re-anchoring, so this event neither drags nor
                            // scales.
                            return true
                        }
                        // True for any count other than two, so three or more fingers drag just
                        // like one.
                        if (event.pointerCount == 1 || event.pointerCount != 2) {
                            val current = gesture.currentRawPoint
                            current.x = event.rawX
                            current.y = event.rawY
                            if (!gesture.isMoving) {
                                gesture.isMoving = true
                                // An exception from the animation is caught, so the drag update
                                // below still runs.
                                try {
                                    gesture.startAnimation(gesture.blurView, gesture.alphaInAnimation, 2)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            center.x = current.x - lastRaw.x + center.x
                            center.y = current.y - lastRaw.y + center.y
                            lastRaw.x = current.x
                            lastRaw.y = current.y
                            gesture.refresh(0)
                            return true
                        }
                        // Two fingers scale by the ratio of finger distances with the same minimum
                        // of 40 as square mode, for example size 100 with 200 to 100 gives 50.
                        gesture.isMoving = true
                        val lpx = abs(event.getX(0) - event.getX(1))
                        val lpy = abs(event.getY(0) - event.getY(1))
                        val d = sqrt((lpy * lpy + lpx * lpx).toDouble())
                        gesture.size = max((d / gesture.pinchDistance * gesture.size).toFloat(), 40f)
                        gesture.refresh(0)
                        gesture.pinchDistance = d
                    }
                    MotionEvent.ACTION_UP -> {
                        val center = gesture.center
                        if (event.pointerCount == 1) {
                            if (!gesture.isMoving) {
                                center.x = event.x
                                center.y = event.y
                                gesture.refresh(1)
                                gesture.startAnimation(gesture.blurView, gesture.alphaInAnimation, 1)
                            } else {
                                gesture.startAnimation(gesture.blurView, gesture.photoAlphaOutAnimation, 3)
                                gesture.refresh(1)
                            }
                        }
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        // The pinch distance is recorded only when exactly two fingers are down; a
                        // third finger does not reset it.
                        if (event.pointerCount == 2) {
                            val lpx = abs(event.getX(0) - event.getX(1))
                            val lpy = abs(event.getY(0) - event.getY(1))
                            gesture.pinchDistance = sqrt((lpy * lpy + lpx * lpx).toDouble())
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        lastRaw.x = -1f
                        lastRaw.y = -1f
                    }
                }
            }
            // Any event not returned from earlier, including ones in a mode other than 1 or 2, is
            // still reported as consumed.
            return true
        }
    }
}
