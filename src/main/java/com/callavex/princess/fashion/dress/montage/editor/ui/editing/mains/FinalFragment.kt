/*
 * Runs the final editing screen, where the user adds stickers, emoji and text over an image and
 * then opens an effect tool or saves. onViewCreated takes the bitmaps from MainActivity and shows
 * them in an EditorView. Overlays are tracked both in a StickerManager and in companion-object
 * lists, so they can be put back when the screen is rebuilt. Each tap first goes through onClick,
 * which hides selection chrome and then opens an editor, shows the sticker sheet or navigates.
 * Tool navigation passes through navigateWithStickerCheck, which may first flatten the overlays
 * into the activity's bitmap, and saving and neon first go through an optional interstitial ad and
 * NavCallback.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings

import com.google.android.material.card.MaterialCardView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets.EmojiStickerBottomSheet
import com.callavex.princess.fashion.dress.montage.editor.utils.views.editor.EditorView

import app.binding.FragmentBinding
import app.download.ClipArtEntity
import app.download.EditorListener
import app.download.StickerManager
import app.download.StickerView
import app.download.TextArtView
import app.download.TextEditorDialog
import app.download.TextStyle
import app.editing.handlers.StickerActionListener
import app.editing.handlers.saveAndExit
import app.editor.support.AppUtils
import app.editor.support.DisplayUtils
import app.gallery.RewardedAdFragment
import ads.AdCallbackWrapper
import ads.AdManager
import callbacks.BitmapCallback
import app.callback.BooleanCallback
import callbacks.BottomSheetListener
import callbacks.EditorActionListener
import callbacks.EditorStateListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the listener for the editor, the emoji sheet and every tool button, so all its
 * callbacks share the fields below and the companion-object state. binding is set in onCreateView,
 * and the click and view callbacks dereference it with !!.
 */
class FinalFragment : RewardedAdFragment(), EditorListener, BottomSheetListener, EditorStateListener,
    EditorActionListener, View.OnClickListener {
    /**
     * A mutable copy of the activity's edited bitmap made by loadBitmaps; in this class only its
     * validity is checked, in onViewCreated, before the editor is built.
     */
    var backupBitmap: Bitmap? = null
    /**
     * The image shown in the editor; StickerConfirmCallback replaces it with a capture of the
     * editor view, overlays included, and hands it to MainActivity.
     */
    var currentBitmap: Bitmap? = null
    /**
     * Passed to every StickerView and TextArtView created here; bottomSheetClick asserts it is
     * non-null.
     */
    var displayUtils: DisplayUtils? = null
    /**
     * Created in onViewCreated only when all three bitmaps are valid, so every use goes through ?.
     * and does nothing when loading failed.
     */
    var photoEditor: StickerManager? = null
    /**
     * Created once per view in onViewCreated; onClick shows it only when it is not already added.
     */
    var bottomSheet: EmojiStickerBottomSheet? = null
    /**
     * Set on the first failed load, so loadBitmaps is retried at most once for the life of this
     * instance.
     */
    var isErrorState = false

    var binding: FragmentBinding? = null
    override fun onClick(v: View?) {
        // Hide the selection controls, borders and close icons on every overlay before handling
        // any click. StickerConfirmCallback captures photoEditorView as a bitmap, and this keeps
        // that chrome out of the result.
        if (clipArts.isNotEmpty()) {
            for (i in 0 until clipArts.size) {
                clipArts[i].visible = false
                clipArts[i].hideControls()
            }
        }
        if (textArts.isNotEmpty()) {
            for (i in 0 until textArts.size) {
                textArts[i].setVisible(false)
                textArts[i].hideControls()
            }
        }
        // Every view tracked by StickerManager, emoji included, gets its close icon hidden and its
        // border background removed; a view without those children is skipped because findViewById
        // returns null.
        photoEditor?.let { photoEditor ->
            val editorViews = photoEditor.viewList
            if (editorViews.isNotEmpty()) {
                val viewCount: Int = editorViews.size
                for (i in 0 until viewCount) {
                    val child: View? = editorViews.get(i)
                    val frameLayout: FrameLayout? =
                        child?.findViewById(R.id.frameLayoutBorder)
                    val imageViewClose: ImageView? =
                        child?.findViewById(R.id.imageViewClose)
                    imageViewClose?.visibility = View.INVISIBLE
                    frameLayout?.setBackgroundResource(0)
                }
            }
        }
        // A null view, as posted from onViewCreated, matches no branch, because a null id never
        // equals an Int, so that call only hides the chrome above.
        when (v?.id) {
            // Focus, brush, mosaic, oil paint and splash call navigateWithStickerCheck directly,
            // while neon calls showAdThenNavigate, which reaches the same check after the ad.
            binding!!.linearFocus.id -> {
                navigateWithStickerCheck(R.id.action_finalFragment_to_blurFragment)
            }

            binding!!.linearBrush.id -> {
                navigateWithStickerCheck(R.id.action_finalFragment_to_magicBrushFragment)
            }

            binding!!.linearNeon.id -> {
                showAdThenNavigate(R.id.action_finalFragment_to_neonFragment)
            }

            binding!!.linearMosaic.id -> {
                navigateWithStickerCheck(R.id.action_finalFragment_to_mosaicFragment)
            }

            // Reset goes back to the image held in sourceBitmap: a mutable copy becomes the
            // activity's edited bitmap, all overlays are dropped from the editor and from the
            // shared lists, and the original is shown again.
            binding!!.linearReset.id -> {
                AppUtils.showConfirmDialog(
                    requireActivity(),
                    message = getString(R.string.message_sure_reset),
                    positiveText = getString(R.string.reset),
                    negativeText = getString(R.string.cancel)
                ) { confirmed ->
                    if (confirmed) {
                        try {
                            // sourceBitmap can be recycled in onDestroy or never set; in that case
                            // the reset stops with a toast and nothing is cleared.
                            if (!AppUtils.isBitmapValid(sourceBitmap)) {
                                AppUtils.showToast(
                                    requireActivity(),
                                    getString(R.string.something_went_wrong)
                                )
                                return@showConfirmDialog
                            }
                            // The activity gets its own copy, so sourceBitmap stays separate from
                            // the bitmap that later edits replace.
                            val bitmapCopy = sourceBitmap?.let { it.copy(it.config, true) }
                            (requireActivity() as? MainActivity)?.setEditedBitmap(bitmapCopy)
                            // clearAll empties the live editor, and StateCleaner.clear then
                            // empties the lists, so onViewCreated re-attaches nothing on the next
                            // visit.
                            photoEditor?.clearAll()
                            StateCleaner.clear()
                            binding!!.photoEditorView.source?.setImageBitmap(sourceBitmap)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Opens the text dialog in white with the dialog's shared typeface; the submit
            // callback builds a new text overlay from what the user entered.
            binding!!.linearText.id -> {
                TextEditorDialog
                    .TextEditorFactory.newInstance(
                        requireActivity(),
                        "",
                        ContextCompat.getColor(requireActivity(), R.color.white),
                        TextEditorDialog.typeface
                    )
                    .setOnTextSubmitListener { text, color, tf ->
                        if (!text.isNullOrEmpty() && tf != null) {
                            // Default placement and size for a new text overlay; the typed text,
                            // color and typeface are passed to bind separately.
                            val textStyle = TextStyle()
                            textStyle.x = 5.0f
                            textStyle.y = 5.0f
                            textStyle.textSize = 50.0f
                            textStyle.width = 30.0f
                            textStyle.rotation = 0.0f
                            textStyle.text = ""
                            textStyle.shadowDx = 0.0f
                            textStyle.shadowDy = 0.0f
                            textStyle.shadowRadius = 0.0f
                            textStyle.fontName = ""
                            textStyle.alignment = 0
                            textStyle.params = null
                            val textArtView = TextArtView(requireActivity(), displayUtils)
                            textArtView.bind(textStyle, text, color, tf)
                            // idCounter is shared with sticker creation, so text and clip-art
                            // overlays take ids from one sequence that starts again after
                            // StateCleaner.clear. For example, two stickers followed by a text get
                            // ids 1, 2 and 3.
                            idCounter += 1
                            textArtView.id = idCounter
                            // Storing the view in textArts lets onViewCreated re-attach it after a
                            // tool screen, and adding it to addedViews makes
                            // navigateWithStickerCheck ask before navigating.
                            textArts.add(textArtView)
                            photoEditor?.addLayout(textArtView)
                            photoEditor?.addedViews?.add(textArtView)
                            textArtView.setOnTextArtListener(TextArtChangeListener(this@FinalFragment, textArtView))
                        } else {
                            RewardedAdFragment.showGenericError(this@FinalFragment)
                        }
                    }
            }

            binding!!.linearSticker.id -> {
                // The isAdded guard stops a second tap from showing the same sheet instance while
                // it is still attached.
                if (bottomSheet != null && !bottomSheet!!.isAdded) {
                    bottomSheet!!.show(childFragmentManager, bottomSheet!!.tag)
                }
            }

            binding!!.linearOilPaint.id -> {
                // Oil paint needs a network connection; without one the tap ends with a toast and
                // no navigation.
                if (!AppUtils.isNetworkAvailable(requireActivity())) {
                    AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
                    return
                }
                navigateWithStickerCheck(R.id.action_finalFragment_to_ralroLinFragment)
            }

            binding!!.linearSplash.id -> {
                navigateWithStickerCheck(R.id.action_finalFragment_to_splashEffectFragment)
            }

            binding!!.cardViewNext.id -> {
                // Saving (navId 0 in NavCallback) runs only after storage permission is granted. A
                // denial does nothing.
                AppUtils.requestStoragePermission(requireActivity()) { hasPermission ->
                    if (hasPermission) {
                        showAdThenNavigate(0)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_final, container, false)

        // Each child is looked up by id and fails at once with its resource name if the inflated
        // layout lacks it; the found views are then passed to FragmentBinding in constructor
        // order.
        val cardViewNext =
            ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.cardViewNext)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.cardViewNext)}")

        val imageViewBrush =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewBrush)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewBrush)}")

        val imageViewFocus =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewFocus)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewFocus)}")

        val imageViewMosaic =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewMosaic)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewMosaic)}")

        val imageViewNeon = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewNeon)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewNeon)}")

        val imageViewOilPaint =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewOilPaint)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewOilPaint)}")

        val imageViewReset =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewReset)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewReset)}")

        val imageViewSplash =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewSplash)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewSplash)}")

        val imageViewSticker =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewSticker)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewSticker)}")

        val imageViewText = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewText)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imageViewText)}")

        val linearBottom =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.linearBottom)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearBottom)}")

        val linearBrush = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearBrush)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearBrush)}")

        val linearFocus = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearFocus)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearFocus)}")

        val linearHeader =
            ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearHeader)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearHeader)}")

        val linearMosaic = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearMosaic)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearMosaic)}")

        val linearNeon = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearNeon)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearNeon)}")

        val linearOilPaint =
            ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearOilPaint)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearOilPaint)}")

        val linearReset = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearReset)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearReset)}")

        val linearSplash =
            ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearSplash)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearSplash)}")

        val linearSticker =
            ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearSticker)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearSticker)}")

        val linearText = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearText)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.linearText)}")

        val photoEditorView =
            ViewBindings.findChildViewById<EditorView>(rootView, R.id.photoEditorView)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.photoEditorView)}")

        val textViewBrush =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewBrush)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewBrush)}")

        val textViewFocus = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewFocus)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewFocus)}")

        val textViewMosaic =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewMosaic)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewMosaic)}")

        val textViewNeon = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewNeon)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewNeon)}")

        val textViewOilPaint =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewOilPaint)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewOilPaint)}")

        val textViewReset = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewReset)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewReset)}")

        val textViewSplash =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewSplash)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewSplash)}")

        val textViewSticker =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewSticker)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewSticker)}")

        val textViewText = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewText)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.textViewText)}")

        // The root view must be a ConstraintLayout or this cast throws, and the argument order
        // must match FragmentBinding's constructor.
        binding = FragmentBinding(
            rootView as ConstraintLayout,
            cardViewNext,
            imageViewBrush,
            imageViewFocus,
            imageViewMosaic,
            imageViewNeon,
            imageViewOilPaint,
            imageViewReset,
            imageViewSticker,
            imageViewText,
            linearBrush,
            linearFocus,
            linearMosaic,
            linearNeon,
            linearOilPaint,
            linearReset,
            linearSplash,
            linearSticker,
            linearText,
            photoEditorView,
            textViewBrush,
            textViewFocus,
            textViewMosaic,
            textViewNeon,
            textViewOilPaint,
            textViewReset,
            textViewSticker,
            textViewText
        )

        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("FinalEditPage")
        displayUtils = DisplayUtils

        // Tints are reset before anything else, so every tool starts grey.
        updateIconColors()

        // The sheet's listeners are static fields, so each new instance replaces whatever an
        // earlier instance registered.
        bottomSheet = EmojiStickerBottomSheet()
        EmojiStickerBottomSheet.selectionListener = this
        EmojiStickerBottomSheet.stateListener = this
        EmojiStickerBottomSheet.dismissCallback = this

        // Safely get bitmaps
        var hasError = false
        // If loadBitmaps throws, the fields it already assigned keep their values. The retry below
        // runs at most once per instance and ignores its own failure, which leaves the decision to
        // the validity check.
        try {
            loadBitmaps()
        } catch (e: Exception) {
            hasError = true
        } catch (e: OutOfMemoryError) {
            hasError = true
        }

        if (hasError && !isErrorState) {
            isErrorState = true
            try {
                loadBitmaps()
            } catch (e: Exception) { /* Ignored */
            } catch (e: OutOfMemoryError) { /* Ignored */
            }
        }

        // Check validity of all bitmaps
        if (AppUtils.isBitmapValid(backupBitmap) && AppUtils.isBitmapValid(sourceBitmap) && AppUtils.isBitmapValid(
                currentBitmap
            )
        ) {
            // Reached only when all three bitmaps are valid; otherwise the toast and popBackStack
            // below leave the screen, and no listener is set.
            photoEditor = StickerManager(
                StickerManager.Config(
                    requireActivity(),
                    binding!!.photoEditorView
                ).apply { enabled = true }
            )
            // Posted so the chrome-hiding part of onClick runs in a later pass of the main thread,
            // with a null view so that no tool branch fires.
            binding!!.photoEditorView.post { onClick(null) }

            binding!!.photoEditorView.source?.setImageBitmap(currentBitmap)

            // Re-add clip arts and text arts after returning from another screen.
            if (clipArts.isNotEmpty()) {
                // A view can have only one parent, so an overlay still attached to an earlier
                // editor view is detached before it is added to the new one.
                for (i in clipArts.indices) {
                    if (clipArts[i].parent != null) {
                        (clipArts[i].parent as ViewGroup).removeView(clipArts[i])
                    }
                    photoEditor?.addLayout(clipArts[i])
                    photoEditor?.addedViews?.add(clipArts[i])
                }
            }
            if (textArts.isNotEmpty()) {
                for (i in textArts.indices) {
                    if (textArts[i].parent != null) {
                        (textArts[i].parent as ViewGroup).removeView(textArts[i])
                    }
                    photoEditor?.addLayout(textArts[i])
                    photoEditor?.addedViews?.add(textArts[i])
                }
            }
            // Emoji are kept as strings, not as views, so they are rebuilt from their text through
            // addEmoji.
            if (stickerTexts.isNotEmpty()) {
                for (i in stickerTexts.indices) {
                    photoEditor?.addEmoji(stickerTexts[i])
                }
            }
            photoEditor?.callback = this

            // Click listeners
            binding!!.linearFocus.setOnClickListener(this)
            // Every tool and the Next card share onClick, which tells them apart by view id.
            binding!!.linearBrush.setOnClickListener(this)
            binding!!.linearNeon.setOnClickListener(this)
            binding!!.linearMosaic.setOnClickListener(this)
            binding!!.linearReset.setOnClickListener(this)
            binding!!.linearSticker.setOnClickListener(this)
            binding!!.linearText.setOnClickListener(this)
            binding!!.linearOilPaint.setOnClickListener(this)
            binding!!.linearSplash.setOnClickListener(this)
            binding!!.cardViewNext.setOnClickListener(this)
        } else {
            AppUtils.showToast(
                requireActivity(),
                getString(R.string.invalid_image_select_again)
            )
            // popBackStack leaves the screen, but the rest of this method, including the preview
            // cleanup and the ad load, still runs in this call.
            findNavController().popBackStack()
        }

        // Clean up preview bitmap safely
        if (AppUtils.isBitmapValid(previewBitmap)) {
            // previewBitmap is set by StickerConfirmCallback before a tool navigation and is
            // recycled here on the next pass through this screen.
            previewBitmap?.recycle()
            previewBitmap = null
        }
        // Loading an interstitial here gives showAdThenNavigate an ad to show later; if none is
        // ready, it navigates without one.
        AdManager.loadInterstitial(requireActivity())

    }

    /**
     * Resets all tool icons and labels to the grey tint.
     */
    fun updateIconColors() {
        // Called on view creation, after a sheet selection, on editor state changes and when the
        // sheet is dismissed; requireActivity throws if the fragment is detached.
        val ctx = requireActivity()
        val greyColor = ContextCompat.getColor(ctx, R.color.button_fill_grey)
        binding!!.apply {
            // Update all icon tints at once
            imageViewBrush.setColorFilter(greyColor)
            textViewBrush.setTextColor(greyColor)
            imageViewFocus.setColorFilter(greyColor)
            textViewFocus.setTextColor(greyColor)
            imageViewMosaic.setColorFilter(greyColor)
            textViewMosaic.setTextColor(greyColor)
            imageViewNeon.setColorFilter(greyColor)
            textViewNeon.setTextColor(greyColor)
            imageViewOilPaint.setColorFilter(greyColor)
            textViewOilPaint.setTextColor(greyColor)
            imageViewReset.setColorFilter(greyColor)
            textViewReset.setTextColor(greyColor)
            imageViewSticker.setColorFilter(greyColor)
            textViewSticker.setTextColor(greyColor)
            imageViewText.setColorFilter(greyColor)
            textViewText.setTextColor(greyColor)
        }
    }

    /**
     * navId 0 means save and return home. Any other id is a tool destination that still goes
     * through the sticker check in NavCallback.
     */
    fun showAdThenNavigate(navId: Int) {
        val activity = requireActivity()
        // NavCallback ignores its Boolean argument, so the same destination follows whether or not
        // an ad is shown.
        val callback = NavCallback(navId = navId, fragment = this)

        try {
            // With no ad loaded the callback runs at once; with an ad, the callback is handed to
            // the ad through AdCallbackWrapper instead of being called here.
            val interstitialAd = AdManager.interstitialAd
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(AdCallbackWrapper(callback))
                AdManager.interstitialAd?.show(activity)
            } else {
                callback.onResult(true)
            }
        } catch (e: Exception) {
            // An exception is only printed, so a failure before the callback runs leaves the user
            // on this screen.
            e.printStackTrace()
        }
    }

    /**
     * If overlays were added, the user is asked first. On confirm, StickerConfirmCallback flattens
     * the editor view into the activity's bitmap before navigating. On decline, it navigates
     * without flattening.
     */
    fun navigateWithStickerCheck(id: Int) {
        // With no editor, or no overlays added, navigation happens at once with no dialog.
        val views = photoEditor?.addedViews
        if (views != null && views.isNotEmpty()) {
            if (photoEditor?.addedViews?.size!! > 0) {
                val activity = requireActivity()
                val message = getString(R.string.sticker_added_on_image)

                // StickerConfirmCallback receives the dialog's answer and navigates on both
                // answers, flattening only on confirm.
                AppUtils.showConfirmDialog(
                    activity,
                    message = message,
                    callback = StickerConfirmCallback(navId = id, fragment = this)
                )
                return
            }
        }
        navigateSafely(this, id, Bundle())
    }

    // ==================== LISTENER CALLBACKS ==================== //

    override fun onViewsChanged() {}

    /**
     * ArrayList.remove drops only the first equal string, so if the same emoji was added twice,
     * one copy stays for restoring.
     */
    override fun onRemoveStickerClick(sticker: String) {
        if (stickerTexts.isNotEmpty()) {
            stickerTexts.remove(sticker)
        }
    }

    /**
     * Turns the chosen sticker into a bitmap through AppUtils.loadBitmap, and the callback makes a
     * clip-art overlay from a valid result; an invalid bitmap adds nothing.
     */
    override fun bottomSheetClick(sticker: String, type: BottomSheetListener.BottomSheetTypes) {
        updateIconColors()
        try {
            val activity = requireActivity()
            val callback = object : BitmapCallback {
                override fun onResult(bitmap: Bitmap?) {
                    if (AppUtils.isBitmapValid(bitmap)) {
                        // Default placement and size for a new clip art, with no flip and no
                        // layout params.
                        val entity = ClipArtEntity()
                        entity.x = 2.0f
                        entity.y = 2.0f
                        entity.width = 30.0f
                        entity.height = 30.0f
                        entity.rotation = 0.0f
                        entity.flipState = 0
                        entity.params = null
                        try {
                            // Throws if displayUtils is null. Only IllegalArgumentException and
                            // OutOfMemoryError are caught here.
                            val stickerView = StickerView(requireContext(), displayUtils!!)
                            stickerView.bindClipArt(entity, bitmap!!)
                            // Uses the same id sequence as text overlays; the next id is one more
                            // than the last one handed out.
                            idCounter++
                            stickerView.id = idCounter
                            // Kept in clipArts for re-attachment in onViewCreated, and in
                            // addedViews so tool navigation asks about flattening first.
                            clipArts.add(stickerView)
                            photoEditor?.addLayout(stickerView)
                            photoEditor?.addedViews?.add(stickerView)
                            stickerView.setOnClipArtListener(LayoutRemovalListener(this@FinalFragment))
                            stickerView.setOnClickListener(
                                StickerActionListener(
                                    stickerView,
                                    0
                                )
                            )
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            AppUtils.loadBitmap(activity, sticker, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    override fun onEditorStateChanged() {
        updateIconColors()
    }

    fun onRedo() {}

    fun onUndo() {}

    override fun onEmojiSelected(sticker: String?) {
        try {
            // A null sticker is not recorded for restoring but is still passed to addEmoji.
            if (sticker != null) {
                stickerTexts.add(sticker)
            }
            photoEditor?.addEmoji(sticker)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStickerRemoved() {}

    override fun onBottomSheetDismissed() {
        updateIconColors()
    }

    // ==================== LIFECYCLE ==================== //

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared overlay lists and the id counter, then recycles the valid static
        // bitmaps and sets them to null, so the next instance starts with no overlays and
        // loadBitmaps takes a new sourceBitmap.
        StateCleaner.clear()
        if (AppUtils.isBitmapValid(sourceBitmap)) {
            sourceBitmap?.recycle()
            sourceBitmap = null
        }
        if (AppUtils.isBitmapValid(previewBitmap)) {
            previewBitmap?.recycle()
            previewBitmap = null
        }
    }


    /**
     * Navigates only while the controller's current destination is this fragment class, so a
     * request made after navigation has already moved on, such as a double tap, is dropped instead
     * of failing on an action the new destination lacks.
     */
    fun navigateSafely(fragment: Fragment, actionId: Int, bundle: Bundle) {
        val navController = fragment.findNavController()
        // Only fragment and dialog-fragment destinations carry a class name; any other destination
        // type gives null and blocks navigation.
        val currentDestinationClassName: String? =
            when (val destination = navController.currentDestination) {
                is FragmentNavigator.Destination -> destination.className
                is DialogFragmentNavigator.Destination -> destination.className
                else -> null
            }
        if (currentDestinationClassName == FinalFragment::class.java.getName()) {
            navController.navigate(actionId, bundle)
        }
    }

    fun loadBitmaps() {
        // Three separate mutable copies are taken of the activity's bitmap, so each field can be
        // changed or recycled on its own.
        val validBitmap: Bitmap? = (requireActivity() as? MainActivity)?.loadEditedBitmap(true)
        // On an invalid bitmap the fields keep their earlier values and the progress indicator is
        // hidden; the validity check in onViewCreated then decides what happens.
        if (!AppUtils.isBitmapValid(validBitmap)) {
            hideProgress()
            return
        }
        backupBitmap = validBitmap?.copy(validBitmap.config, true)
        // sourceBitmap is written only while it is null, so it keeps the first image loaded since
        // it was last cleared, and reset returns to that image rather than to the latest edit.
        if (sourceBitmap == null) {
            sourceBitmap = validBitmap?.copy(validBitmap.config, true)
        }
        currentBitmap = validBitmap?.copy(validBitmap.config, true)
    }

    // ==================== INNER CLASSES ==================== //

    /**
     * Clears the clip art items, text art items and sticker texts kept for restoring the editor state.
     */
    class StateCleaner {
        companion object {
            fun clear() {
                // Setting idCounter to 0 means the next overlay created gets id 1.
                idCounter = 0
                clipArts.clear()
                textArts.clear()
                stickerTexts.clear()
            }
        }
    }

    /**
     * For navId 0, hides the main overlay and runs saveAndExit in the fragment's lifecycleScope,
     * so the save coroutine is cancelled if that lifecycle is destroyed; any other id goes through
     * navigateWithStickerCheck.
     */
    class NavCallback(private val navId: Int, private val fragment: FinalFragment) :
        BooleanCallback {
        override fun onResult(result: Boolean) {
            if (navId == 0) {
                fragment.hideMainOverlay()
                // Saves the editor view with its overlays and returns home.
                fragment.lifecycleScope.launch { saveAndExit(fragment) }
            } else {
                fragment.navigateWithStickerCheck(navId)
            }
        }
    }

    class StickerConfirmCallback(private val navId: Int, private val fragment: FinalFragment) :
        BooleanCallback {
        override fun onResult(result: Boolean) {
            if (result) {
                fragment.lifecycleScope.launch {
                    // previewBitmap is read from the activity before setEditedBitmap replaces the
                    // activity's bitmap with the capture of the editor view.
                    withContext(Dispatchers.IO) {
                        previewBitmap =
                            (fragment.requireActivity() as? MainActivity)?.loadEditedBitmap(false)
                        fragment.currentBitmap = AppUtils.captureView(fragment.binding!!.photoEditorView)
                        (fragment.requireActivity() as? MainActivity)?.setEditedBitmap(fragment.currentBitmap)
                    }
                    // Navigation switches back to the main thread, where NavController calls must
                    // run.
                    withContext(Dispatchers.Main) {
                        fragment.navigateSafely(fragment, navId, Bundle())
                    }
                }
            } else {
                // Declining skips the capture, so the overlays stay only as live views and are
                // restored from the shared lists when this screen is rebuilt.
                fragment.navigateSafely(fragment, navId, Bundle())
            }
        }
    }

    /**
     * Static state that outlives each FinalFragment instance, so the overlays and the original
     * image survive a trip to a tool and back; StateCleaner.clear and onDestroy reset it.
     */
    companion object {
        /**
         * The image that the reset action returns to.
         */
        @JvmField
        var sourceBitmap: Bitmap? = null
        /**
         * Set by StickerConfirmCallback and recycled in onViewCreated or onDestroy.
         */
        @JvmField
        var previewBitmap: Bitmap? = null
        /**
         * The last id given to an overlay view.
         */
        @JvmField
        var idCounter = 0
        /**
         * Clip-art views re-attached to each new editor in onViewCreated.
         */
        @JvmField
        val clipArts = ArrayList<StickerView>()
        /**
         * Text views re-attached to each new editor in onViewCreated.
         */
        @JvmField
        val textArts = ArrayList<TextArtView>()
        /**
         * Emoji strings replayed through addEmoji when the editor is rebuilt.
         */
        @JvmField
        val stickerTexts = ArrayList<String>()
    }
}
