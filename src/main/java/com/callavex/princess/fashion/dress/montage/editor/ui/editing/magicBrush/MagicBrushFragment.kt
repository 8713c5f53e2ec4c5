/*
 * Lets the user paint over the edited picture with selectable brush images on a DrawView, switch
 * to an eraser, and unlock brushes through a rewarded ad. When the view is created it takes the
 * activity's edited bitmap, keeps a mutable copy, and wires the seek bars, click listeners and
 * brush list; an invalid bitmap pops the screen instead. Binding a selected brush row switches to
 * paint mode and loads that brush's bitmaps. A reward stores the pending index in preferences and
 * selects that row. Companion view references let PanelVisibility show or hide panels between
 * onViewCreated and onDestroy, and onStop hands a copy of the preview bitmap back to the activity.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush

import android.annotation.SuppressLint
import android.graphics.Bitmap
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.magicBrush.DrawView
import app.binding.MagicBrushBinding
import app.blockedusers.DialogClickListener
import app.editor.support.AppUtils
import app.gallery.RewardedAdFragment
import editor.magicbrush.AlphaSeekBarListener
import editor.magicbrush.BitmapHistoryListener
import editor.magicbrush.BrushSizeListener
import editor.magicbrush.MagicBrushClickListener
import kotlinx.coroutines.launch
import prefs.PrefsStore

class MagicBrushFragment : RewardedAdFragment(), View.OnClickListener,
    RewardedAdFragment.RewardedAdListener {

    /**
     * The brush-size slider range comes from these three values: (10 - 4) / 1 gives a maximum of 6
     * steps, and the starting pen size is their sum, 14.
     */
    val maxBrushSize = 10
    val minBrushSize = 4
    val brushStep = 1

    /**
     * Cleared each time the selected brush row is bound, just before that brush's set is loaded
     * again through BitmapHistoryListener.
     */
    val brushBitmaps = ArrayList<Bitmap>()
    var brushAdapter: BrushAdapter? = null
    /**
     * Thumbnail paths for the brush list; their count is the adapter's item count. The entry at
     * the same position in brushSets is the source loaded when that row is selected.
     */
    var brushImagePaths = ArrayList<String>()
    var brushSets = ArrayList<String>()
    /**
     * Brush chosen while locked and waiting for a reward; -1 means none. onAdClosed resets it, and
     * onRewardEarned reads it.
     */
    @JvmField
    var pendingIndex = -1
    /**
     * Last brush actually applied. Leaving eraser mode restores this index into the adapter so the
     * same row is highlighted and reloaded.
     */
    var savedIndex = -1

    /**
     * Records the pending brush as unlocked and selects it. Example: stored "3,5" with
     * pendingIndex 2 gives "3#2", since only the text before the first comma is kept; a null or
     * empty value gives just "2". The preference is read and written only when
     * ApplicationClass.settingsHelper is non-null.
     */
    override fun onRewardEarned(amount: Int) {
        val selectedBrush = pendingIndex
        var currentBrushUnlocked: String? = null
        
        if (ApplicationClass.settingsHelper != null) {
            currentBrushUnlocked = PrefsStore.getValue("type_string", "magic_brush_unlock", null)?.toString()
        }
        var currentBrushUnlockedReal: String? = null
        if (currentBrushUnlocked != null && currentBrushUnlocked.isNotEmpty()) {
            currentBrushUnlockedReal = currentBrushUnlocked.split(",".toRegex())
                .toTypedArray()[0] + "#" + selectedBrush
        } else {
            currentBrushUnlockedReal = selectedBrush.toString()
        }
        if (ApplicationClass.settingsHelper != null) {
            PrefsStore.putValue("type_string", "magic_brush_unlock", currentBrushUnlockedReal)
        }

        // Copying pendingIndex into savedIndex and refreshing the list rebinds the new row as
        // selected, and that bind switches to paint mode and loads its brush set.
        brushAdapter?.let {
            savedIndex = pendingIndex
            it.selectedPosition = savedIndex
            it.notifyDataSetChanged()
        }
    }

    /**
     * True while the DrawView is in ERASE mode. Binding a selected brush row resets it to false.
     */
    var eraser = false




    /**
     * Acts only on the linearEraser id and toggles between erase and paint. Entering erase mode
     * sets the adapter selection to -1 so no row is highlighted or reloaded; leaving it restores
     * savedIndex. A NullPointerException raised here is swallowed.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        try {
            when (view.id) {
                R.id.linearEraser -> {
                    if (!this.eraser) {
                        this.eraser = true
                        binding.firstImage.setImageResource(R.drawable.ic_paint)
                        binding.textView.setText(getString(R.string.brush))
                        binding.firstCard.setVisibility(View.VISIBLE)
                        binding.fourthLinearLayout.setVisibility(View.GONE)
                        binding.drawView.drawMode = DrawView.DrawMode.ERASE
                        brushAdapter?.selectedPosition = -1
                        brushAdapter?.notifyDataSetChanged()
                    } else {
                        brushAdapter?.selectedPosition = savedIndex
                        brushAdapter?.notifyDataSetChanged()
                        this.eraser = false
                        binding.firstImage.setImageResource(R.drawable.ic_eraser)
                        binding.textView.setText(getString(R.string.eraser))
                        binding.fourthLinearLayout.setVisibility(View.VISIBLE)
                        binding.firstCard.setVisibility(View.GONE)
                        binding.drawView.drawMode = DrawView.DrawMode.PAINT
                    }
                }
            }
        } catch (e: NullPointerException) {

        }
    }

    lateinit var binding: MagicBrushBinding
    var encodedBitmap: Bitmap? = null
    var retried = false

    /**
     * Inflates the layout and looks up each required child by id, throwing a NullPointerException
     * that names the missing resource. Some lookups only check that a view exists and are not
     * kept. The root must be a ConstraintLayout, and the found views are passed in a fixed order
     * to build the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_magic_brush, container, false)
        val cardViewEraser = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewEraser)
            ?: throw missingView(view, R.id.cardViewEraser)
        val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext)
            ?: throw missingView(view, R.id.cardViewNext)
        val drawView = ViewBindings.findChildViewById<DrawView>(view, R.id.drawView)
            ?: throw missingView(view, R.id.drawView)
        val eraserSeek = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.eraser_seek)
            ?: throw missingView(view, R.id.eraser_seek)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: throw missingView(view, R.id.imageViewBack)
        val imageViewEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraser)
            ?: throw missingView(view, R.id.imageViewEraser)
        val imageViewMain = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewMain)
            ?: throw missingView(view, R.id.imageViewMain)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewReset)
            ?: throw missingView(view, R.id.imageViewReset)
        val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack)
            ?: throw missingView(view, R.id.linearBack)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBottom)
            ?: throw missingView(view, R.id.linearBottom)
        val linearEraser = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearEraser)
            ?: throw missingView(view, R.id.linearEraser)
        val linearReset = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearReset)
            ?: throw missingView(view, R.id.linearReset)
        val linearSeekBrush = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSeekBrush)
            ?: throw missingView(view, R.id.linearSeekBrush)
        val penSeek = ViewBindings.findChildViewById<SeekBar>(view, R.id.pen_seek)
            ?: throw missingView(view, R.id.pen_seek)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
            ?: throw missingView(view, R.id.recyclerView)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeHeader)
            ?: throw missingView(view, R.id.relativeHeader)
        val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain)
            ?: throw missingView(view, R.id.relativeMain)
        val seekPen = ViewBindings.findChildViewById<SeekBar>(view, R.id.seek_pen)
            ?: throw missingView(view, R.id.seek_pen)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack)
            ?: throw missingView(view, R.id.textViewBack)
        val textViewEraser = ViewBindings.findChildViewById<TextView>(view, R.id.textViewEraser)
            ?: throw missingView(view, R.id.textViewEraser)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewReset)
            ?: throw missingView(view, R.id.textViewReset)
        val root = view as ConstraintLayout
        binding = MagicBrushBinding(
            root, cardViewEraser, cardViewNext, drawView, eraserSeek, imageViewEraser, imageViewMain,
            linearBack, linearEraser, linearReset, linearSeekBrush, penSeek,
            recyclerView, relativeMain, seekPen, textViewEraser
        )
        return root
    }

    // Exception raised when a required child view is absent from the inflated layout
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * Unless usingSavedBitmap is set, a mutable copy of FinalFragment.previewBitmap is given to
     * the activity, and any exception or OutOfMemoryError is dropped. When usingSavedBitmap is
     * set, FinalFragment's shared state is cleared instead. super.onStop runs last.
     */
    override fun onStop() {
        if (!usingSavedBitmap) {
            val bmp = FinalFragment.previewBitmap
            if (AppUtils.isBitmapValid(bmp)) {
                try {
                    val cropped = bmp?.copy(bmp.config!!, true)
                    (requireActivity() as? MainActivity)?.setEditedBitmap(cropped)
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
        }
        if (usingSavedBitmap) {
            FinalFragment.sourceBitmap?.let { }
            FinalFragment.StateCleaner.clear()
        }
        super.onStop()
    }

    /**
     * Order matters here. The companion references are set first so PanelVisibility can reach the
     * panels. An invalid source bitmap then pops the back stack and returns before any listener or
     * adapter is set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("MagicBrushPage")

        seekBarLayout = binding.fourthLinearLayout
        eraserCard = binding.firstCard
        eraserSeekBar = binding.brushSizeSeekBar

        val mActivity = requireActivity() as? MainActivity
        val srcBitmap = mActivity?.loadEditedBitmap(true)
        if (!AppUtils.isBitmapValid(srcBitmap)) {
            findNavController().popBackStack()
            return
        }

        // Copy the bitmap, retrying once if the first attempt fails
        run {
            try {
                this.copyActivityBitmap()
            } catch (e: Exception) {
                if (!retried) {
                    retried = true
                    try {
                        this.copyActivityBitmap()
                    } catch (e: Exception) {
                    } catch (e: OutOfMemoryError) {
                    }
                }
            } catch (e: OutOfMemoryError) {
                if (!retried) {
                    retried = true
                    try {
                        this.copyActivityBitmap()
                    } catch (e: Exception) {
                    } catch (e: OutOfMemoryError) {
                    }
                }
            }
        }

        // The source is shown first, so the image is filled even when the copy failed. A valid
        // copy then replaces it, keeping the displayed bitmap mutable.
        binding.secondImage.setImageBitmap(srcBitmap)

        val cached = this.encodedBitmap
        if (AppUtils.isBitmapValid(cached)) {
            binding.secondImage.setImageBitmap(cached)
            this.encodedBitmap = cached
        }
        
        loadRewardedAd()
        // initAdapters runs in a coroutine tied to the view lifecycle, so the brush list may fill
        // after this method returns.
        lifecycleScope.launch {
            initAdapters()
        }

        binding.firstSeekBar.max = (this.maxBrushSize - this.minBrushSize) / this.brushStep
        binding.drawView.penBrushSize = this.maxBrushSize + this.minBrushSize

        // The brush-size bar uses a fixed 0 to 100 scale starting at 25, separate from the 6-step
        // range of firstSeekBar.
        binding.brushSizeSeekBar.max = 100
        binding.brushSizeSeekBar.progress = 25

        binding.firstSeekBar.setOnSeekBarChangeListener(BrushSizeListener(this@MagicBrushFragment))
        binding.secondSeekBar.setOnSeekBarChangeListener(AlphaSeekBarListener(this@MagicBrushFragment))

        // Each MagicBrushClickListener is created with an index, 0, 1 or 2, that tells the
        // listener which action belongs to the view.
        binding.secondCard.setOnClickListener(MagicBrushClickListener(this@MagicBrushFragment, 0))
        binding.secondLinearLayout.setOnClickListener(this)
        binding.thirdLinearLayout.setOnClickListener(MagicBrushClickListener(this@MagicBrushFragment, 1))
        binding.firstLinearLayout.setOnClickListener(MagicBrushClickListener(this@MagicBrushFragment, 2))

        // Assigns this fragment, which implements RewardedAdListener, to the inherited listener
        // field, so onRewardEarned and onAdClosed are the callbacks tied to it.
        listener = this@MagicBrushFragment
    }

    /**
     * Decides which onStop branch runs: false hands the preview bitmap back to the activity, true
     * clears FinalFragment's state.
     */
    var usingSavedBitmap = false

    /**
     * Loads the activity's edited bitmap again and stores a mutable copy in encodedBitmap. An
     * invalid bitmap hides progress and pops the screen. A null config makes the !! throw, and
     * onViewCreated catches that, which counts as a failed attempt.
     */
    fun copyActivityBitmap() {
        val mActivity = requireActivity() as? MainActivity
        val actual = mActivity?.loadEditedBitmap(true)
        if (!AppUtils.isBitmapValid(actual)) {
            hideProgress()
            findNavController().popBackStack()
            return
        }
        this.encodedBitmap = actual?.copy(actual.config!!, true)
    }

    /**
     * Clears the pending brush, so a later reward cannot unlock a stale choice, and loads the next
     * rewarded ad.
     */
    override fun onAdClosed() {
        pendingIndex = -1
        loadRewardedAd()
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class BrushAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts at 0, so the first bind of row 0 selects and loads the first brush. -1 matches no
         * row.
         */
        var selectedPosition: Int = 0

        override fun getItemCount(): Int {
            return brushImagePaths.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val viewHolder = holder as BrushAdapter.BrushViewHolder
            if (selectedPosition == position) {
                eraser = false
                binding.firstImage.setImageResource(R.drawable.ic_eraser)
                binding.textView.setText(getString(R.string.eraser))
                binding.fourthLinearLayout.setVisibility(View.VISIBLE)
                binding.firstCard.setVisibility(View.GONE)
                binding.drawView.drawMode = DrawView.DrawMode.PAINT
                brushBitmaps.clear()
                // An empty brushSets shows an error toast in place of loading. Otherwise
                // brushSets[position] must exist for every position counted from brushImagePaths.
                if (brushSets.isEmpty()) {
                    AppUtils.showToast(
                        requireActivity(),
                        getString(R.string.something_went_wrong)
                    )
                } else {
                    AppUtils.loadBitmap(
                        requireActivity(),
                        brushSets[position],
                        BitmapHistoryListener(this@MagicBrushFragment)
                    )
                }
                viewHolder.brushMain.setBackground(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.square_border
                    )
                )
            } else {
                viewHolder.brushMain.setBackground(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.border_grey
                    )
                )
            }


            // Lock state is checked per position on every bind, so a brush unlocked by a reward
            // loses its overlay on the next refresh.
            if (AppUtils.isBrushUnlocked(position)) {
                viewHolder.lockedOverlay.setVisibility(View.GONE)
            } else {
                viewHolder.lockedOverlay.setVisibility(View.VISIBLE)
            }

            // Loading the thumbnail and attaching the DialogClickListener share one try block, so
            // an exception from either leaves that row without a click handler.
            try {
                AppUtils.loadImageInto(requireActivity(), brushImagePaths[position], viewHolder.brushImage)
                viewHolder.brushImage.setOnClickListener(
                    DialogClickListener(
                        position,
                        this@MagicBrushFragment,
                        this@BrushAdapter
                    )
                )
            } catch (e: Exception) {

            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return BrushViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_brush, viewGroup, false)
            )
        }

        /**
         * Inner, as Kotlin allows no nested class in an inner one; the cast above names it through
         * BrushAdapter.
         */
        inner class BrushViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val brushImage: ImageView = view.findViewById(R.id.imageView)
            val lockedOverlay: RelativeLayout = view.findViewById(R.id.relativeLocked)
            val brushMain: RelativeLayout = view.findViewById(R.id.relativeMain)
        }
    }

    /**
     * The flag works inversely: true hides both panels. false shows only the eraser card when
     * DrawView.drawingActive is set, and otherwise the brush-size layout. Safe calls make this a
     * no-op once onDestroy has cleared the references.
     */
    object PanelVisibility {
        fun setPanelVisibility(visible: Boolean) {
            if (visible) {
                seekBarLayout?.visibility = View.GONE
                eraserCard?.visibility = View.GONE
            } else {
                val visibility = View.VISIBLE
                
                if (DrawView.drawingActive) {
                    eraserCard?.visibility = visibility
                } else {
                    seekBarLayout?.visibility = visibility
                }
            }
        }
    }

    /**
     * The static view references are set to null here so the companion does not keep this
     * fragment's views after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        seekBarLayout = null
        eraserCard = null
        eraserSeekBar = null
    }

    /**
     * Static view references shared with PanelVisibility. They are valid only between
     * onViewCreated and onDestroy, and only one fragment's views can be held at a time.
     */
    companion object {
        @SuppressLint("StaticFieldLeak") 
        @JvmField
        var seekBarLayout: LinearLayout? = null
        @SuppressLint("StaticFieldLeak") 
        var eraserCard: MaterialCardView? = null

        @SuppressLint("StaticFieldLeak") 
        var eraserSeekBar: AppCompatSeekBar? = null

    }
}
