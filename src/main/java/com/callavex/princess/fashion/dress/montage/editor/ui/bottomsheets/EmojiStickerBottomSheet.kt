/*
 * Shows a bottom-sheet dialog with two swipeable tabs, stickers and emoji, each a grid of items.
 * setupDialog inflates the sheet and requires its parent to carry a ViewPagerBottomSheetBehavior.
 * It then hooks a state callback that dismisses the sheet once it is hidden, and attaches a page
 * listener to the ancestor holding that behavior. The pager adapter builds each page on demand:
 * the sticker page fills stickerNames on the IO dispatcher, then installs StickerAdapter on the
 * main thread. Picks and dismissals go out through the nullable listeners in the companion object,
 * and a null listener drops the event.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.bottomsheet.BottomSheetPageListener
import app.bottomsheet.SheetDialogFragment
import app.editor.support.AppUtils
import app.feed2.PostActionClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.callavex.princess.fashion.dress.montage.editor.R
import java.util.ConcurrentModificationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callbacks.BottomSheetListener
import callbacks.EditorActionListener
import callbacks.EditorStateListener

class EmojiStickerBottomSheet : SheetDialogFragment() {

    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    /**
     * The sticker page loader replaces this list wholesale, and StickerAdapter reads it for both
     * count and binding, so that adapter is only installed after the list has been filled.
     */
    var stickerNames = arrayListOf<String>()

    /**
     * When the behavior reports STATE_HIDDEN, the dismiss listener is told first. The fragment is
     * then removed with dismissAllowingStateLoss, so hiding still works after state has been
     * saved. Other states and slide events are ignored.
     */
    val bottomSheetCallback: ViewPagerBottomSheetBehavior.SheetStateCallback =
        (object : ViewPagerBottomSheetBehavior.SheetStateCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissCallback?.onBottomSheetDismissed()
                    dismissAllowingStateLoss()
                }
            }

            override fun onSlide(bottomSheet: View) {}
        })


    /**
     * These listeners sit on the companion, so every instance of this sheet shares them, and they
     * stay set after the sheet goes away until they are reassigned.
     */
    companion object {

        var selectionListener: BottomSheetListener? = null
        var dismissCallback: EditorActionListener? = null
        var stateListener: EditorStateListener? = null
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = View.inflate(context, R.layout.dialog_bottom_sheet, null)
        val toolbar = contentView.findViewById<Toolbar>(R.id.bottom_sheet_toolbar)
        toolbar.visibility = View.GONE

        tabLayout = contentView.findViewById(R.id.bottom_sheet_tabs)
        viewPager = contentView.findViewById(R.id.bottom_sheet_viewpager)

        tabLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        dialog.setContentView(contentView)

        // The content view's parent is the container the dialog placed it in. Setup fails with
        // IllegalArgumentException unless that container is a CoordinatorLayout child whose
        // behavior is a ViewPagerBottomSheetBehavior, because the hide callback can only be hooked
        // there.
        val layoutParams = (contentView.parent as View).layoutParams

        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val behavior = layoutParams.behavior

            if (behavior is ViewPagerBottomSheetBehavior<*>) {
                behavior.stateCallback = bottomSheetCallback
            } else {
                throw IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior")
            }

        } else {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }

        (contentView.parent as View).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.white_trans))

        // With two pages and a limit of 1, both pages stay instantiated, so switching tabs does
        // not destroy and rebuild either one or rerun the sticker load.
        viewPager!!.offscreenPageLimit = 1
        viewPager!!.adapter =
            EmojiStickerPagerAdapter()
        tabLayout!!.setupWithViewPager(viewPager);

        if (viewPager != null) {
            // Walk up to the ancestor that carries the ViewPagerBottomSheetBehavior
            var currentView: View? = viewPager

            // If the climb reaches a view whose parent is not a View without finding the behavior,
            // currentView ends as null and no page listener is attached.
            while (currentView != null) {
                val currentLayoutParams = currentView.layoutParams

                if (currentLayoutParams is CoordinatorLayout.LayoutParams && currentLayoutParams.behavior is ViewPagerBottomSheetBehavior<*>) {
                    break
                }
                currentView = if (currentView.parent is View) currentView.parent as View else null
            }

            if (currentView != null) {
                (viewPager!!).addOnPageChangeListener(
                    BottomSheetPageListener(
                        viewPager!!,
                        currentView
                    )
                )
            }
        }
    }

    /**
     * Cancelling, for example by back press or an outside tap, reports dismissal as well, the same
     * as the swipe-to-hide path in bottomSheetCallback.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissCallback?.onBottomSheetDismissed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * The fragment is added only when it is not already added, so a repeated call does nothing. It
     * is committed with commitAllowingStateLoss, and any exception from the transaction is printed
     * and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (!isAdded) {
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class EmojiStickerPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // Position 0 is the sticker page and position 1 the emoji page, matching getPageTitle
            // and instantiateItem. Any other title is a single space.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.sticker)
                1 -> getString(R.string.emoji)
                else -> " "
            }
        }

        /**
         * Each page is inflated and added to the container here. The returned view is also the
         * page key, which is why isViewFromObject compares identity and destroyItem casts the key
         * back to View to remove it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layout = if (position == 1) {
                val emojiLayout = LayoutInflater.from(container.context)
                    .inflate(R.layout.fragment_emoji, container, false)
                val rvEmoji = emojiLayout.findViewById<RecyclerView>(R.id.rvEmoji)
                val defaultSpanCount = 4
                // The grid has 6 columns when AppUtils.isTablet is true and 4 otherwise. The
                // sticker page uses the same rule.
                rvEmoji.layoutManager = GridLayoutManager(activity, if (AppUtils.isTablet(requireActivity())) 6 else defaultSpanCount)
                rvEmoji.adapter = EmojiAdapter()
                emojiLayout
            } else {
                val stickerLayout = LayoutInflater.from(container.context)
                    .inflate(R.layout.fragment_sticker, container, false)
                val rvEmoji = stickerLayout.findViewById<RecyclerView>(R.id.rvEmoji)
                rvEmoji.layoutManager = GridLayoutManager(activity, if (AppUtils.isTablet(requireActivity())) 6 else 4)
                // The listing runs in lifecycleScope, so it is cancelled along with the fragment's
                // lifecycle. The adapter is set on Main only if at least one name came back;
                // otherwise the grid stays empty.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        stickerNames = AppUtils.listCategoryFiles(requireActivity(), 1954) as ArrayList<String>
                    }

                    withContext(Dispatchers.Main) {
                        if (stickerNames.isNotEmpty()) {
                            rvEmoji.adapter = StickerAdapter()
                        }
                    }
                }
                stickerLayout
            }
            container.addView(layout)
            return layout
        }


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return `object` === view
        }
    }

    inner class EmojiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Built once per adapter from the emoji_item string array. Each entry drops its first two
         * characters and parses the rest as a base-16 code point, which Character.toChars turns
         * into a string. For example, a remainder "1F600" becomes code point 0x1F600, a two-char
         * surrogate pair. Any failure adds an empty string, so positions still line up with the
         * array.
         */
        val emojiList: ArrayList<String> = run {
            val context = requireActivity()
            val arrayOfEmoji: ArrayList<String> = ArrayList()
            try {
                val emojiStringArray = context.resources.getStringArray(R.array.emoji_item)
                for (item in emojiStringArray) {
                    arrayOfEmoji.add(
                        try {
                            // Entries carry a two-character prefix before the hex code point
                            val unicodeVal = item.substring(2)
                            String(Character.toChars(Integer.parseInt(unicodeVal, 16)))
                        } catch (err: OutOfMemoryError) {
                            ""
                        } catch (e: Exception) {
                            ""
                        }
                    )
                }
            } catch (_: ConcurrentModificationException) {

            }
            arrayOfEmoji
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_emoji, parent, false)
            return EmojiViewHolder(layout)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val emojiHolder = holder as EmojiViewHolder
            // The position indexes emojiList directly, since getItemCount reports the list's size.
            emojiHolder.emojiText.text = emojiList[position]
        }

        override fun getItemCount(): Int {
            return emojiList.size
        }

        inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val emojiText: TextView = itemView.findViewById(R.id.txtEmoji)

            init {
                // Click handling is handed to PostActionClickListener, which receives this
                // adapter, the holder and the fragment.
                itemView.setOnClickListener(
                    PostActionClickListener(this@EmojiAdapter, this, this@EmojiStickerBottomSheet, 6)
                )
            }
        }
    }

    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_sticker, parent, false)
            return StickerViewHolder(layout)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val stickerViewHolder = holder as StickerViewHolder
            // AppUtils.loadImageInto loads the image for the sticker name at this position into
            // the holder's view.
            AppUtils.loadImageInto(requireContext(), stickerNames[position], stickerViewHolder.stickerImage)
        }

        override fun getItemCount(): Int {
            return stickerNames.size
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val stickerImage: ImageView = itemView.findViewById(R.id.imageView)

            init {
                // A tap sends the name at the holder's current adapterPosition with type
                // ADD_STICKER, then calls dismiss. This path does not itself call dismissCallback,
                // unlike the hide and cancel paths.
                itemView.setOnClickListener {
                    selectionListener?.bottomSheetClick(stickerNames[adapterPosition], BottomSheetListener.BottomSheetTypes.ADD_STICKER)
                    dismiss()
                }
            }
        }
    }

}
