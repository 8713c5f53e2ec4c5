/*
 * Builds a grayscale copy of the activity's edited bitmap and drives a SplashView and
 * SplashBrushView over it. onCreateView binds every required view or fails with the name of the
 * first missing one. onViewCreated copies the bitmap into the shared sourceBitmap and derives
 * grayBitmap from it. It then sets up the size and opacity seek bars and wires eight buttons to
 * SplashControlListener by index. The companion bitmaps outlive the instance and are recycled in
 * onDestroy, while onStop uses the applied flag to choose between handing
 * FinalFragment.previewBitmap back to the activity and clearing FinalFragment state.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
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
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import ads.AdManager
import app.binding.SplashEffectBinding
import app.editor.support.AppUtils
import app.gallery.RewardedAdFragment
import app.ui.splash.SplashControlListener
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect.SplashBrushView
import com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect.SplashView

/**
 * The fragment is itself the listener for both seek bars, and onProgressChanged tells them apart
 * by view id.
 */
class SplashEffectFragment : RewardedAdFragment(), SeekBar.OnSeekBarChangeListener {

    // region Members

    var binding: SplashEffectBinding? = null

    /**
     * A mutable copy made in onViewCreated, and the same object later stored in sourceBitmap, so
     * the recycle in onDestroy also frees it.
     */
    var editBitmap: Bitmap? = null

    /**
     * Stays 0 until onViewCreated sets it to the pink color resource, which happens only on the
     * valid-bitmap branch.
     */
    var color = 0

    /**
     * Set by SplashControlListener when the drawing is applied. Read in onStop to choose between
     * handing the preview back to the activity and clearing FinalFragment state.
     */
    var applied = false

    // endregion


    // region Overrides

    override fun onCreateView(



        inflater: LayoutInflater,



        container: ViewGroup?,



        savedInstanceState: Bundle?



    ): View {



        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_splash_effect, container, false)

        // Id of the first required view missing from the layout
        var missingId = R.id.brushView

        // Each lookup leaves the run block on null, with missingId naming the view that was
        // absent. Only when every view is found does the block return, so reaching the code after
        // it means a view is missing.
        run {
            val brushView = ViewBindings.findChildViewById<SplashBrushView>(root, R.id.brushView) ?: return@run
            missingId = R.id.cardViewNext
            val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(root, R.id.cardViewNext) ?: return@run
            missingId = R.id.imageViewBack
            val imageViewBack = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewBack) ?: return@run
            missingId = R.id.imageViewColor
            val imageViewColor = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewColor) ?: return@run
            missingId = R.id.imageViewFit
            val imageViewFit = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewFit) ?: return@run
            missingId = R.id.imageViewGray
            val imageViewGray = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewGray) ?: return@run
            missingId = R.id.imageViewManual
            val imageViewManual = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewManual) ?: return@run
            missingId = R.id.imageViewReset
            val imageViewReset = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewReset) ?: return@run
            missingId = R.id.imageViewZoom
            val imageViewZoom = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewZoom) ?: return@run
            missingId = R.id.linearBack
            // These results are not kept in the binding, but the layout must still contain them or
            // inflation is treated as failed.
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearBack) ?: return@run
            missingId = R.id.linearColor
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearColor) ?: return@run
            missingId = R.id.linearFit
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearFit) ?: return@run
            missingId = R.id.linearGray
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearGray) ?: return@run
            missingId = R.id.linearHeader
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearHeader) ?: return@run
            missingId = R.id.linearManual
            val linearManual = ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearManual) ?: return@run
            missingId = R.id.linearReset
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearReset) ?: return@run
            missingId = R.id.linearSeekBar
            val linearSeekBar = ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearSeekBar) ?: return@run
            missingId = R.id.linearZoom
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearZoom) ?: return@run
            missingId = R.id.relativeBottom
            ViewBindings.findChildViewById<RelativeLayout>(root, R.id.relativeBottom) ?: return@run
            missingId = R.id.relativeLayoutContainer
            ViewBindings.findChildViewById<RelativeLayout>(root, R.id.relativeLayoutContainer) ?: return@run
            missingId = R.id.seekBarOpacity
            val seekBarOpacity = ViewBindings.findChildViewById<AppCompatSeekBar>(root, R.id.seekBarOpacity) ?: return@run
            missingId = R.id.seekBarSize
            val seekBarSize = ViewBindings.findChildViewById<AppCompatSeekBar>(root, R.id.seekBarSize) ?: return@run
            missingId = R.id.splashView
            val splashView = ViewBindings.findChildViewById<SplashView>(root, R.id.splashView) ?: return@run
            missingId = R.id.textViewBack
            val textViewBack = ViewBindings.findChildViewById<TextView>(root, R.id.textViewBack) ?: return@run
            missingId = R.id.textViewColor
            val textViewColor = ViewBindings.findChildViewById<TextView>(root, R.id.textViewColor) ?: return@run
            missingId = R.id.textViewFit
            val textViewFit = ViewBindings.findChildViewById<TextView>(root, R.id.textViewFit) ?: return@run
            missingId = R.id.textViewGray
            val textViewGray = ViewBindings.findChildViewById<TextView>(root, R.id.textViewGray) ?: return@run
            missingId = R.id.textViewManual
            val textViewManual = ViewBindings.findChildViewById<TextView>(root, R.id.textViewManual) ?: return@run
            missingId = R.id.textViewReset
            val textViewReset = ViewBindings.findChildViewById<TextView>(root, R.id.textViewReset) ?: return@run
            missingId = R.id.textViewZoom
            val textViewZoom = ViewBindings.findChildViewById<TextView>(root, R.id.textViewZoom) ?: return@run

            // The root must be a ConstraintLayout, and a layout with any other root type fails
            // this cast with ClassCastException.
            binding = SplashEffectBinding(
                root as ConstraintLayout,
                brushView, cardViewNext, imageViewBack, imageViewColor, imageViewFit,
                imageViewGray, imageViewManual, imageViewReset, imageViewZoom, linearManual,
                linearSeekBar, seekBarOpacity, seekBarSize, splashView, textViewBack,
                textViewColor, textViewFit, textViewGray, textViewManual, textViewReset,
                textViewZoom
            )

            // run is inline, so this return leaves onCreateView itself, not just the lambda.
            return binding!!.root
        }

        // For example, if imageViewFit were absent, missingId would still hold R.id.imageViewFit,
        // and getResourceName turns it into its "package:id/name" form for the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")



    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        AppUtils.logEvent("SplashEffectPage")

        // Load image from activity

        val activityBitmap = (requireActivity() as? MainActivity)

            ?.loadEditedBitmap(true)

        // With no usable bitmap from the activity, the screen closes at once and none of the setup
        // below runs.
        if (!AppUtils.isBitmapValid(activityBitmap)) {
            hideProgress()
            findNavController().popBackStack()
        } else {
            // copy with isMutable true gives a separate bitmap that can be drawn on, leaving the
            // activity's own bitmap unchanged.
            editBitmap = activityBitmap?.let { it.copy(it.config!!, true) }

            color = ContextCompat.getColor(requireActivity(), R.color.pink)

            // Screen Size
            screenWidth = requireActivity().resources.displayMetrics.widthPixels
            requireActivity().resources.displayMetrics.heightPixels

            // These are companion fields, so they are shared across instances and are released
            // only by onDestroy.
            sourceBitmap = editBitmap
            // toGrayscale returns null on invalid input or failure, and the check below then skips
            // all control setup.
            grayBitmap = toGrayscale(sourceBitmap!!)

            if (AppUtils.isBitmapValid(grayBitmap)) {

                // Seek Bars
                binding!!.seekBarSize.max = 100
                // onProgressChanged maps opacity progress 0..240 to 15..255, and size progress
                // 0..100 to a radius of 10..110 at saveScale 1.
                binding!!.seekBarOpacity.max = 240

                // The progress values are seeded before the listeners are attached, so these
                // programmatic changes trigger no onProgressChanged call.
                binding!!.seekBarSize.progress = binding!!.splashView.radius.toInt()
                binding!!.seekBarOpacity.progress = binding!!.splashView.opacity

                binding!!.seekBarSize.setOnSeekBarChangeListener(this)
                binding!!.seekBarOpacity.setOnSeekBarChangeListener(this)

                // Splash View init
                binding!!.splashView.initPaints()

                // Buttons init
                binding!!.cardViewNext.setOnClickListener(SplashControlListener(this, 0))
                // The integer argument is the only thing that selects which action
                // SplashControlListener performs for each button.
                binding!!.linearManual.setOnClickListener(SplashControlListener(this, 1))
                binding!!.imageViewColor.setOnClickListener(SplashControlListener(this, 2))
                binding!!.imageViewGray.setOnClickListener(SplashControlListener(this, 3))
                binding!!.imageViewReset.setOnClickListener(SplashControlListener(this, 4))
                binding!!.imageViewBack.setOnClickListener(SplashControlListener(this, 5))
                binding!!.imageViewFit.setOnClickListener(SplashControlListener(this, 6))
                binding!!.imageViewZoom.setOnClickListener(SplashControlListener(this, 7))

                // The color tool starts selected: its seek bar panel is shown and its icon and
                // label are tinted pink.
                binding!!.linearSeekBar.visibility = View.VISIBLE
                binding!!.imageViewColor.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding!!.textViewColor.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
            }
        }
        // This runs on both branches, including right after popBackStack.
        AdManager.loadInterstitial(requireActivity())
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        // Progress from any other view id returns early and never reaches updateStrokeAlpha.
        when (seekBar?.id!!) {

            R.id.seekBarSize -> {

                // The value is divided by saveScale. For example, progress 40 at saveScale 2 gives
                // (40 + 10) / 2 = 25.
                binding!!.splashView.radius = (binding!!.seekBarSize.progress.toFloat() + 10) / binding!!.splashView.saveScale

            }

            R.id.seekBarOpacity -> {

                // The preview alpha takes the raw progress while splashView gets 15 more. For
                // example, progress 100 gives a preview alpha of 100 and a splash opacity of 115.
                binding!!.brushView.setBrushSize(false)

                binding!!.brushView.setShapeRadiusRatio(binding!!.splashView.radius)

                binding!!.brushView.brushSize?.paint?.alpha = binding!!.seekBarOpacity.progress

                binding!!.brushView.invalidate()

                binding!!.splashView.opacity = 15 + progress

            }

            else -> return

        }

        // Runs after either seek bar branch, so stroke alpha is refreshed after size changes too.
        binding!!.splashView.updateStrokeAlpha()

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            color = Color.GREEN

        }

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
    /**
     * Hides the seek bar panel and tints all seven tool icons and their labels grey.
     */
    fun resetButtonColors() {



        binding!!.linearSeekBar.visibility = View.GONE



        binding!!.imageViewManual.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewManual.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.imageViewColor.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewColor.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.imageViewGray.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewGray.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.imageViewFit.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewFit.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.imageViewBack.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewBack.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.imageViewReset.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



        binding!!.textViewReset.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))



    }

    /**
     * The reset dialog's Yes: starts the drawing again from the gray copy, with the color brush.
     */
    fun initCropping() {
        binding!!.splashView.initPaints()
        binding!!.splashView.updateStrokeScale()
        binding!!.splashView.updateStrokeAlpha()
    }

    /**
     * Shows the progress while the interstitial runs; SplashEffectCallback hides it.
     */
    fun onDrawingApplied() {
        hideMainOverlay()
    }

    override fun onStop() {

        // If nothing was applied, a mutable copy of the preview goes back to the activity. If
        // applied is set, shared editor state is cleared instead. When neither holds, nothing is
        // done.
        if (!applied && AppUtils.isBitmapValid(FinalFragment.previewBitmap)) {

            (requireActivity() as? MainActivity)

                ?.setEditedBitmap(FinalFragment.previewBitmap?.copy(FinalFragment.previewBitmap?.config!!, true))

        } else if (applied) {

            FinalFragment.StateCleaner.clear()

        }

        // super.onStop runs only after the bitmap hand-off or state clear.
        super.onStop()

    }

    override fun onDestroy() {

        super.onDestroy()

        // sourceBitmap is the same object as editBitmap, so recycling it here invalidates both
        // references.
        if (AppUtils.isBitmapValid(sourceBitmap)) {

            sourceBitmap?.recycle()

            sourceBitmap = null

        }

        if (AppUtils.isBitmapValid(grayBitmap)) {

            grayBitmap?.recycle()

            grayBitmap = null

        }

    }

    // endregion

    companion object {

        /**
         * Static, so any code holding these bitmaps shares them with the current instance until
         * onDestroy recycles them.
         */
        var sourceBitmap: Bitmap? = null

        var grayBitmap: Bitmap? = null

        @JvmField
        var screenWidth = 0

        /**
         * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched. It
         * returns null when the input is invalid or when drawing throws.
         */
        fun toGrayscale(bitmap: Bitmap): Bitmap? = try {
            if (AppUtils.isBitmapValid(bitmap)) {

                val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(result)

                val paint = Paint()

                // Saturation 0 replaces each pixel's RGB with a weighted luminance and keeps
                // alpha. For example, pure red (255, 0, 0) becomes a gray of about 0.213 × 255 ≈
                // 54.
                val colorMatrix = ColorMatrix().also { it.setSaturation(0f) }

                val filter = ColorMatrixColorFilter(colorMatrix)

                paint.colorFilter = filter

                canvas.drawBitmap(bitmap, 0f, 0f, paint)



                result

            } else {

                null

            }

        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }



    }

}
