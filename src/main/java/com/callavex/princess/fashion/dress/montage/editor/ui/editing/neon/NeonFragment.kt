/*
 * Lets the user paint strokes over the current edited picture, pick the brush color, size and
 * opacity, step back and forward through changes, then save the result and move on to a rewarded
 * ad. onViewCreated loads the bitmap from MainActivity and builds a BrushHistory over
 * photoEditorView. The seek bars and buttons all route into this fragment's onProgressChanged and
 * onClick. On Next, the editor area is captured and handed to the activity, and returnedFromFinal
 * is set. onStop reads that flag to choose between restoring a copy of FinalFragment.previewBitmap
 * into the activity and clearing FinalFragment's shared state.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.neon

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import ads.AdManager
import app.binding.FragmentNeonBinding
import app.editor.support.AppUtils
import app.gallery.RewardedAdFragment
import brush.BrushActionListener
import brush.BrushDrawingView
import brush.BrushHistory
import brush.EditableTag
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NeonFragment : RewardedAdFragment(), BrushActionListener, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    private lateinit var binding: FragmentNeonBinding
    /**
     * Stays null until onViewCreated builds it, and also stays null if building throws, so every
     * handler reaches it through ?. or returns early.
     */
    private var editor: BrushHistory? = null

    /**
     * The loading hooks reuse the linearSeekBrush row: it is shown while loading and hidden by
     * hideLoading.
     */
    override fun showLoading() {
        binding.linearSeekBrush.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.linearSeekBrush.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.linearBack -> findNavController().popBackStack()
            R.id.cardViewNext -> {
                binding.linearSeekBrush.visibility = View.GONE
                lifecycleScope.launch {
                    // The capture draws the views, so it runs here on the main thread; saving and
                    // the ad wait until it has finished.
                    val combined = AppUtils.captureView(binding.photoEditorView)
                    withContext(Dispatchers.Main) {
                        // Saving and the ad run 100 ms after the capture, posted on the main
                        // looper.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The screen may have been left within the delay.
                            if (!isAdded) return@postDelayed
                            val activity = requireActivity() as? MainActivity
                            // This is set before saving so that onStop takes the clearing branch
                            // rather than pushing the preview bitmap back into the activity.
                            returnedFromFinal = true
                            activity?.saveEditedBitmap(combined, true)

                            // Passes this screen's navigation id to the ad flow, which was
                            // prepared by loadRewardedAd in onViewCreated.
                            showRewardedEditorAd(R.id.nav_neon)
                        }, 100)
                    }
                }
            }

            R.id.linearNeonBrush -> {
                try {
                    // The dialog opens on the last chosen brushColor. It falls back to
                    // textLightIndigo only when brushColor is 0, for example after the user picked
                    // fully transparent black; since brushColor starts as red, the fallback is not
                    // used at first.
                    ColorPickerDialogBuilder.with(requireActivity())
                        .setTitle(getString(R.string.choose_color))
                        .initialColor(
                            brushColor.takeIf { it != 0 }
                                ?: ContextCompat.getColor(requireActivity(), R.color.textLightIndigo)
                        )
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                        .setOnColorSelectedListener { }
                        .setPositiveButton(
                            getString(R.string.ok)
                        ) { _, selectedColor, _ ->
                            editor?.brushView?.setBrushColor(selectedColor)
                            // Kept here so the next time the dialog opens, it starts on the color
                            // just applied.
                            brushColor = selectedColor
                        }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        }.build().show()
                } catch (_: Exception) {

                }
            }

            R.id.linearUndo -> {
                val photoEditor = editor ?: return
                // Undo acts only on the last entry of addedViews and does nothing when the list is
                // empty.
                val parentImageAddedSize = photoEditor.addedViews.size
                photoEditor.addedViews.let {
                    if (it.size > 0) {
                        val viewAdded = it[parentImageAddedSize - 1]
                        // For the brush layer, one tap moves the top stroke from undoStack to
                        // redoStack and, independently, the top eraser action from undoEraserStack
                        // to redoEraserStack. When both stacks have entries, both are undone
                        // together.
                        if (viewAdded is BrushDrawingView) {
                            val brushDrawingView = photoEditor.brushView
                            brushDrawingView?.let {
                                val undoStack = it.undoStack
                                val undoEraserStack = it.undoEraserStack
                                if (!undoStack.empty()) {
                                    it.redoStack.push(undoStack.pop())
                                    it.invalidate()
                                }
                                if (!undoEraserStack.empty()) {
                                    it.redoEraserStack.push(undoEraserStack.pop())
                                    it.invalidate()
                                }
                                val brushViewChangeListener = it.changeListener
                                brushViewChangeListener?.onViewUndone()
                                if (!undoStack.empty() && !undoEraserStack.empty()) {
                                    return
                                }
                            }
                        } else {
                            // Any other view is detached from the parent and moved to
                            // removedViews, so redo can re-add that same view object.
                            photoEditor.addedViews.removeAt(parentImageAddedSize - 1)
                            val parentView = photoEditor.parentView
                            parentView.removeView(viewAdded)
                            photoEditor.removedViews.add(viewAdded)
                            if (photoEditor.listener != null) {
                                val tag = viewAdded?.tag
                                if (tag is EditableTag) {
                                    // The listener is notified only for views whose tag is an
                                    // EditableTag.
                                    photoEditor.listener!!.onItemRemoved()
                                }
                            }
                        }
                    }
                }
            }

            R.id.linearRedo -> {
                val photoEditor = editor ?: return
                val parentImageRemoved = photoEditor.removedViews.size
                photoEditor.removedViews.let {
                    if (it.size > 0) {
                        // Get the last view that needs to be re-added to the parent
                        val removedViewToAddAgain = it[parentImageRemoved - 1]
                        if (removedViewToAddAgain is BrushDrawingView) {
                            photoEditor.brushView?.let {
                                val redoStack = it.redoStack
                                if (!redoStack.empty()) {
                                    it.undoStack.push(redoStack.pop())
                                    it.invalidate()
                                }
                                val redoEraserStack = it.redoEraserStack
                                if (!redoEraserStack.empty()) {
                                    it.undoEraserStack.push(redoEraserStack.pop())
                                    it.invalidate()
                                }
                                val brushViewChangeListener = it.changeListener
                                brushViewChangeListener?.onViewAdded(it)
                                if (!redoStack.empty() && !redoEraserStack.empty()) {
                                    return
                                }
                            }
                        } else {
                            photoEditor.removedViews.removeAt(parentImageRemoved - 1)
                            val parentView = photoEditor.parentView
                            // The view is re-attached and appended to addedViews, so a later undo
                            // removes it again first.
                            parentView.addView(removedViewToAddAgain)
                            photoEditor.addedViews.add(removedViewToAddAgain)
                            val phoView = removedViewToAddAgain?.tag
                            if (photoEditor.listener != null && phoView is EditableTag) {
                                val size = photoEditor.addedViews.size
                                photoEditor.listener!!.onItemRestored()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentNeonBinding.inflate(inflater, container, false)
        return binding.root
    }

    private var returnedFromFinal = false

    override fun onStop() {
        // When the screen stops without Next having been pressed, a valid preview is copied as a
        // new mutable bitmap with the same config, so the activity does not share FinalFragment's
        // object.
        if (!returnedFromFinal && AppUtils.isBitmapValid(FinalFragment.previewBitmap)) {
            val copy = FinalFragment.previewBitmap?.let { bmp ->
                bmp.copy(bmp.config, true)
            }
            (requireActivity() as? MainActivity)?.setEditedBitmap(copy)
        } else if (returnedFromFinal) {
            FinalFragment.sourceBitmap?.let { }
            // After Next, FinalFragment's static state is cleared instead.
            FinalFragment.StateCleaner.clear()
        }
        super.onStop()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar?.id) {
            R.id.seekBarSize -> {
                // Progress is used directly as the brush size; for example, progress 25 gives 25f.
                editor?.brushView?.setBrushSize(progress.toFloat())
            }

            R.id.seekBarOpacity -> {
                // Progress is treated as a percent of full alpha. For example, 50 gives 50 / 100 *
                // 255 = 127.5, which truncates to 127; 100 gives 255.
                val floatOpacity = (progress.toDouble() / 100 * 255.toDouble()).toInt()
                editor?.brushView?.setOpacity(floatOpacity)
            }
        }
    }

    /**
     * 0xFFFF0000 is a Long literal in Kotlin, so toInt() is needed to get the ARGB int for opaque
     * red, the same color set on the brush in onViewCreated.
     */
    var brushColor = 0xFFFF0000.toInt()

    override fun onStartTrackingTouch(p0: SeekBar?) {

    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("NeonPage")

        val activity = requireActivity() as? MainActivity
        // Asks the activity for the edited picture; without a valid bitmap the screen closes at
        // once, before any listener is attached.
        val frame1Bitmap = activity?.loadEditedBitmap(true)

        if (!AppUtils.isBitmapValid(frame1Bitmap)) {
            findNavController().popBackStack()
            return
        }
        val bitmap = frame1Bitmap!!
        // If building the editor fails with an exception or OutOfMemoryError, the error is only
        // printed. The listeners below are still attached, and actions that need editor then do
        // nothing.
        try {
            editor = BrushHistory(BrushHistory.ParentViewArgs(binding.photoEditorView))
            editor?.listener = this@NeonFragment
            // Clearing first gives each visit an empty undo/redo history before the new image is
            // shown.
            editor?.clearAll()
            binding.photoEditorView.source?.setImageBitmap(bitmap)
            // The editor area takes the picture's proportions, so the capture on Next keeps its shape.
            binding.photoEditorView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The ratio string is width:height; for example, a 1080×1350 bitmap gives
                // "1080:1350".
                dimensionRatio = "${bitmap.width}:${bitmap.height}"
            }
            editor?.brushView?.setBrushColor(0xFFFF0000.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        binding.seekBarSize.setOnSeekBarChangeListener(this)
        binding.seekBarOpacity.setOnSeekBarChangeListener(this)
        binding.linearBack.setOnClickListener(this)
        binding.linearUndo.setOnClickListener(this)
        binding.linearRedo.setOnClickListener(this)
        binding.cardViewNext.setOnClickListener(this)
        binding.linearNeonBrush.setOnClickListener(this)
        AdManager.loadBanner(
            requireActivity(), binding.linearContainer
        )
        loadRewardedAd()
    }

    /**
     * The editor's remove and restore callbacks land here and do nothing in this screen.
     */
    override fun onItemRemoved() {
    }

    override fun onItemRestored() {

    }

    companion object {
        const val MODE_NONE = 0
    }
}
