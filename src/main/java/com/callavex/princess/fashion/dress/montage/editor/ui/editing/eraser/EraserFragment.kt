/*
 * Runs the image eraser screen: the user erases, auto-erases or restores parts of the edited
 * bitmap from MainActivity, and the result goes back through InitialFragment.cachedBitmap.
 * onCreateView builds the EraserBinding, and onViewCreated creates the EraserView, attaches the
 * seek-bar and click listeners, and posts BackgroundLoader. BackgroundLoader draws the checkered
 * background and then calls loadFinalBitmap, which launches ShaderBitmapLoader in the fragment's
 * lifecycleScope. onClick picks a tool through setMODE and highlightButton, and Next stores a copy
 * of the final bitmap and sets resultReady so that onStop does not overwrite it. The companion's
 * backgroundBitmap and InitialFragment.cachedBitmap are static, so they are shared across fragment
 * instances.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.binding.EraserBinding
import app.cache.shader.EraserStateUpdater
import app.cache.shader.ShaderBitmapLoader
import app.editor.support.AppUtils
import app.gallery.RewardedAdFragment
import com.google.android.material.card.MaterialCardView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.TransformTouchListener
import image.BitmapUtils
import image.EraserHistoryTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * The fragment is the one click listener for all nine toolbar views, and onClick tells them apart
 * by view id.
 */
class EraserFragment : RewardedAdFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView. Every later use dereferences it with !!, so those methods need
     * onCreateView to have run.
     */
    var binding: EraserBinding? = null
    /**
     * Created in onViewCreated. Until then, onClick ignores every click and the seek-bar listeners
     * change nothing.
     */
    var eraserView: EraserView? = null
    /**
     * Screen height minus 150dp, set in onViewCreated. It sizes the tiled background together with
     * viewWidth, and both stay 0 before that.
     */
    var viewHeight = 0
    var viewWidth = 0
    /**
     * Hidden by highlightButton for every tool except Restore, which shows it.
     */
    var previewImage: ImageView? = null
    /**
     * Set only by a successful Next, and read by onStop to skip reloading the bitmap from
     * MainActivity.
     */
    var resultReady = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_eraser, container, false)
        // Every child view of the layout is required; a missing one fails with its resource name
        fun missingView(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext)
            ?: throw missingView(R.id.cardViewNext)
        val imageViewAuto = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewAuto)
            ?: throw missingView(R.id.imageViewAuto)
        // imageViewBack, linearBottom, relativeHeader and textViewBack are only checked for
        // presence; they are not passed into EraserBinding.
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: throw missingView(R.id.imageViewBack)
        val imageViewBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBackground)
            ?: throw missingView(R.id.imageViewBackground)
        val imageViewEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraser)
            ?: throw missingView(R.id.imageViewEraser)
        val imageViewEraserBackground =
            ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraserBackground)
                ?: throw missingView(R.id.imageViewEraserBackground)
        val imageViewRedo = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewRedo)
            ?: throw missingView(R.id.imageViewRedo)
        val imageViewRestore = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewRestore)
            ?: throw missingView(R.id.imageViewRestore)
        val imageViewUndo = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewUndo)
            ?: throw missingView(R.id.imageViewUndo)
        val imageViewZoom = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewZoom)
            ?: throw missingView(R.id.imageViewZoom)
        val linearAuto = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearAuto)
            ?: throw missingView(R.id.linearAuto)
        val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack)
            ?: throw missingView(R.id.linearBack)
        val linearBackground = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBackground)
            ?: throw missingView(R.id.linearBackground)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.linearBottom)
            ?: throw missingView(R.id.linearBottom)
        val linearEraser = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearEraser)
            ?: throw missingView(R.id.linearEraser)
        val linearRestore = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearRestore)
            ?: throw missingView(R.id.linearRestore)
        val linearSeekBar = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSeekBar)
            ?: throw missingView(R.id.linearSeekBar)
        val linearSeekbarAuto = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSeekbarAuto)
            ?: throw missingView(R.id.linearSeekbarAuto)
        val linearZoom = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearZoom)
            ?: throw missingView(R.id.linearZoom)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeHeader)
            ?: throw missingView(R.id.relativeHeader)
        val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain)
            ?: throw missingView(R.id.relativeMain)
        val relativeMainParent = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMainParent)
            ?: throw missingView(R.id.relativeMainParent)
        val relativeRedo = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeRedo)
            ?: throw missingView(R.id.relativeRedo)
        val relativeSeekbar = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeSeekbar)
            ?: throw missingView(R.id.relativeSeekbar)
        val relativeUndo = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeUndo)
            ?: throw missingView(R.id.relativeUndo)
        val seekBarAuto = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBarAuto)
            ?: throw missingView(R.id.seekBarAuto)
        val seekBarThreshold = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBarThreshold)
            ?: throw missingView(R.id.seekBarThreshold)
        val seekbarOffset = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekbarOffset)
            ?: throw missingView(R.id.seekbarOffset)
        val seekbarSize = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekbarSize)
            ?: throw missingView(R.id.seekbarSize)
        val textViewAuto = ViewBindings.findChildViewById<TextView>(view, R.id.textViewAuto)
            ?: throw missingView(R.id.textViewAuto)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack)
            ?: throw missingView(R.id.textViewBack)
        val textViewBackground = ViewBindings.findChildViewById<TextView>(view, R.id.textViewBackground)
            ?: throw missingView(R.id.textViewBackground)
        val textViewEraser = ViewBindings.findChildViewById<TextView>(view, R.id.textViewEraser)
            ?: throw missingView(R.id.textViewEraser)
        val textViewRedo = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRedo)
            ?: throw missingView(R.id.textViewRedo)
        val textViewRedoLabel = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRedoLabel)
            ?: throw missingView(R.id.textViewRedoLabel)
        val textViewRestore = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRestore)
            ?: throw missingView(R.id.textViewRestore)
        val textViewUndo = ViewBindings.findChildViewById<TextView>(view, R.id.textViewUndo)
            ?: throw missingView(R.id.textViewUndo)
        val textViewUndoLabel = ViewBindings.findChildViewById<TextView>(view, R.id.textViewUndoLabel)
            ?: throw missingView(R.id.textViewUndoLabel)
        val textViewZoom = ViewBindings.findChildViewById<TextView>(view, R.id.textViewZoom)
            ?: throw missingView(R.id.textViewZoom)
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        // The arguments are positional, so their order must match EraserBinding's constructor
        // parameters exactly.
        binding = EraserBinding(
            root,
            cardViewNext, imageViewAuto, imageViewBackground, imageViewEraser, imageViewEraserBackground,
            imageViewRedo, imageViewRestore, imageViewUndo, imageViewZoom, linearAuto,
            linearBack, linearBackground, linearEraser, linearRestore,
            linearSeekBar, linearSeekbarAuto, linearZoom, relativeMain,
            relativeMainParent, relativeRedo, relativeSeekbar, relativeUndo,
            seekBarAuto, seekBarThreshold, seekbarOffset, seekbarSize, textViewAuto, textViewBackground,
            textViewEraser, textViewRedo, textViewRedoLabel, textViewRestore, textViewUndo,
            textViewUndoLabel, textViewZoom
        )
        return root
    }

    override fun onStop() {
        // Unless Next produced a result, leaving the screen puts a mutable copy of MainActivity's
        // edited bitmap back into InitialFragment.cachedBitmap, or null when there is none. A
        // failed copy, including running out of memory, is ignored and leaves the field as it was.
        if (!resultReady) {
            // Throws IllegalStateException if the fragment is no longer attached to an activity.
            val activity = requireActivity()
            // If the host is not a MainActivity, bitmap ends up null, so the else branch sets
            // cachedBitmap to null.
            val mainActivity = activity as? MainActivity
            val bitmap = mainActivity?.loadEditedBitmap(true)
            try {
                if (bitmap != null) {
                    val config = bitmap.config
                    // The copy is mutable and keeps the source config, so later edits to
                    // cachedBitmap do not change MainActivity's bitmap.
                    InitialFragment.cachedBitmap = bitmap.copy(config, true)
                } else {
                    InitialFragment.cachedBitmap = null
                }
            } catch (e: Exception) {
            } catch (e: OutOfMemoryError) {
            }
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records an analytics event each time the view is created.
        AppUtils.logEvent("EraserPage")
        val requireActivity = requireActivity()
        // A fresh EraserView is made on every view creation, so tool state does not carry over
        // from an earlier view.
        eraserView = EraserView(requireActivity)
        previewImage = ImageView(requireContext())
        // Set before any listener is attached, so it fires no RadiusSeekListener callback and does
        // not change the eraser radius.
        binding!!.seekbarSize.progress = 50
        // The auto and manual offset bars each get their own OffsetSeekListener but map progress
        // to offset the same way.
        binding!!.seekBarAuto.setOnSeekBarChangeListener(OffsetSeekListener())
        binding!!.seekbarOffset.setOnSeekBarChangeListener(OffsetSeekListener())
        binding!!.seekbarSize.setOnSeekBarChangeListener(RadiusSeekListener())
        binding!!.seekBarThreshold.setOnSeekBarChangeListener(ThresholdSeekListener())
        // Example: a screen 2000px high at density 2.0 gives 2000 - 300 = 1700px for the
        // background height.
        viewHeight =
            resources.displayMetrics.heightPixels - BitmapUtils.dpToPx(requireActivity(), 150)
        viewWidth = resources.displayMetrics.widthPixels
        // Matches the tbg1 background BackgroundLoader draws first, so the first Background tap
        // draws tbg1 again and moves on to index 2.
        backgroundIndex = 1
        // Runs 100ms later on the main thread. That order puts the background in place before the
        // image load starts in loadFinalBitmap.
        binding!!.relativeMain.postDelayed(BackgroundLoader(), 100L)
        val click = this
        binding!!.linearBackground.setOnClickListener(click)
        binding!!.cardViewNext.setOnClickListener(click)
        binding!!.relativeUndo.setOnClickListener(click)
        binding!!.relativeRedo.setOnClickListener(click)
        binding!!.linearAuto.setOnClickListener(click)
        binding!!.linearEraser.setOnClickListener(click)
        binding!!.linearRestore.setOnClickListener(click)
        binding!!.linearZoom.setOnClickListener(click)
        binding!!.linearBack.setOnClickListener(click)
    }

    /**
     * Draws the initial tbg1 background and then starts loading the editable bitmap. It runs once,
     * posted from onViewCreated.
     */
    inner class BackgroundLoader : Runnable {
        override fun run() {
            try {
                val tiled = BitmapUtils.createTiledBitmap(
                    R.drawable.tbg1,
                    viewWidth,
                    viewHeight
                )
                // An invalid tiled bitmap leaves the background view as it was rather than
                // failing.
                if (AppUtils.isBitmapValid(tiled)) {
                    binding!!.imageViewEraserBackground.setImageBitmap(tiled)
                }
                // The small pattern bitmap goes into the static backgroundBitmap, next to the
                // full-size tiled image shown on screen.
                backgroundBitmap = BitmapUtils.createPatternBitmap(
                    requireActivity(),
                    R.drawable.tbg1
                )
                // Runs only if the background steps above did not throw. Any exception or
                // OutOfMemoryError skips the image load entirely and is only printed.
                loadFinalBitmap(this@EraserFragment)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps progress to a signed offset as progress - 100. Progress 0 gives -100, 100 gives 0 and
     * 150 gives 50; highlightButton applies the inverse, offset + 100.
     */
    inner class OffsetSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val eraserView = this@EraserFragment.eraserView
            if (eraserView != null) {
                eraserView.offset = progress - 100
            }
            // Redraws so the new offset shows right away.
            eraserView?.invalidate()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Radius is progress + 2, so progress 0 still gives radius 2 and the starting progress of 50
     * maps to 52.
     */
    inner class RadiusSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val eraserView = this@EraserFragment.eraserView
            if (eraserView != null) {
                eraserView.setRadius(progress + 2)
            }
            eraserView?.invalidate()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Sets the colour-match threshold to progress + 10, so progress 0 gives 10. If an image is
     * loaded, it then re-runs EraserHistoryTask with the last picked colour.
     */
    inner class ThresholdSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val eraserView = this@EraserFragment.eraserView
            if (eraserView != null) {
                // seekBar.progress holds the same value as the progress argument here.
                eraserView.setThreshold(seekBar.progress + 10)
            }
            // pickingColor marks a task as running. Changes made while it is true still update the
            // threshold but start no new task.
            if (eraserView?.shaderBitmap != null && !eraserView.pickingColor) {
                eraserView.pickingColor = true
                // Each start makes a new single-thread executor. The task gets a main-looper
                // Handler so it can post its results back to the UI thread.
                Executors.newSingleThreadExecutor().execute(
                    EraserHistoryTask(
                        EraserView.lastPickedColor,
                        eraserView,
                        Handler(Looper.getMainLooper()),
                        1
                    )
                )
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Picks the next background for the Background button. Values 1 to 5 cycle through the
     * backgrounds, and any other value is ignored.
     */
    var backgroundIndex = 1
    @SuppressLint("ClickableViewAccessibility")
    override fun onClick(view: View?) {
        // With no EraserView, every click is ignored, including Back and Next.
        if (eraserView != null) {
            val id: Int? = view?.id
            if (id != null && id == binding!!.linearBackground.id) {
                highlightButton(R.id.imageViewBackground)
                // Cycles through the checkered backgrounds behind the image being erased
                val i: Int
                // Cycle: 1 draws tbg1 and sets 2, 2 draws tbg2, 3 draws tbg3, 4 draws tbg4, and 5
                // draws tbg and wraps back to 1.
                when (backgroundIndex) {
                    1 -> {
                        backgroundIndex = 2
                        i = R.drawable.tbg1
                        // The old image is cleared before the new tiled bitmap is built, so an
                        // invalid result leaves the background empty.
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val tiledBitmap = BitmapUtils.createTiledBitmap(i, viewWidth, viewHeight)
                        if (AppUtils.isBitmapValid(tiledBitmap)) {
                            binding!!.imageViewEraserBackground.setImageBitmap(tiledBitmap)
                        }
                        backgroundBitmap = BitmapUtils.createPatternBitmap(requireContext(), i)
                        return
                    }

                    2 -> {
                        backgroundIndex = 3
                        i = R.drawable.tbg2
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val tiledBitmap = BitmapUtils.createTiledBitmap(i, viewWidth, viewHeight)
                        if (AppUtils.isBitmapValid(tiledBitmap)) {
                            binding!!.imageViewEraserBackground.setImageBitmap(tiledBitmap)
                        }
                        backgroundBitmap = BitmapUtils.createPatternBitmap(requireContext(), i)
                        return
                    }

                    3 -> {
                        backgroundIndex = 4
                        i = R.drawable.tbg3
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val tiledBitmap = BitmapUtils.createTiledBitmap(i, viewWidth, viewHeight)
                        if (AppUtils.isBitmapValid(tiledBitmap)) {
                            binding!!.imageViewEraserBackground.setImageBitmap(tiledBitmap)
                        }
                        backgroundBitmap = BitmapUtils.createPatternBitmap(requireContext(), i)
                        return
                    }

                    4 -> {
                        backgroundIndex = 5
                        i = R.drawable.tbg4
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val tiledBitmap = BitmapUtils.createTiledBitmap(i, viewWidth, viewHeight)
                        if (AppUtils.isBitmapValid(tiledBitmap)) {
                            binding!!.imageViewEraserBackground.setImageBitmap(tiledBitmap)
                        }
                        backgroundBitmap = BitmapUtils.createPatternBitmap(requireContext(), i)
                        return
                    }

                    5 -> {
                        backgroundIndex = 1
                        i = R.drawable.tbg
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val tiledBitmap = BitmapUtils.createTiledBitmap(i, viewWidth, viewHeight)
                        if (AppUtils.isBitmapValid(tiledBitmap)) {
                            binding!!.imageViewEraserBackground.setImageBitmap(tiledBitmap)
                        }
                        backgroundBitmap = BitmapUtils.createPatternBitmap(requireContext(), i)
                        return
                    }

                    else -> {
                        // Only reached if backgroundIndex was set outside 1 to 5; nothing is
                        // redrawn.
                        return
                    }
                }

            } else if (id != null && id == binding!!.linearBack.id) {
                // Leaves without a result. resultReady stays false, so onStop reloads the bitmap
                // from MainActivity into InitialFragment.cachedBitmap.
                findNavController().popBackStack()
            } else if (id != null && id == binding!!.cardViewNext.id) {
                try {
                    // An invalid final bitmap shows a toast and stays on the screen. If the check
                    // itself throws, the exception is ignored and the copy below still runs.
                    if (!AppUtils.isBitmapValid(eraserView?.getFinalBitmap())) {
                        val fragmentActivity: FragmentActivity = requireActivity()
                        val string = getString(R.string.invalid_image_select_again)
                        AppUtils.showToast(fragmentActivity, string)
                        return
                    }
                } catch (e: Exception) {
                }
                var copied: Bitmap? = null
                try {
                    val finalBitmap = eraserView?.getFinalBitmap()
                    // getFinalBitmap is called twice, once for the source and once for its config.
                    // The copy is mutable, and a failure or OutOfMemoryError leaves copied null.
                    copied = finalBitmap?.copy(
                        eraserView?.getFinalBitmap()?.config,
                        true
                    )
                } catch (e: Exception) {
                } catch (o: OutOfMemoryError) {
                }
                // Stays on this screen unless this copy is valid; an older stored bitmap does not
                // count.
                if (!AppUtils.isBitmapValid(copied)) {
                    return
                }
                InitialFragment.cachedBitmap = copied
                // Set before leaving so onStop does not replace the result just stored in
                // InitialFragment.cachedBitmap with the bitmap reloaded from MainActivity.
                resultReady = true
                findNavController().popBackStack()
            } else if (id != null && id == binding!!.relativeUndo.id) {
                // Undo hides the main overlay before the work starts; Redo below does not.
                this.hideMainOverlay()
                // Undo runs on a new plain thread, so its work stays off the main thread.
                object : Thread() {
                    override fun run() {
                        try {
                            eraserView?.undo()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // hideProgress is called on this worker thread even if undo threw.
                        this@EraserFragment.hideProgress()
                    }
                }.start()
            } else if (id != null && id == binding!!.relativeRedo.id) {
                // Same pattern as undo: a new thread, and hideProgress on that thread whether or
                // not redo succeeds.
                object : Thread() {
                    override fun run() {
                        try {
                            eraserView?.redo()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        this@EraserFragment.hideProgress()
                    }
                }.start()
            } else if (id != null && id == binding!!.linearAuto.id) {
                // Auto tool: mode 2. Clearing the container's touch listener stops pan and zoom so
                // the EraserView gets the touches.
                highlightButton(R.id.imageViewAuto)
                eraserView?.setTouchEnabled(true)
                binding!!.relativeMain.setOnTouchListener(null)
                eraserView?.setMODE(2)
                eraserView?.invalidate()
            } else if (id != null && id == binding!!.linearEraser.id) {
                // Manual eraser tool: mode 1, with touch going to the EraserView.
                highlightButton(R.id.imageViewEraser)
                eraserView?.setTouchEnabled(true)
                binding!!.relativeMain.setOnTouchListener(null)
                eraserView?.setMODE(1)
                eraserView?.invalidate()
            } else if (id != null && id == binding!!.linearRestore.id) {
                // Restore tool: mode 4. highlightButton also shows previewImage for this tool.
                highlightButton(R.id.imageViewRestore)
                eraserView?.setTouchEnabled(true)
                binding!!.relativeMain.setOnTouchListener(null)
                eraserView?.setMODE(4)
                eraserView?.invalidate()
            } else if (id != null && id == binding!!.linearZoom.id) {
                // Zoom tool: mode 0. The EraserView stops taking touches, and a
                // TransformTouchListener on relativeMain moves and scales the whole container.
                eraserView?.setTouchEnabled(false)
                binding!!.relativeMain.setOnTouchListener(TransformTouchListener())
                highlightButton(R.id.imageViewZoom)
                eraserView?.setMODE(0)
                eraserView?.invalidate()
            }
        }
    }

    /**
     * Static state here lives beyond any one fragment instance, so a later EraserFragment sees the
     * values from the previous one.
     */
    companion object {

        /**
         * Small pattern bitmap for the current background, set by BackgroundLoader and by each
         * Background tap.
         */
        @JvmField
        var backgroundBitmap: Bitmap? = null
        @JvmField
        var backgroundShader: BitmapShader? = null

        @JvmStatic
        fun loadFinalBitmap(eraserActivity: EraserFragment) {
            // Holds the loaded bitmap in a mutable Ref that ShaderBitmapLoader receives. The ref's
            // element is null when no edited bitmap is available.
            val ref = Ref.ObjectRef<Bitmap>()
            // Null when the host activity is not a MainActivity, and then fullResBitmap is null
            // too.
            val mainActivity: MainActivity? = eraserActivity.requireActivity() as? MainActivity
            val fullResBitmap = mainActivity?.loadEditedBitmap(true)
            ref.element = fullResBitmap
            // The load is tied to the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed.
            eraserActivity.lifecycleScope.launch(block = ShaderBitmapLoader(eraserActivity, ref))
        }
    }
    /**
     * First resets the icons and labels of all five buttons to grey, then colours the chosen one
     * pink and shows the seek-bar row for that tool. id must be one of the five image view ids;
     * any other id leaves every button grey.
     */
    fun highlightButton(id: Int) {
        binding!!.imageViewAuto.setColorFilter(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.textViewAuto.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.imageViewEraser.setColorFilter(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.textViewEraser.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.imageViewRestore.setColorFilter(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.textViewRestore.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.imageViewZoom.setColorFilter(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.textViewZoom.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.imageViewBackground.setColorFilter(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        binding!!.textViewBackground.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))
        // The preview is hidden by default so that only the Restore branch shows it.
        previewImage?.visibility = View.GONE
        when (id) {
            binding!!.imageViewAuto.id -> {
                // !! throws if eraserView is null, and onClick only calls here after checking
                // that. Setting progress fires OffsetSeekListener, which writes back the same
                // offset: offset 0 gives progress 100, which gives 100 - 100 = 0.
                binding!!.seekBarAuto.progress = eraserView?.offset!! + 100
                binding!!.linearSeekbarAuto.visibility = View.VISIBLE
                binding!!.linearSeekBar.visibility = View.GONE
                binding!!.imageViewAuto.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding!!.textViewAuto.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
            }

            binding!!.imageViewEraser.id -> {
                // The manual eraser syncs the offset bar the same way and shows linearSeekBar
                // instead of the auto row.
                binding!!.seekbarOffset.progress = eraserView?.offset!! + 100
                binding!!.linearSeekBar.visibility = View.VISIBLE
                binding!!.linearSeekbarAuto.visibility = View.GONE
                binding!!.imageViewEraser.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding!!.textViewEraser.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
            }

            binding!!.imageViewRestore.id -> {
                binding!!.seekbarOffset.progress = eraserView?.offset!! + 100
                binding!!.linearSeekbarAuto.visibility = View.GONE
                binding!!.linearSeekBar.visibility = View.GONE
                binding!!.imageViewRestore.setColorFilter(ContextCompat.getColor(requireContext(), R.color.pink))
                binding!!.textViewRestore.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                previewImage?.visibility = View.VISIBLE
            }

            binding!!.imageViewZoom.id -> {
                // Zoom hides both seek-bar rows, since zoom has no brush settings.
                binding!!.linearSeekbarAuto.visibility = View.GONE
                binding!!.linearSeekBar.visibility = View.GONE
                binding!!.imageViewZoom.setColorFilter(ContextCompat.getColor(requireContext(), R.color.pink))
                binding!!.textViewZoom.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
            }

            // Background only recolours its button and leaves the seek-bar rows as the last tool
            // set them.
            binding!!.imageViewBackground.id -> {
                binding!!.imageViewBackground.setColorFilter(ContextCompat.getColor(requireContext(), R.color.pink))
                binding!!.textViewBackground.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
            }
        }
        // For every tool except Zoom, passes the container's current scaleX to the EraserView, so
        // the brush follows any zoom applied in Zoom mode.
        if (id != R.id.imageViewZoom) {
            eraserView?.applyZoom(binding!!.relativeMain.scaleX)
        }
    }

    /**
     * Called by ShaderBitmapLoader on the main thread once the image is scaled, whether or not it
     * loaded.
     */
    fun onLoadingFinished() {
        hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, so the progress indicator is hidden even when the fragment
        // is torn down during a load.
        hideProgress()
    }

    override fun onPause() {
        // An exception from super.onPause or hideProgress is printed instead of being thrown.
        try {
            super.onPause()
            hideProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    /**
     * Builds an EraserStateUpdater from the given views and values and runs it on the UI thread,
     * so it can be called from a worker thread. requireActivity throws if the fragment has already
     * been detached.
     */
    fun updateToolUi(tv: TextView, textViewLabel: TextView, n: Int, iv: ImageView, id: Int, showControls: Boolean) {
        requireActivity().runOnUiThread(

            EraserStateUpdater(
              iv, id, showControls, this, tv, n, textViewLabel
            )
        )
    }
}
