/*
 * Lets the user lay the edited image over a mosaic background built from gallery photos, use one
 * seek bar for either tile count or the image's opacity, and hand the combined result back to the
 * hosting MainActivity. Picked images arrive through galleryLauncher as file paths. loadThumbnails
 * decodes them into square thumbnails, and buildMosaic tiles those at random onto a 1000x1000
 * bitmap that becomes relativeMain's background. gridSize and tileSize are shared by the seek bar
 * listener, the loader and the builder, so the thumbnails have to be reloaded whenever tileSize
 * changes. Next captures relativeMain and sets captureApplied, and onStop reads that flag to
 * decide between restoring FinalFragment.previewBitmap and clearing the final screen's state.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.mosaic

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings

import com.google.android.material.card.MaterialCardView
import com.callavex.fishbun.FishBun
import com.callavex.fishbun.adapter.image.impl.GlideAdapter
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment

import app.binding.MosaicBinding
import app.editor.support.AppUtils
import app.gallery.RewardedAdFragment
import ads.AdManager
import config.AdConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Random

/**
 * Acts as its own seek bar and click listener; what the seek bar controls depends on opacityMode.
 */
class MosaicFragment : RewardedAdFragment(), SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * When true, the seek bar sets the main image's alpha; when false, it sets gridSize and
     * tileSize. Only the size and opacity buttons change it, so a gallery pick keeps whichever
     * mode was active.
     */
    private var opacityMode = false
    /**
     * Set only after a valid capture has been handed to MainActivity; onStop uses it to choose
     * between restoring the preview and clearing the final screen's state.
     */
    private var captureApplied = false
    /**
     * Square tiles, each tileSize on a side; buildMosaic draws from the first imagePaths.size
     * entries, so this list has to hold at least that many.
     */
    private val thumbnails = ArrayList<Bitmap>()
    /**
     * File paths of the picked images, one per thumbnail that loadThumbnails decodes; each gallery
     * result replaces them rather than adding to them.
     */
    var imagePaths = ArrayList<String?>()
    /**
     * Passed back to the picker as its preselection, so reopening the gallery shows the previous
     * choice.
     */
    private var imageUris = ArrayList<Uri>()
    /**
     * Tiles per row and per column; together with tileSize it spans the 1000-pixel canvas, 20 x 50
     * = 1000 by default.
     */
    private var gridSize = 20
    /**
     * Edge length in pixels of each thumbnail; once the seek bar moves, it is recomputed as 1000 /
     * gridSize.
     */
    private var tileSize = 50

    /**
     * On RESULT_OK, converts each returned Uri to a file path; if at least one path results, it
     * replaces the current selection and rebuilds the mosaic.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // From Android 13 the typed overload is used; null data or a missing extra yields an
            // empty list, which leaves the mosaic unchanged.
            val selected: ArrayList<Uri> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getParcelableArrayListExtra("intent_path", Uri::class.java)
                    ?: arrayListOf()
            } else {
                @Suppress("DEPRECATION")
                result.data?.getParcelableArrayListExtra<Uri>("intent_path") ?: arrayListOf()
            }
            val paths = ArrayList<String?>()
            if (selected.isNotEmpty()) {
                for (index in selected.indices) {
                    try {
                        val path = AppUtils.getPathFromUri(requireActivity(), selected[index])
                        // A single null or empty path abandons the whole result: the callback
                        // returns before any state is touched, so paths already gathered in this
                        // loop are discarded too.
                        if (path.isNullOrEmpty()) {
                            return@registerForActivityResult
                        }
                        paths.add(path)
                    } catch (e: Exception) {
                        // A Uri whose conversion throws is skipped and the loop continues, so
                        // paths can end up shorter than selected, while imageUris still keeps
                        // every returned Uri.
                        e.printStackTrace()
                    }
                }
            }
            if (paths.isNotEmpty()) {
                // The old tiles are dropped before refreshMosaic loads new ones, so the thumbnail
                // indices line up with the new imagePaths.
                thumbnails.clear()
                imagePaths.clear()
                imageUris = selected
                imagePaths = paths
                refreshMosaic()
            }
        }
    }

    private var _binding: MosaicBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_mosaic, container, false)

        // Reports the first view the layout lacks by its resource name.
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )

        // Builds the binding by hand, resolving every required child view before MosaicBinding is
        // constructed.
        val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext)
            ?: missingView(R.id.cardViewNext)
        val cardViewSeekBar = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewSeekBar)
            ?: missingView(R.id.cardViewSeekBar)
        // imageViewBack, relativeBottom and textViewBack are only checked for presence and are not
        // passed to the binding.
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: missingView(R.id.imageViewBack)
        val imageViewGallery = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewGallery)
            ?: missingView(R.id.imageViewGallery)
        val imageViewMain = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewMain)
            ?: missingView(R.id.imageViewMain)
        val imageViewOpacity = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewOpacity)
            ?: missingView(R.id.imageViewOpacity)
        val imageViewSize = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSize)
            ?: missingView(R.id.imageViewSize)
        val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack)
            ?: missingView(R.id.linearBack)
        val linearBanner = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBanner)
            ?: missingView(R.id.linearBanner)
        val linearGallery = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearGallery)
            ?: missingView(R.id.linearGallery)
        val linearOpacity = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearOpacity)
            ?: missingView(R.id.linearOpacity)
        val linearSize = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSize)
            ?: missingView(R.id.linearSize)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeBottom)
            ?: missingView(R.id.relativeBottom)
        val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain)
            ?: missingView(R.id.relativeMain)
        val seekBar = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBar)
            ?: missingView(R.id.seekBar)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack)
            ?: missingView(R.id.textViewBack)
        val textViewGallery = ViewBindings.findChildViewById<TextView>(view, R.id.textViewGallery)
            ?: missingView(R.id.textViewGallery)
        val textViewOpacity = ViewBindings.findChildViewById<TextView>(view, R.id.textViewOpacity)
            ?: missingView(R.id.textViewOpacity)
        val textViewSize = ViewBindings.findChildViewById<TextView>(view, R.id.textViewSize)
            ?: missingView(R.id.textViewSize)

        // The root is cast to ConstraintLayout, so the layout's root element has to be one or this
        // throws ClassCastException.
        _binding = MosaicBinding(
            view as ConstraintLayout, cardViewNext, cardViewSeekBar, imageViewGallery, imageViewMain,
            imageViewOpacity, imageViewSize, linearBack, linearBanner, linearGallery, linearOpacity,
            linearSize, relativeMain, seekBar, textViewGallery, textViewOpacity, textViewSize
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("MosaicPage")
        hideMainOverlay()

        // If the host is not MainActivity, the safe cast yields null and the invalid branch pops
        // back.
        val sourceBitmap = (requireActivity() as? MainActivity)?.loadEditedBitmap(true)
        if (!AppUtils.isBitmapValid(sourceBitmap)) {
            hideProgress()
            findNavController().popBackStack()
        } else {
            Bitmap.createScaledBitmap(sourceBitmap!!, sourceBitmap.width, sourceBitmap.height, true)
            // Listeners are attached only when a valid bitmap exists, so on the path that pops
            // back the controls stay inert.
            binding.imageViewMain.setImageBitmap(sourceBitmap)
            binding.seekBar.setOnSeekBarChangeListener(this)
            binding.cardViewNext.setOnClickListener(this)
            binding.linearSize.setOnClickListener(this)
            binding.linearOpacity.setOnClickListener(this)
            binding.linearGallery.setOnClickListener(this)
            binding.linearBack.setOnClickListener(this)

            // Seeds one tile from the edited image at the current tileSize (50 by default) off the
            // main thread; imagePaths is still empty here. The progress shown above ends with it.
            lifecycleScope.launch {
                val tile = withContext(Dispatchers.IO) {
                    ThumbnailUtils.extractThumbnail(sourceBitmap, tileSize, tileSize)
                }
                thumbnails.add(tile)
                hideProgress()
            }
        }
        // The banner is requested in both branches, including the one that has just popped back.
        AdManager.loadBanner(requireActivity(), binding.linearBanner)
    }

    /**
     * In size mode, each change only recomputes the grid; the mosaic is redrawn in
     * onStopTrackingTouch. Example: progress 75 gives gridSize 75 / 5 + 5 = 20 and tileSize 1000 /
     * 20 = 50, while progress 0 gives 5 tiles of 200.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!opacityMode) {
            gridSize = progress / 5 + 5
            // Integer division can leave a strip uncovered: progress 35 gives gridSize 12 and
            // tileSize 83, covering 996 of the 1000 pixels, so the last 4 stay transparent.
            tileSize = 1000 / gridSize
            return
        }
        // Progress maps straight to alpha, e.g. 80 gives 0.8. The seek bar's position carries over
        // between modes and is only reinterpreted on the next change.
        val alpha = progress / 100.0f
        try {
            binding.imageViewMain.alpha = alpha
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    /**
     * Runs once per drag in size mode: thumbnails are re-decoded at the new tileSize and the whole
     * mosaic is redrawn.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (!opacityMode) {
            // Clearing also drops the tile seeded in onViewCreated. Before any gallery pick
            // imagePaths is empty, so nothing is reloaded, buildMosaic's random pick throws and is
            // caught, and the background stays as it was.
            thumbnails.clear()
            loadThumbnails()
            buildMosaic()
        }
    }

    /**
     * Each tool first greys every tool through resetToolButtons and then highlights itself.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cardViewNext -> {
                resetToolButtons()
                // The capture runs on the IO dispatcher and is applied on the main thread;
                // navigation happens only for a valid bitmap, otherwise a toast is shown and the
                // screen stays.
                lifecycleScope.launch {
                    var captured: Bitmap? = null
                    withContext(Dispatchers.IO) {
                        captured = AppUtils.captureView(binding.relativeMain)
                    }
                    withContext(Dispatchers.Main) {
                        if (AppUtils.isBitmapValid(captured)) {
                            // The flag is set before popBackStack because the pop leads to onStop,
                            // which must see the capture as applied rather than restore the
                            // preview.
                            captureApplied = true
                            (requireActivity() as? MainActivity)?.setEditedBitmap(captured)
                            findNavController().popBackStack()
                        } else {
                            AppUtils.showToast(requireActivity(), getString(R.string.invalid_image_select_again))
                        }
                    }
                }
            }

            R.id.linearSize -> {
                // Shows the shared seek bar without resetting its position.
                opacityMode = false
                resetToolButtons()
                binding.imageViewSize.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(), R.color.pink
                    )
                )
                binding.textViewSize.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(), R.color.pink
                    )
                )
                binding.cardViewSeekBar.visibility = View.VISIBLE
            }

            R.id.linearOpacity -> {
                // Same as size mode, but later seek bar changes drive the main image's alpha.
                opacityMode = true
                resetToolButtons()
                binding.imageViewOpacity.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(), R.color.pink
                    )
                )
                binding.textViewOpacity.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(), R.color.pink
                    )
                )
                binding.cardViewSeekBar.visibility = View.VISIBLE
            }

            R.id.linearGallery -> {
                // Opens the picker for 2 to 9 images with imageUris preselected; the result
                // arrives in galleryLauncher.
                FishBun.with(this).setImageAdapter(GlideAdapter()).setMaxCount(9)
                    .setAdProvider(AdConfig.pickerAdProvider, AdConfig.pickerAdOption).setMinCount(2).setPickerSpanCount(4)
                    .setActionBarColor(
                        ContextCompat.getColor(requireActivity(), R.color.white),
                        ContextCompat.getColor(requireActivity(), R.color.white_trans),
                        false
                    ).setActionBarTitleColor(
                        ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
                    ).setHomeAsUpIndicatorDrawable(
                        ContextCompat.getDrawable(requireActivity(), R.drawable.ic_back_main)
                    ).setButtonInAlbumActivity(true).hasCameraInPickerPage(true)
                    .setSelectedImages(imageUris).setReachLimitAutomaticClose(false)
                    .setAllViewTitle(getString(R.string.gallery))
                    .setActionBarTitle(getString(R.string.gallery))
                    .textOnImagesSelectionLimitReached(getString(R.string.cannot_select_anymore))
                    .textOnNothingSelected(getString(R.string.please_select_two_or_more))
                    .startAlbumWithActivityResultCallback(galleryLauncher)
                // This also hides the seek bar, and opacityMode is left unchanged.
                resetToolButtons()
                binding.imageViewGallery.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(), R.color.pink
                    )
                )
                binding.textViewGallery.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(), R.color.pink
                    )
                )
            }

            R.id.linearBack -> findNavController().popBackStack()
        }
    }

    /**
     * Greys all three tools and hides the seek bar; callers highlight their own tool afterwards,
     * so it has to run first.
     */
    private fun resetToolButtons() {
        binding.cardViewSeekBar.visibility = View.GONE
        binding.imageViewSize.setColorFilter(
            ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
        )
        binding.textViewSize.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
        )
        binding.imageViewOpacity.setColorFilter(
            ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
        )
        binding.textViewOpacity.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
        )
        binding.imageViewGallery.setColorFilter(
            ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
        )
        binding.textViewGallery.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)
        )
    }

    /**
     * Without an applied capture, a mutable copy of FinalFragment.previewBitmap becomes the edited
     * bitmap again, undoing this screen. onStop also runs when the app merely goes to the
     * background, so the restore happens then too.
     */
    override fun onStop() {
        if (!captureApplied && AppUtils.isBitmapValid(FinalFragment.previewBitmap)) {
            val previewBitmap = FinalFragment.previewBitmap
            val restoredBitmap = previewBitmap?.copy(previewBitmap.config, true)
            (requireActivity() as? MainActivity)?.setEditedBitmap(restoredBitmap)
            super.onStop()
            return
        }
        // After a capture has been applied, the final screen's kept overlays are cleared.
        if (captureApplied) {
            FinalFragment.StateCleaner.clear()
        }
        super.onStop()
    }

    private fun loadThumbnails() {
        // The try wraps the whole loop, so an exception or OutOfMemoryError on one file stops the
        // remaining files; thumbnails already added stay.
        try {
            for (path in imagePaths) {
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(path, options)
                var sampleSize = 1
                var width = options.outWidth
                var height = options.outHeight
                // Halves until both sides are 200 or less. Example: a 4000x3000 photo halves five
                // times to 125x93, so sampleSize is 32 and the decoded bitmap is about that size
                // before extractThumbnail crops it to a tileSize square.
                while (width > 200 || height > 200) {
                    width /= 2
                    height /= 2
                    sampleSize *= 2
                }
                val decodeOptions = BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                }
                val bitmap = BitmapFactory.decodeFile(path, decodeOptions)
                thumbnails.add(ThumbnailUtils.extractThumbnail(bitmap, tileSize, tileSize))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    // Tiles a 1000x1000 canvas with randomly picked thumbnails and uses it as the background.
    private fun buildMosaic() {
        // Every one of the gridSize x gridSize cells gets a random thumbnail, 400 draws of
        // 50-pixel tiles by default. The index is bounded by imagePaths.size, so a shorter
        // thumbnails list throws IndexOutOfBoundsException, which is caught below, and the
        // background stays unchanged.
        try {
            val bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)
            val random = Random()
            val canvas = Canvas(bitmap)
            for (row in 0 until gridSize) {
                for (column in 0 until gridSize) {
                    canvas.drawBitmap(
                        thumbnails[random.nextInt(imagePaths.size)],
                        (column * tileSize).toFloat(),
                        (row * tileSize).toFloat(),
                        null
                    )
                }
            }
            // As relativeMain's background, the mosaic becomes part of what Next captures.
            binding.relativeMain.background = BitmapDrawable(resources, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // Runs even when building failed, ending any progress shown before.
        hideProgress()
    }

    /**
     * Used after a gallery pick: loads and builds the mosaic, then lowers the main image to 0.8
     * alpha so the mosaic shows through; the seek bar is not moved to match.
     */
    private fun refreshMosaic() {
        try {
            loadThumbnails()
            buildMosaic()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            binding.imageViewMain.alpha = 0.8f
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        const val initialValue = 0
    }
}
