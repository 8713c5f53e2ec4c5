/*
 * InitialFragment is the first editing screen. It obtains a picture and shows it in a ZoomView
 * inside relativeMain, then lets the user adjust opacity and contrast, flip, reset, lay a suit or
 * background over it, or move on to the eraser screens. The picture comes from cachedBitmap,
 * imageBitmap or the activity's edited bitmap, or else from loading the filePath argument. Every
 * toolbar tap goes through onClick to selectTool, which first clears all panels and highlights
 * with resetToolState and then applies the chosen tool; the eraser and auto eraser are gated by
 * interstitial or rewarded ads. Alpha, contrast, rotation and the shared bitmaps live in the
 * companion object, so they outlive one fragment instance, and onDestroy restores most of them.
 * The Next card renders relativeAll into a bitmap, passes it to MainActivity and navigates to the
 * final screen.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.DialogLoadingEraserBinding
import app.binding.EditingBinding
import app.binding.SeekBarsBinding
import app.editing.handlers.AlphaSeekListener
import app.editing.handlers.confirm
import app.editing.handlers.ContrastSeekListener
import app.editing.handlers.EditorResetListener
import app.editing.handlers.showErrorDialog
import app.editing.handlers.EraserUploadLauncher
import app.editing.handlers.InitialDataLoader
import app.editing.handlers.InitialFragmentClickListener
import app.editing.handlers.BackgroundLoadListener
import app.editor.support.AppUtils
import app.feed2.BackgroundSuitAdapter
import app.gallery.RewardedAdFragment
import ads.AdCallbackWrapper
import ads.AdManager
import com.google.android.material.card.MaterialCardView
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import dialog.ZoomView
import dialog.TouchZoomListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PrefsStore
import app.callback.BooleanCallback
import android.graphics.Canvas
import com.canhub.cropper.CropImageOptions
import callbacks.BitmapCallback
import listeners.ItemClickListener

class InitialFragment : RewardedAdFragment(), View.OnClickListener,
    RewardedAdFragment.RewardedAdListener {
    /**
     * Built by hand in onCreateView. Every binding!! access before that throws
     * NullPointerException.
     */
    var binding: EditingBinding? = null
    /**
     * Read from the arguments in onViewCreated. Whenever no in-memory bitmap is found, it is
     * handed to loadBitmap as an image URL.
     */
    var filePath: String? = null
    /**
     * The mutable working picture. loadEditorImage, onViewCreated and PhotoLoadCallback replace
     * it, and a new ZoomView uses it unless cachedBitmap is valid.
     */
    var imageBitmap: Bitmap? = null
    /**
     * Rebuilt on each setupRecycler call. onRewardEarned reads its selectedPosition to decide
     * which suit the 1988 reward unlocks.
     */
    var suitAdapter: BackgroundSuitAdapter? = null
    var zoomView: ZoomView? = null
    /**
     * Created by the auto eraser branch of selectTool. It is not cancelable, so it goes away only
     * through code that reaches this field.
     */
    var eraserDialog: Dialog? = null
    var isProcessing = false
    var uploadCancelled = false
    /**
     * Index into suitList of the suit on screen. The None button sets it to -1, and onDestroy also
     * sets it to -1.
     */
    var selectedSuit = 0
    /**
     * The adapter lists pair with the load lists by position. A tap on item i in suit mode calls
     * showSuit(i) on suitList, and in background mode calls showBackground(i) on backgroundFiles.
     */
    var suitList = ArrayList<String>()
    var suitBottomItems = ArrayList<String>()
    var backgroundList = ArrayList<String>()
    var backgroundFiles = ArrayList<String>()
    /**
     * Index into backgroundFiles of the list background on screen, or -1 when none is shown.
     */
    var selectedBackground = -1
    /**
     * Tool ids passed to selectTool. toolTouch and toolZoom are both 1, so
     * setTouchListener(toolZoom) would attach TouchZoomListener, and selectTool(toolTouch) runs
     * the zoom branch.
     */
    val toolTouch = 1
    val toolZoom = 1 // Starting tool
    val toolOpacity = 2
    val toolFlip = 3
    val toolReset = 4
    val toolAutoEraser = 5
    val toolEraser = 6
    private val toolSuitBottom = 7
    private val toolBackground = 8
    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the fragment is created. CropPermissionListener launches it. A crop without a result
     * gives a null uriContent, and nothing is loaded.
     */
    val cropLauncher: ActivityResultLauncher<CropImageContractOptions> = registerForActivityResult(
        CropImageContract()
    ) { result ->
        // The cropped picture becomes the background.
        result.uriContent?.let { AppUtils.loadBitmap(requireContext(), it, CroppedBackgroundCallback(this)) }
    }
    /**
     * Request code of the last earned reward, or -1. onAdClosed acts only when it is 1987, which
     * means the eraser reward arrived before the ad closed.
     */
    var resultCode: Int = -1

    /**
     * Runs the action only while this fragment is the current destination, so a repeated tap after
     * navigation has begun does not start the action from another screen. The bundle it passes is
     * always empty.
     */
    fun navigateIfInitial(actionId: Int) {
        val bundle = Bundle()

        val controller = findNavController()
        val currentDestinationClassName =
            (controller.currentDestination as? FragmentNavigator.Destination)?.className
                ?: (controller.currentDestination as? DialogFragmentNavigator.Destination)?.className

        // For a destination that is neither a fragment nor a dialog, the class name is null, and
        // the method does nothing.
        if (currentDestinationClassName == InitialFragment::class.java.name) {
            controller.navigate(actionId, bundle)
        }
    }

    /**
     * Treats its parameter as Base64 image data rather than as a path. An empty value shows the
     * error dialog on Main and stops. Base64.decode throws on malformed text, and that exception
     * leaves this method. When the bytes do not decode to a bitmap, the old bitmaps are kept, but
     * confirm still runs and the count still rises.
     */
    suspend fun loadEditorImage(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            withContext(Dispatchers.Main) { showErrorDialog(this@InitialFragment) }
            return
        }
        val imageBytes = Base64.decode(filePath, Base64.DEFAULT)
        val src = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        if (src != null) {
            // The old bitmaps are recycled first to free their memory. cachedBitmap is also
            // cleared, so later ZoomView creation and copyBitmap fall through to the new
            // imageBitmap.
            if (AppUtils.isBitmapValid(cachedBitmap)) {
                cachedBitmap?.recycle(); cachedBitmap = null
            }
            if (AppUtils.isBitmapValid(imageBitmap)) {
                imageBitmap?.recycle(); imageBitmap = null
            }
            // A copy with isMutable set to true. src itself is not stored.
            imageBitmap = src.copy(src.config, true)
        }
        withContext(Dispatchers.Main) { confirm(this@InitialFragment) }
        //Update Count
        val updatedCount = AppUtils.getEraserCount() + 1
        if (ApplicationClass.settingsHelper != null) PrefsStore.putValue(
            "type_int",
            "eraserCountPref",
            updatedCount
        )
    }

    /**
     * The ZoomView is built only from a valid bitmap, preferring cachedBitmap. Without one,
     * zoomView stays null and every zoomView?. call below does nothing, but the toolbar and seek
     * bars are still wired. Exceptions and OutOfMemoryError while building the view are only
     * logged.
     */
    fun setupEditor() {
        hideProgress()
        if (AppUtils.isBitmapValid(imageBitmap)) {
            try {
                zoomView = ZoomView(
                    requireContext(),
                    if (AppUtils.isBitmapValid(cachedBitmap)) cachedBitmap else imageBitmap,
                )
                binding!!.relativeMain.addView(zoomView)
                zoomView?.setZoomEnabled(false)
                zoomView?.setDistance(120)
                // The progress is scaled to an alpha; for example, 100 gives 1.0 and 40 gives 0.4.
                zoomView?.setAlpha(alphaProgress.toFloat() / 100)
                zoomView?.setContrast(contrastProgress)
                zoomView?.invalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            // Starts on the zoom tool, which shows the user and suit cards. This is skipped when
            // no valid bitmap exists.
            selectTool(toolZoom, binding!!.imageViewZoom, binding!!.textViewZoom)
        }
        binding!!.linearBack.setOnClickListener(this)
        binding!!.linearZoom.setOnClickListener(this)
        binding!!.linearOpacity.setOnClickListener(this)
        binding!!.linearFlip.setOnClickListener(this)
        binding!!.linearReset.setOnClickListener(this)
        binding!!.linearAutoEraser.setOnClickListener(this)
        binding!!.linearEraser.setOnClickListener(this)
        binding!!.linearSuitBottom.setOnClickListener(this)
        binding!!.linearBackground.setOnClickListener(this)
        binding!!.cardViewNext.setOnClickListener(this)
        binding!!.seekBars.seekBarContrast.setOnSeekBarChangeListener(ContrastSeekListener(this))
        binding!!.seekBars.seekBarOpacity.setOnSeekBarChangeListener(AlphaSeekListener(this))
        // The listeners are attached before progress is set, so a value that differs from the
        // bar's current one reaches them as a change that is not from the user.
        binding!!.seekBars.seekBarOpacity.progress = alphaProgress
        binding!!.seekBars.seekBarContrast.progress = contrastProgress
        try {
            zoomView?.setAlpha(alphaProgress.toFloat() / 100)
            zoomView?.setContrast(contrastProgress)
            // rotation is 0 or 180, as left by the flip tool.
            zoomView?.setRotationY(rotation.toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds from imageBitmap only and ignores cachedBitmap. It resets the matrix and reapplies
     * the saved alpha, contrast and rotation. The early return for an invalid bitmap also skips
     * the final selectTool. An exception after removeAllViews leaves relativeMain empty, but the
     * zoom tool is still selected.
     */
    fun refreshZoomView() {
        try {
            if (!AppUtils.isBitmapValid(imageBitmap)) return

            // Removes the old ZoomView along with any other child of relativeMain.
            binding!!.relativeMain.removeAllViews()

            // Recreate the zoom view from the current image
            zoomView = ZoomView(requireActivity(), imageBitmap)
            binding!!.relativeMain.addView(zoomView)
            zoomView?.resetMatrix()
            zoomView?.setDistance(120)
            zoomView?.setAlpha(alphaProgress.toFloat() / 100f)
            zoomView?.setContrast(contrastProgress)
            zoomView?.setRotationY(rotation.toFloat())
            zoomView?.invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Back to the zoom tool
        selectTool(toolZoom, binding!!.imageViewZoom, binding!!.textViewZoom)
    }

    /**
     * An empty list or an out-of-range position is ignored, and the progress indicator is left as
     * it was. On a valid position, progress is hidden as soon as the load starts, and
     * BackgroundLoadListener receives the result.
     */
    fun showBackground(position: Int) {
        if (backgroundFiles.isEmpty() || position >= backgroundFiles.size || position < 0) return
        try {
            // Set before the load starts, so it holds the position even if loading fails.
            selectedBackground = position
            AppUtils.loadImageInto(
                requireContext(), backgroundFiles[position],
                binding!!.imageViewBackgroundMain, R.drawable.no_image_available,
                callback = BackgroundLoadListener(this)
            )
            binding!!.imageViewBackgroundMain.visibility = View.VISIBLE
            hideProgress()
        } catch (e: Exception) {
            e.printStackTrace(); hideProgress()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace(); hideProgress()
        }
    }

    /**
     * Only type == toolTouch (1) attaches TouchZoomListener to the suit image; any other value
     * removes the listener. Every call in this class passes 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setTouchListener(type: Int) {
        binding!!.imageViewSuitMain.setOnTouchListener(if (type == toolTouch) TouchZoomListener() else null)
    }

    /**
     * Resets the ZoomView matrix. Once the view is ready and holds a bitmap, it then writes the
     * inverse of matrixLocal into matrixInvert, so both matrices match the reset state.
     */
    fun resetZoomMatrix() {
        zoomView?.resetMatrix()
        try {
            if (zoomView?.isReady == true && zoomView?.bitmapCreate != null) {
                zoomView?.matrixLocal?.invert(zoomView?.matrixInvert)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the horizontal list. toolSuitBottom uses suitBottomItems and hides Pick; any other
     * type uses backgroundList and shows Pick, whose clicks go to InitialFragmentClickListener
     * with code 2. The None click is rebound on every call, so it always acts on the list opened
     * last.
     */
    fun setupRecycler(type: Int) {
        binding!!.relativeNone.setOnClickListener {
            // None hides the shown suit or background.
            if (type == toolSuitBottom) {
                selectedSuit = -1
                binding!!.imageViewSuitMain.visibility = View.GONE
            } else {
                selectedBackground = -1
                showBackgroundPreview(false)
                binding!!.imageViewBackgroundMain.visibility = View.GONE
            }
        }
        binding!!.relativePick.setOnClickListener(InitialFragmentClickListener(2, this))
        binding!!.relativePick.visibility = if (type == toolSuitBottom) View.GONE else View.VISIBLE
        binding!!.linearRecycler.visibility = View.VISIBLE
        // The adapter gets the same tool type, so SuitBackgroundClickListener can tell suit taps
        // from background taps.
        suitAdapter = BackgroundSuitAdapter(
            requireActivity(),
            if (type == toolSuitBottom) suitBottomItems else backgroundList,
            type,
            SuitBackgroundClickListener(type, this)
        )
        binding!!.recyclerViewSuitBack.adapter = suitAdapter
        binding!!.recyclerViewSuitBack.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
    }


    /**
     * If no interstitial is loaded, the callback is invoked at once with true, so the tool opens
     * without an ad. The content callback is set before show() so that dismissal reaches
     * EraserAdCallback. An exception from show() is only logged, and the callback then never
     * fires.
     */
    fun showInterstitialAd(toolType: Int) {
        val activity = requireActivity()
        // EraserAdCallback ignores the Boolean it receives and looks only at the tool id. An ad
        // dismissal and the no-ad path therefore both open the eraser.
        val adCallback: BooleanCallback = EraserAdCallback(toolType, this)
        try {
            if (AdManager.interstitialAd != null) {
                AdManager.interstitialAd?.setFullScreenContentCallback(
                    AdCallbackWrapper(adCallback)
                )
                AdManager.interstitialAd?.show(activity)
            } else {
                adCallback.onResult(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Always calls resetToolState first, then tints the passed icon and label pink and runs the
     * branch for type. Callers must pass the views that belong to type. A type with no branch only
     * changes the tint.
     */
    fun selectTool(type: Int, imageView: ImageView, textView: TextView) {
        resetToolState()
        imageView.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.pink
            )
        )
        textView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))
        // toolZoom is matched first, so the value 1 always lands in the zoom branch.
        when (type) {
            toolZoom -> {
                binding!!.imageViewUser.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                // The user card starts pink and the suit card grey. Their clicks go to
                // InitialFragmentClickListener with codes 0 and 1.
                binding!!.cardViewUser.visibility = View.VISIBLE
                binding!!.cardViewSuit.visibility = View.VISIBLE
                binding!!.imageViewUser.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding!!.imageViewSuit.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_grey
                    )
                )
                // Each time zoom is chosen, the ZoomView matrix returns to its reset state and the
                // suit touch listener is removed.
                resetZoomMatrix()
                setTouchListener(0)
                binding!!.cardViewUser.setOnClickListener(InitialFragmentClickListener(0, this))
                binding!!.cardViewSuit.setOnClickListener(InitialFragmentClickListener(1, this))
            }

            // Shows the seek-bar panel that resetToolState just hid. disableZoom also redraws the
            // view.
            toolOpacity -> {
                zoomView?.setZoomEnabled(false)
                binding!!.seekBars.layoutOpacityContrast.visibility = View.VISIBLE
                disableZoom()
                setTouchListener(0)
            }

            // Alternates about the Y axis, for example 0 to 180 and back to 0, and saves the angle
            // in the companion rotation so that setupEditor and refreshZoomView reapply it. With a
            // null zoomView the comparison is false, so 180 is stored and applied to the next
            // ZoomView.
            toolFlip -> {
                try {
                    if (zoomView?.getRotationY() == 180f) {
                        zoomView?.setRotationY(0f)
                        rotation = 0
                    } else {
                        zoomView?.setRotationY(180f)
                        rotation = 180
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            // The reset happens only after confirmation. EditorResetListener receives the answer.
            toolReset -> {
                setTouchListener(0)
                AppUtils.showConfirmDialog(
                    context = requireActivity(),
                    title = getString(R.string.reset),
                    message = getString(R.string.alert_dialog_reset),
                    callback = EditorResetListener(this),
                )
            }

            // The auto eraser continues only when the remote config auto_erase_working is exactly
            // "true". Any other value performs a click on linearEraser and stops here.
            toolAutoEraser -> {
                if (AppUtils.getRemoteConfigString("auto_erase_working")?.isNotEmpty() == true &&
                    AppUtils.getRemoteConfigString("auto_erase_working") == "true"
                ) {
                } else {
                    binding!!.linearEraser.performClick()
                    return
                }
                val isAutoEraseWorking = AppUtils.getRemoteConfigString("auto_erase_working")
                    ?.isNotEmpty() == true
                            && AppUtils.getRemoteConfigString("auto_erase_working") == "true"
                var hasFreeUse = false
                if (isAutoEraseWorking) {
                    // The number of uses allowed before a reward is needed. An empty or null value
                    // gives 0; otherwise the text is parsed, and toInt throws on non-numeric text.
                    // For example, a limit of 3 with a count of 2 gives a free use (2 < 3), while
                    // a count of 3 leads to the rewarded dialog.
                    val requiredCount =
                        if (AppUtils.getRemoteConfigString("auto_erase_ad_count")?.isEmpty() == true) 0
                        else AppUtils.getRemoteConfigString("auto_erase_ad_count")?.toInt() ?: 0

                    hasFreeUse = AppUtils.getEraserCount() < requiredCount
                }

                // Without free uses left, a rewarded video unlocks the auto eraser
                if (!hasFreeUse) {
                    // Accepting the dialog shows rewarded ad 1987. Its reward sets the stored
                    // count back to 0, and onAdClosed then performs a click on
                    // linearAutoEraser. Declining clears the tool highlight.
                    AppUtils.showRewardedVideoDialog(
                        requireContext(),
                        1986,
                        null,
                        object : BooleanCallback {
                            override fun onResult(isSuccess: Boolean) {
                                if (isSuccess) {
                                    showRewardedAd(1987)
                                } else {
                                    resetToolState()
                                }
                            }
                        },
                    )
                    return
                }

                // A valid picture is required before the upload dialog appears.
                if (!AppUtils.isBitmapValid(imageBitmap)) {
                    showErrorMessage(getString(R.string.invalid_image))
                    return
                }


                // The dialog view is bound by hand. The discarded requireChild calls only check
                // that cardView and textView exist, and throw NullPointerException if they are
                // missing.
                val mInflater: LayoutInflater =
                    (getContext() as Activity).layoutInflater
                val dialogRoot = mInflater.inflate(R.layout.dialog_loading_eraser, null, false)
                dialogRoot.requireChild<MaterialCardView>(R.id.cardView)
                val dialogImageView = dialogRoot.requireChild<AppCompatImageView>(R.id.imageView)
                val dialogClose = dialogRoot.requireChild<ImageView>(R.id.imageViewClose)
                dialogRoot.requireChild<TextView>(R.id.textView)
                val viewBinding = DialogLoadingEraserBinding(
                    dialogRoot as RelativeLayout,
                    dialogImageView,
                    dialogClose
                )
                // Stored in the field so that code outside this branch can reach the dialog once
                // it is shown.
                eraserDialog = Dialog(requireActivity())
                eraserDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                eraserDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                eraserDialog?.setContentView(viewBinding.root)
                eraserDialog?.setCancelable(false)

                viewBinding.imageViewClose.setOnClickListener(InitialFragmentClickListener(3, this))
                AppUtils.playAnimatedDrawable(
                    requireActivity(),
                    viewBinding.imageView,
                    R.drawable.anim_eraser
                )
                // A transparent background inset by 200 pixels on tablets and 50 elsewhere. It
                // replaces the transparent resource set above and keeps the dialog away from the
                // screen edges.
                val d: Drawable = ColorDrawable(Color.TRANSPARENT)
                val inset = InsetDrawable(
                    d,
                    if (AppUtils.isTablet(requireActivity())) 200 else 50
                )
                eraserDialog?.window?.setBackgroundDrawable(inset)
                eraserDialog?.show()
                // Applied after show().
                eraserDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Runs in the fragment's lifecycleScope, so the upload is cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch(block = EraserUploadLauncher(this@InitialFragment))
            }

            // Prefers cachedBitmap over imageBitmap. The bitmap is handed to MainActivity before
            // navigation; with another host activity the hand-off is skipped, but navigation still
            // happens.
            toolEraser -> {
                val editedBitmap =
                    if (AppUtils.isBitmapValid(cachedBitmap)) cachedBitmap else imageBitmap

                if (!AppUtils.isBitmapValid(editedBitmap)) {
                    showErrorMessage(getString(R.string.invalid_image_select_again))
                    return
                }

                (requireActivity() as? MainActivity)?.setEditedBitmap(editedBitmap)
                navigateIfInitial(R.id.action_initialFragment_to_eraserFragment)
            }

            // Both tools open the same list, and the tool id decides which data it shows.
            toolSuitBottom -> setupRecycler(toolSuitBottom)
            toolBackground -> setupRecycler(toolBackground)
        }
    }

    /**
     * true draws backgroundBitmap into the background view when it is valid. false recycles it,
     * sets it to null and clears the view.
     */
    fun showBackgroundPreview(visible: Boolean) {
        if (visible) {
            if (AppUtils.isBitmapValid(backgroundBitmap)) {
                try {
                    binding!!.imageViewBackgroundMain.setImageBitmap(backgroundBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
        } else {
            // An invalid or null backgroundBitmap leaves both the field and the view unchanged.
            if (AppUtils.isBitmapValid(backgroundBitmap)) {
                backgroundBitmap?.recycle()
                backgroundBitmap = null
                binding!!.imageViewBackgroundMain.setImageBitmap(null)
            }
        }
    }

    /**
     * An empty list or an out-of-range position is ignored. selectedSuit is set before loading,
     * and the view is shown at once while the image loads.
     */
    fun showSuit(position: Int) {
        if (suitList.isEmpty() || position < 0 || position >= suitList.size) return
        try {
            selectedSuit = position
            AppUtils.loadImageInto(
                requireContext(),
                suitList[position],
                binding!!.imageViewSuitMain,
                R.drawable.no_image_available,
                callback = object : BooleanCallback {
                    // Progress is hidden whether or not the load succeeded.
                    override fun onResult(success: Boolean) {
                        hideProgress()
                    }
                })
            binding!!.imageViewSuitMain.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace(); hideProgress()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace(); hideProgress()
        }
    }

    /**
     * Stores every code for onAdClosed, then handles 1987 (the eraser) and 1988 (a suit). Other
     * codes are only stored.
     */
    override fun onRewardEarned(requestCode: Int) {
        resultCode = requestCode

        when (requestCode) {
            1987 -> {
                // Eraser rewarded ad: reset the free-use counter
                if (ApplicationClass.settingsHelper != null) PrefsStore.putValue(
                    "type_int",
                    "eraserCountPref",
                    0
                )
            }

            1988 -> {
                // Suit item rewarded ad
                try {
                    val adapter = suitAdapter ?: return
                    // A null selectedPosition throws NullPointerException at !!, and the catch
                    // below logs it.
                    val selectedPos = adapter.selectedPosition!!

                    if (selectedPos < 0) return

                    // Unlock this item
                    AppUtils.unlockSuit(selectedPos)

                    // Notify adapter for UI update
                    if (isAdded && suitAdapter != null && selectedPos >= 0) {
                        suitAdapter?.notifyItemChanged(selectedPos)
                    }

                    // Show the image if unlocked
                    if (AppUtils.isSuitUnlocked(selectedPos)) {
                        showSuit(selectedPos)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * resultCode is cleared before the click, so a later close does not repeat it. The click
     * re-enters selectTool(toolAutoEraser) with the count now at 0. With an auto_erase_ad_count of
     * 0, the check 0 < 0 is false and the reward dialog appears again.
     */
    override fun onAdClosed() {
        if (resultCode == 1987) {
            resultCode = -1
            if (isAdded) binding!!.linearAutoEraser.performClick()
        }
    }

    /**
     * Routes toolbar clicks by view id. The eraser is the only tool that goes through
     * showInterstitialAd; its selectTool call comes later, from EraserAdCallback.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding!!.linearBack.id -> {
                findNavController().popBackStack()
            }

            binding!!.linearZoom.id -> {
                selectTool(toolZoom, binding!!.imageViewZoom, binding!!.textViewZoom)
            }

            binding!!.linearOpacity.id -> {
                selectTool(
                    toolOpacity,
                    binding!!.imageViewOpacity,
                    binding!!.textViewOpacity
                )
            }

            binding!!.linearFlip.id -> {
                selectTool(toolFlip, binding!!.imageViewFlip, binding!!.textViewFlip)
            }

            binding!!.linearReset.id -> {
                selectTool(toolReset, binding!!.imageViewReset, binding!!.textViewReset)
            }

            binding!!.linearAutoEraser.id -> {
                selectTool(
                    toolAutoEraser,
                    binding!!.imageViewAutoEraser,
                    binding!!.textViewAutoEraser
                )
            }

            binding!!.linearEraser.id -> showInterstitialAd(toolEraser)

            binding!!.linearSuitBottom.id -> {
                selectTool(
                    toolSuitBottom,
                    binding!!.imageViewSuitBottom,
                    binding!!.textViewSuitBottom
                )
            }

            binding!!.linearBackground.id -> {
                selectTool(
                    toolBackground,
                    binding!!.imageViewBackground,
                    binding!!.textViewBackground
                )
            }

            // Hides the overlay and every tool panel so they are not in the snapshot. loadSnapshot
            // then runs after the permission request, whatever the answer.
            binding!!.cardViewNext.id -> {
                hideMainOverlay()
                resetToolState()

                AppUtils.requestStoragePermission(
                    requireActivity(),
                    object : BooleanCallback {
                        override fun onResult(granted: Boolean) {
                            lifecycleScope.launch { loadSnapshot() }
                        }
                    })
            }
        }
    }

    /**
     * Finds each view with requireChild and builds EditingBinding by hand. A missing id throws
     * with its resource name. Calls whose result is discarded still check that the layout contains
     * those views.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_initial, container, false)
        val cardViewNext = root.requireChild<MaterialCardView>(R.id.cardViewNext)
        val cardViewSuit = root.requireChild<MaterialCardView>(R.id.cardViewSuit)
        val cardViewUser = root.requireChild<MaterialCardView>(R.id.cardViewUser)
        val rootLayout = root as ConstraintLayout
        val imageViewAutoEraser = root.requireChild<ImageView>(R.id.imageViewAutoEraser)
        val imageViewBack = root.requireChild<ImageView>(R.id.imageViewBack)
        val imageViewBackground = root.requireChild<ImageView>(R.id.imageViewBackground)
        val imageViewBackgroundMain = root.requireChild<ImageView>(R.id.imageViewBackgroundMain)
        val imageViewEraser = root.requireChild<ImageView>(R.id.imageViewEraser)
        val imageViewFlip = root.requireChild<ImageView>(R.id.imageViewFlip)
        root.requireChild<ImageView>(R.id.imageViewNone)
        val imageViewOpacity = root.requireChild<ImageView>(R.id.imageViewOpacity)
        root.requireChild<ImageView>(R.id.imageViewPick)
        val imageViewReset = root.requireChild<ImageView>(R.id.imageViewReset)
        val imageViewSuit = root.requireChild<ImageView>(R.id.imageViewSuit)
        val imageViewSuitBottom = root.requireChild<ImageView>(R.id.imageViewSuitBottom)
        val imageViewSuitMain = root.requireChild<ImageView>(R.id.imageViewSuitMain)
        val imageViewUser = root.requireChild<ImageView>(R.id.imageViewUser)
        val imageViewZoom = root.requireChild<ImageView>(R.id.imageViewZoom)
        val layoutOpacityContrast = root.requireChild<View>(R.id.layoutOpacityContrast)
        val seekLayout = layoutOpacityContrast as LinearLayout
        layoutOpacityContrast.requireChild<MaterialCardView>(R.id.relativeOpacity)
        val seekBarContrast = layoutOpacityContrast.requireChild<AppCompatSeekBar>(R.id.seekBarContrast)
        val seekBarOpacity = layoutOpacityContrast.requireChild<AppCompatSeekBar>(R.id.seekBarOpacity)
        layoutOpacityContrast.requireChild<TextView>(R.id.textViewContrast)
        layoutOpacityContrast.requireChild<TextView>(R.id.textViewOpacity)
        // The same LinearLayout is passed both as the root and as layoutOpacityContrast.
        val seekBars = SeekBarsBinding(seekLayout, seekLayout, seekBarContrast, seekBarOpacity)
        val linearAutoEraser = root.requireChild<LinearLayout>(R.id.linearAutoEraser)
        val linearBack = root.requireChild<LinearLayout>(R.id.linearBack)
        val linearBackground = root.requireChild<LinearLayout>(R.id.linearBackground)
        root.requireChild<RelativeLayout>(R.id.linearBottom)
        val linearEraser = root.requireChild<LinearLayout>(R.id.linearEraser)
        val linearFlip = root.requireChild<LinearLayout>(R.id.linearFlip)
        root.requireChild<LinearLayout>(R.id.linearHeader)
        val linearOpacity = root.requireChild<LinearLayout>(R.id.linearOpacity)
        val linearRecycler = root.requireChild<LinearLayout>(R.id.linearRecycler)
        val linearReset = root.requireChild<LinearLayout>(R.id.linearReset)
        val linearSuitBottom = root.requireChild<LinearLayout>(R.id.linearSuitBottom)
        val linearZoom = root.requireChild<LinearLayout>(R.id.linearZoom)
        val recyclerViewSuitBack = root.requireChild<RecyclerView>(R.id.recyclerViewSuitBack)
        val relativeAll = root.requireChild<RelativeLayout>(R.id.relativeAll)
        val relativeMain = root.requireChild<RelativeLayout>(R.id.relativeMain)
        val relativeNone = root.requireChild<RelativeLayout>(R.id.relativeNone)
        val relativePick = root.requireChild<RelativeLayout>(R.id.relativePick)
        val textViewAutoEraser = root.requireChild<TextView>(R.id.textViewAutoEraser)
        val textViewBack = root.requireChild<TextView>(R.id.textViewBack)
        val textViewBackground = root.requireChild<TextView>(R.id.textViewBackground)
        val textViewEraser = root.requireChild<TextView>(R.id.textViewEraser)
        val textViewFlip = root.requireChild<TextView>(R.id.textViewFlip)
        root.requireChild<TextView>(R.id.textViewNone)
        val textViewOpacity = root.requireChild<TextView>(R.id.textViewOpacity)
        root.requireChild<TextView>(R.id.textViewPick)
        val textViewReset = root.requireChild<TextView>(R.id.textViewReset)
        val textViewSuitBottom = root.requireChild<TextView>(R.id.textViewSuitBottom)
        val textViewZoom = root.requireChild<TextView>(R.id.textViewZoom)
        binding = EditingBinding(
            rootLayout,
            cardViewNext,
            cardViewSuit,
            cardViewUser,
            imageViewAutoEraser,
            imageViewBack,
            imageViewBackground,
            imageViewBackgroundMain,
            imageViewEraser,
            imageViewFlip,
            imageViewOpacity,
            imageViewReset,
            imageViewSuit,
            imageViewSuitBottom,
            imageViewSuitMain,
            imageViewUser,
            imageViewZoom,
            seekBars,
            linearAutoEraser,
            linearBack,
            linearBackground,
            linearEraser,
            linearFlip,
            linearOpacity,
            linearRecycler,
            linearReset,
            linearSuitBottom,
            linearZoom,
            recyclerViewSuitBack,
            relativeAll,
            relativeMain,
            relativeNone,
            relativePick,
            textViewAutoEraser,
            textViewBack,
            textViewBackground,
            textViewEraser,
            textViewFlip,
            textViewOpacity,
            textViewReset,
            textViewSuitBottom,
            textViewZoom
        )
        return rootLayout
    }

    /**
     * With an empty filePath the screen shows a toast, pops back and stops. Otherwise the picture
     * loads in a coroutine, while the rewarded ad, the listener, InitialDataLoader and the
     * interstitial are set up at once, without waiting for the picture.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.logEvent("FirstEditPage")

        // This value is used by the URL fallback further down.
        filePath = arguments?.getString("filePath")

        if (filePath.isNullOrEmpty()) {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.invalid_image_select_again)
            )
            findNavController().popBackStack()
            return
        }

        hideMainOverlay()

        lifecycleScope.launch {
            // copyBitmap runs on IO. An invalid result falls back to loading filePath as a
            // URL. A valid one is kept as originalBitmap and imageBitmap gets a mutable copy.
            // A failed copy is ignored, and setupEditor then skips the zoom view if
            // imageBitmap is not valid.
            val loadedBitmap = withContext(Dispatchers.IO) { copyBitmap() }

            if (!AppUtils.isBitmapValid(loadedBitmap)) {
                AppUtils.loadBitmap(
                    context = requireContext(),
                    imageUrl = filePath!!,
                    callback = PhotoLoadCallback(this@InitialFragment)
                )
            } else {
                try {
                    originalBitmap = loadedBitmap
                    imageBitmap = loadedBitmap?.copy(loadedBitmap.config, true)
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
                setupEditor()
            }

        }
        loadRewardedAd()
        listener = this
        lifecycleScope.launch(block = InitialDataLoader(this@InitialFragment))
        AdManager.loadInterstitial(requireActivity())
    }

    /**
     * selectTool depends on this to start from a clean state. It hides the user and suit cards,
     * the seek-bar panel and the list, turns zoom off, removes the suit touch listener, and greys
     * every toolbar icon and label.
     */
    fun resetToolState() {
        binding!!.run {
            cardViewUser.visibility = View.GONE
            cardViewSuit.visibility = View.GONE
            disableZoom();setTouchListener(0)
            seekBars.layoutOpacityContrast.visibility = View.GONE
            linearRecycler.visibility = View.GONE
            imageViewBack.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewBack.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewOpacity.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewOpacity.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewFlip.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewFlip.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewReset.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewReset.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewZoom.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewZoom.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewEraser.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewEraser.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewAutoEraser.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewAutoEraser.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewSuitBottom.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewSuitBottom.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            imageViewBackground.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
            textViewBackground.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.button_fill_grey
                )
            )
        }
    }

    /**
     * Turns zoom off and redraws at once, so the view shows the change without waiting for another
     * update.
     */
    fun disableZoom() {
        zoomView?.setZoomEnabled(false)
        zoomView?.invalidate()
    }

    /**
     * Restores the companion defaults (alpha and contrast 100, rotation 0) and clears
     * MainActivity's bitmaps, so the next instance starts fresh. cachedBitmap is set to null
     * without being recycled. requireActivity throws IllegalStateException when the fragment is
     * detached; the catch logs it and every later reset is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            (requireActivity() as? MainActivity)?.setEditedBitmap(null)
            cachedBitmap = null; resultCode = -1
            selectedBackground = -1; selectedSuit = -1
            alphaProgress = 100; contrastProgress = 100; rotation = 0
            (requireActivity() as? MainActivity)?.clearBitmaps()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }


    /**
     * Used by PhotoLoadCallback. It applies window insets and system bar settings to the root
     * before the usual setup, and returns without setup when binding is null. The copyBitmap path
     * in onViewCreated calls setupEditor() directly and skips this step.
     */
    private fun setupEditor(initialFragment: InitialFragment) {
        val rootLayout = initialFragment.binding?.root ?: return
        AppUtils.applyInsetsAndSystemBars(
            rootLayout,
            true,
            initialFragment.requireActivity().window.statusBarColor,
            true
        )
        initialFragment.setupEditor()
    }

    /**
     * Tries sources in order: a copy of cachedBitmap, then a copy of imageBitmap, then
     * MainActivity.loadEditedBitmap(false) when valid, and finally originalBitmap. Any exception
     * or OutOfMemoryError returns null, and onViewCreated then loads filePath instead.
     */
    private suspend fun copyBitmap(): Bitmap? {
        return try {
            val src = InitialFragment.cachedBitmap
            if (AppUtils.isBitmapValid(src)) {
                src?.copy(src.config, true)
            } else if (AppUtils.isBitmapValid(imageBitmap)) {
                val b = imageBitmap
                b?.copy(b.config, true)
            } else {
                val edited = (requireActivity() as? MainActivity)
                    ?.loadEditedBitmap(false)
                // Neither of these is copied; onViewCreated makes the mutable copy.
                if (AppUtils.isBitmapValid(edited)) edited else originalBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Draws relativeAll into a new ARGB_8888 bitmap on the IO dispatcher, then on Main either
     * passes it to MainActivity and navigates to the final screen, or shows a toast. A zero width
     * or height makes createBitmap throw, which gives a null bitmap and the toast.
     */
    private suspend fun loadSnapshot() {
        val snapshot: Bitmap? = withContext(Dispatchers.IO) {
            try {
                val b = Bitmap.createBitmap(
                    binding!!.relativeAll.width,
                    binding!!.relativeAll.height,
                    Bitmap.Config.ARGB_8888
                )
                binding!!.relativeAll.draw(Canvas(b))
                b
            } catch (e: Exception) {
                null
            } catch (e: OutOfMemoryError) {
                null
            }
        }
        withContext(Dispatchers.Main) {
            // If the fragment was detached while drawing, nothing further happens.
            if (!isAdded) return@withContext
            hideProgress()
            if (AppUtils.isBitmapValid(snapshot)) {
                (requireActivity() as? MainActivity)?.setEditedBitmap(snapshot)
                navigateIfInitial(R.id.action_initialFragment_to_finalFragment)
            } else {
                AppUtils.showToast(requireContext(),
                    getString(R.string.invalid_image_select_again))
            }
        }
    }

    /**
     * Keeps the cropped image in the companion backgroundBitmap and shows it. A null bitmap is
     * stored, but nothing is drawn.
     */
    private class CroppedBackgroundCallback(private val fragment: InitialFragment) : BitmapCallback {
        override fun onResult(bitmap: Bitmap?) {
            backgroundBitmap = bitmap
            fragment.showBackgroundPreview(true)
        }
    }

    /**
     * Receives the result of loading filePath as a URL. A valid bitmap becomes originalBitmap, its
     * mutable copy becomes imageBitmap, and the editor is set up with insets. A null or invalid
     * bitmap shows a toast and leaves the screen.
     */
    private class PhotoLoadCallback(private val fragment: InitialFragment) : BitmapCallback {
        override fun onResult(bitmap: Bitmap?) {
            try {
                if (AppUtils.isBitmapValid(bitmap)) {
                    originalBitmap = bitmap
                    fragment.imageBitmap = bitmap?.copy(bitmap.config, true)
                    fragment.setupEditor(fragment)
                } else {
                    AppUtils.showToast(fragment.requireContext(),
                        fragment.getString(R.string.invalid_image_select_again))
                    fragment.findNavController().popBackStack()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Launches the cropper with a null uri and default CropImageOptions, whatever the permission
     * answer. The result arrives in cropLauncher.
     */
    class CropPermissionListener(private val fragment: InitialFragment) : BooleanCallback {
        override fun onResult(granted: Boolean) {
            fragment.cropLauncher.launch(
                CropImageContractOptions(
                    null,
                    CropImageOptions()
                )
            )
        }
    }

    /**
     * Opens the eraser when toolId is toolEraser; any other id only clears the toolbar.
     */
    private class EraserAdCallback(
        private val toolId: Int,
        private val fragment: InitialFragment
    ) : BooleanCallback {
        override fun onResult(granted: Boolean) {
            if (toolId == fragment.toolEraser) {
                val eraser = fragment.binding!!.imageViewEraser
                val label = fragment.binding!!.textViewEraser
                fragment.selectTool(fragment.toolEraser, eraser, label)
            } else {
                fragment.resetToolState()
            }
        }
    }

    /**
     * In background mode, any cropped backgroundBitmap is recycled before item index loads. In
     * suit mode an unlocked item is shown. A locked index below suitBottomItems.size opens the
     * dialog with request code 1988 and that item; a larger index does nothing.
     */
    private class SuitBackgroundClickListener(
        private val toolType: Int,
        private val fragment: InitialFragment
    ) : ItemClickListener {
        override fun onItemClick(index: Int) {
            if (toolType != fragment.toolSuitBottom) {
                try {
                    fragment.showBackgroundPreview(false)
                    fragment.showBackground(index)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (AppUtils.isSuitUnlocked(index)) {
                fragment.showSuit(index)
            } else if (index < fragment.suitBottomItems.size) {
                AppUtils.showRewardedVideoDialog(fragment.requireContext(), 1988,
                    fragment.suitBottomItems.get(index), SuitRewardDialogCallback(fragment))
            }
        }
    }

    /**
     * Accepting leads to showRewardedAd(1988). That reward runs the 1988 branch of onRewardEarned
     * with the adapter's selectedPosition.
     */
    private class SuitRewardDialogCallback(private val fragment: InitialFragment) : BooleanCallback {
        override fun onResult(granted: Boolean) {
            // The rewarded ad opens only when the dialog was accepted.
            if (granted) {
                fragment.showRewardedAd(1988)
            }
        }
    }

    companion object {
        @JvmField
        var alphaProgress = 100
        @JvmField
        var contrastProgress = 100
        @JvmField
        var rotation = 0
        @JvmField
        var cachedBitmap: Bitmap? = null
        @JvmField
        var originalBitmap: Bitmap? = null
        var backgroundBitmap: Bitmap? = null
    }
}

// Looks up a required child view and fails with the missing view's resource name.
private fun <T : View> View.requireChild(id: Int): T =
    ViewBindings.findChildViewById<T>(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
