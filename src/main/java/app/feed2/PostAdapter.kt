/*
 * Feeds a RecyclerView with a mixed list of posts, native ads and banner placeholders.
 * getItemViewType picks a view type for each item, and onCreateViewHolder picks a holder layout
 * from isListLayout, which is read once when the adapter is built. onBindViewHolder fills post
 * cells from AllPostModel fields, loads images through AppUtils with AdConfig.imgBase as the
 * remote prefix, and hands this adapter to the click handlers it creates; native ads go through
 * bindNativeAd, and banner cells request an ad on each bind. showMoreMenu turns a menu choice into
 * a report type of 0, TYPE_REPORT or TYPE_BLOCK for showReportDialog, and updateLikeState redraws
 * a like before passing it to likeListener. The same items list backs the count, type and bind
 * callbacks, so any change to it needs a RecyclerView notify call to keep them in step.
 */
package app.feed2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ablanco.zoomy.Zoomy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.User

import app.binding.DialogReportBinding
import app.binding.ItemBannerBinding
import app.binding.ItemPostBinding
import app.binding.StaggeredPostItemBinding
import app.binding.UnifiedAdLinearItemBinding
import app.binding.UnifiedAdStaggeredItemBinding
import app.editor.support.AppUtils
import config.AdConfig
import app.listeners.RefreshListener
import app.listeners.ReportCallback
import app.listeners.LikeListener

/**
 * The RecyclerView must already have its layout manager set: the constructor reads it once, and a
 * manager of the wrong kind for isListLayout makes the cast throw.
 */
class PostAdapter(
    context: FragmentActivity,
    items: ArrayList<Any>?,
    recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Report types passed to showReportDialog; a plain post report uses 0, which has no named
     * constant.
     */
    val TYPE_REPORT = 1
    val TYPE_BLOCK = 2
    /**
     * Only one of these two is assigned, chosen by isListLayout, and the other stays null.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var gridLayoutManager: StaggeredGridLayoutManager? = null
    var refreshListener: RefreshListener? = null
    var likeListener: LikeListener? = null
    var moreListener: ReportCallback? = null
    var loading = false
    /**
     * Nullable: a null list gives a count of zero, but the other callbacks use items!! and are
     * only called while the count is above zero.
     */
    var items: List<Any>?
    val context: Context
    var visibleItemCount = 0
    var pastVisibleItems = 0
    /**
     * Read once, so a change to the setting takes effect only in a new adapter; true selects the
     * linear holders and the banner ad load.
     */
    val isListLayout = AppUtils.isFeedViewGrid()

    init {
        this.context = context
        this.items = items
        // A fresh listener instance is created for each adapter; the removal call is given that
        // same new instance before it is added.
        val scrollListener: PostScrollListener = PostScrollListener(this)
        recyclerView.removeOnScrollListener(scrollListener)
        // The cast target follows isListLayout, so the RecyclerView must use a LinearLayoutManager
        // when it is true and a StaggeredGridLayoutManager when it is false.
        if (isListLayout) {
            linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        } else {
            gridLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager?
        }
        recyclerView.addOnScrollListener(scrollListener)
    }

    inner class PostHolder(val binding: ItemPostBinding) : RecyclerView.ViewHolder(binding.getRoot())

    inner class CompactPostHolder(val binding: StaggeredPostItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot())

    inner class BannerAdHolder(val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.getRoot())

    /**
     * Dispatches on the holder class that onCreateViewHolder made for the item's view type, so
     * each branch can cast items[position] to the model that type code stands for.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is PostHolder) {
            val post: AllPostModel = items!![position] as AllPostModel
            val context = this.context
            val binding: ItemPostBinding = holder.binding
            val adapter = this

            val imagePost = binding.imageViewPost
            binding.textViewFullName.text = post.fullName
            binding.imageViewDelete.visibility = View.GONE
            val imageViewMore = binding.imageViewMore
            imageViewMore.visibility = View.VISIBLE
            // The more button and the like button both use AllPostClickListener, but with
            // different argument orders, so they go through different constructors.
            imageViewMore.setOnClickListener(AllPostClickListener(context, adapter, holder, post))

            if (post.postDescription.isNullOrEmpty()) {
                binding.textViewDescription.visibility = View.GONE
            } else {
                binding.textViewDescription.visibility = View.VISIBLE
                binding.textViewDescription.text = post.postDescription
            }


            // postLikeCount is a string, so it must be empty or numeric, or toInt throws. For
            // example, "" and "0" hide the label, while "12" shows it through formatCount.
            if (post.postLikeCount.isNotEmpty() && post.postLikeCount.toInt() > 0) {
                binding.textViewLikeCount.visibility = View.VISIBLE
                binding.textViewLikeCount.text = context.getString(
                    R.string.total_likes,
                    (AppUtils.formatCount(post.postLikeCount.toLong()))
                )
            } else {
                binding.textViewLikeCount.visibility = View.GONE
            }

            // Any liked value other than 0 shows ic_like, and updateLikeState swaps these two
            // icons in the same sense.
            val likeResId = when (post.liked) {
                0 -> R.drawable.ic_like_heart
                else -> R.drawable.ic_like
            }
            binding.imageViewLike.setImageResource(likeResId)

            binding.progressBarLoading.visibility = View.VISIBLE
            // Pinch zoom is registered only for posts that have an image, and its double tap goes
            // through the same listener as the like button.
            if (!post.postImage.isNullOrEmpty()) {

                Zoomy.Builder(context as Activity)
                    .target(imagePost)
                    .enableImmersiveMode(false)
                    .doubleTapListener { view ->
                        AllPostClickListener(post, holder, adapter, context).onClick(view)
                    }
                    .animateZooming(true)
                    .register()

            }
            // Remote path is AdConfig.imgBase followed by postImage; a null or empty
            // postImage loads the placeholder resource instead.
            AppUtils.loadImageInto(
                context,
                if (!post.postImage.isNullOrEmpty()) AdConfig.imgBase + post.postImage else R.drawable.no_image_available,
                imagePost, R.drawable.no_image_available
            )


            AppUtils.loadImageInto(
                context,
                post.userImage,
                binding.imageViewUser,
                R.drawable.ic_profile_image_white,
                R.drawable.ic_profile_image_white
            )


            // A profile picture gets a 1 px border; the white placeholder shown for a missing
            // picture gets none.
            binding.imageViewUser.setBorderWidth(if (post.userImage.isNullOrEmpty()) 0 else 1)

            binding.imageViewLike.setOnClickListener(
                AllPostClickListener(
                    post,
                    holder,
                    this,
                    context
                )
            )

            // The 4 here and the 5 in the compact branch are passed as given to the
            // PostActionClickListener constructors that take them.
            val listener =
                PostActionClickListener(post, context, this, 4)
            binding.imageViewShare.setOnClickListener(listener)


            binding.textViewDate.text = post.postDate

            val tryItListener = PostActionListener(this, post)
            binding.textViewTryIt.setOnClickListener(tryItListener)


        } else if (holder is CompactPostHolder) {
            // The compact staggered cell shows only the name, the post image, the user picture and
            // the date; its single click target is the whole linearLayout.
            val post: AllPostModel = items!![position] as AllPostModel
            val binding: StaggeredPostItemBinding = holder.binding
            binding.textViewFullName.text = post.fullName
            val listener =
                PostActionClickListener(this, post, holder, 5)
            binding.linearLayout.setOnClickListener(listener)

            // A post without an image shows the placeholder, not a recycled cell's old picture.
            AppUtils.loadImageInto(
                context,
                if (!post.postImage.isNullOrEmpty()) AdConfig.imgBase + post.postImage else R.drawable.no_image_available,
                binding.imageViewPost,
                R.drawable.no_image_available
            )

            AppUtils.loadImageInto(
                context,
                post.userImage,
                binding.imageViewUser,
                R.drawable.ic_profile_image_white,
                R.drawable.ic_profile_image_white
            )


            binding.imageViewUser.setBorderWidth(if (post.userImage.isNullOrEmpty()) 0 else 1)
            binding.textViewDate.text = post.postDate

        } else if (holder is NativeAdHolder) {
            // Both ad branches read the item at bindingAdapterPosition rather than the position
            // parameter, so the item must be a NativeAd, as getItemViewType type 1 requires.
            val nativeAd: NativeAd = items!![holder.bindingAdapterPosition] as NativeAd
            val binding: UnifiedAdLinearItemBinding = holder.binding
            val nativeView: NativeAdView = binding.nativeAdView
            bindNativeAd(this, nativeAd, nativeView)
            nativeView.visibility = View.VISIBLE

        } else if (holder is NativeMediaHolder) {
            val nativeAd: NativeAd = items!![holder.bindingAdapterPosition] as NativeAd
            val binding: UnifiedAdStaggeredItemBinding = holder.binding
            val nativeView: NativeAdView = binding.nativeAdView
            bindNativeAd(this, nativeAd, nativeView)
            nativeView.visibility = View.VISIBLE

        } else if (holder is BannerAdHolder) {
            // In the grid layout a banner cell is inflated but never loads an ad.
            if (isListLayout) {
                val binding: ItemBannerBinding = holder.binding
                binding.googleAdView.adListener = BannerAdListener(holder)
                // A new request is built and loaded on every bind, including when a recycled
                // banner cell is bound again.
                val adRequest: AdRequest = AdRequest.Builder().build()
                binding.googleAdView.loadAd(adRequest)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list reports zero items, so RecyclerView asks for no types or bindings.
        return if (items != null) items?.size!! else 0
    }

    /**
     * Codes must match the branches in onCreateViewHolder: 1 for a NativeAd, 11 for an item equal
     * to AdConfig.placeholder, 0 for everything else, which must be an AllPostModel or the cast
     * in onBindViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items!![position]
        return when {
            item is NativeAd -> 1
            item == AdConfig.placeholder -> 11
            else -> 0
        }
    }

    /**
     * Type 1 and the default type each have a linear and a staggered layout, chosen by
     * isListLayout; type 11 uses the same banner layout in both.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                if (isListLayout) {
                    val binding =
                        UnifiedAdLinearItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    NativeAdHolder(binding)
                } else {
                    val binding = UnifiedAdStaggeredItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    NativeMediaHolder(binding)
                }
            }

            11 -> {
                val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BannerAdHolder(binding)
            }

            else -> {
                val inflater = LayoutInflater.from(parent.context)
                if (isListLayout) {
                    val binding = ItemPostBinding.inflate(inflater, parent, false)
                    PostHolder(binding)
                } else {
                    val binding = StaggeredPostItemBinding.inflate(inflater, parent, false)
                    CompactPostHolder(binding)
                }
            }
        }
    }

    fun showMoreMenu(
        context: Context,
        imageViewMore: ImageView,
        user: User,
        dataModel: AllPostModel,
        data: Dialog?
    ) {
        val popup = PopupMenu(context, imageViewMore)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_more, popup.menu)
        // Report post maps to type 0, report user to TYPE_REPORT and block user to TYPE_BLOCK; the
        // data dialog is passed through unchanged to the report dialog.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menuReportPost -> showReportDialog(dataModel, 0, data)
                R.id.menuReportUser -> showReportDialog(dataModel, TYPE_REPORT, data)
                R.id.menuBlockUser -> showReportDialog(dataModel, TYPE_BLOCK, data)
            }
            // The listener returns true for every item, including ones it does not match, so every
            // click counts as handled.
            true
        }
        popup.show()
    }

    /**
     * The adapter's context must be an Activity for the layoutInflater cast; the FragmentActivity
     * taken by the constructor meets this.
     */
    fun showReportDialog(model: AllPostModel?, type: Int, data: Dialog?) {
        val context = this.context

        val binding = DialogReportBinding.inflate((context as Activity).layoutInflater)

        val reportDialog = Dialog(context)
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        reportDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        reportDialog.setContentView(binding.root)
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // close button or the submit listeners.
        reportDialog.setCancelable(false)

        binding.imageViewClose.setOnClickListener(DialogCloseListener(reportDialog, 0))

        binding.radioGroup.setOnCheckedChangeListener(ReasonRadioListener(type, this, binding))

        // Post reports and blocks show radioOther and hide the free-text reason block; a user
        // report does the opposite.
        if (type == 0) {
            binding.textViewTitle.text = context.getString(R.string.report_content_to_admin)
            binding.textViewMessage.text = context.getString(R.string.title_report_content)
            binding.radioOther.visibility = View.VISIBLE
            binding.linearReason.visibility = View.GONE
        } else if (type == TYPE_BLOCK) {
            binding.textViewTitle.text = context.getString(R.string.block_content_to_admin)
            binding.textViewMessage.text = context.getString(R.string.title_block_content)
            binding.radioOther.visibility = View.VISIBLE
            binding.linearReason.visibility = View.GONE
        } else {
            binding.textViewTitle.text = context.getString(R.string.report_user_to_admin)
            binding.textViewMessage.text = context.getString(R.string.title_report_user)
            binding.radioOther.visibility = View.GONE
            binding.linearReason.visibility = View.VISIBLE
        }

        // A block goes to UserReportClickListener, which sends isBlocked "1" with the author's id.
        binding.buttonReport.setOnClickListener(
            if (type == TYPE_BLOCK) UserReportClickListener(binding, reportDialog, model!!, this, data, AppUtils.getUser()!!)
            else ReportSubmitListener(binding,
                reportDialog, model, this, data, type)
        )

        reportDialog.show()
    }

    /**
     * Redraws only for a logged-in user, then notifies likeListener whatever the user state.
     * model.liked still holds the value from before the toggle (the listener's answer may change
     * it), so the UI shows the new state: liked 0 with count "5" shows 6 and the filled icon;
     * liked 1 with count "1" would give 0, so the count is hidden.
     */
    fun updateLikeState(adapter: PostAdapter, model: AllPostModel, binding: ItemPostBinding, adapterPosition: Int) {
        // With no logged-in user, nothing is redrawn, but likeListener below is still called with
        // the post id.
        val user = AppUtils.getUser()
        if (user != null) {
            when (model.liked) {
                0 -> {
                    binding.textViewLikeCount.visibility = View.VISIBLE
                    binding.imageViewLike.setImageResource(R.drawable.ic_like)

                    AppUtils.startPulseFadeIn(adapter.context, binding.imageViewLikeAnim)

                    binding.textViewLikeCount.text = adapter.context.getString(
                        R.string.total_likes,
                        (AppUtils.formatCount(model.postLikeCount.toLong() + 1L))
                    )
                }
                else -> {
                    binding.imageViewLike.setImageResource(R.drawable.ic_like_heart)

                    AppUtils.startPulseFadeInAlt(adapter.context, binding.imageViewUnLikeAnim)

                    // This parses postLikeCount with no empty check, so the count must be numeric
                    // here. For example, "3" gives 2, while "1" gives 0, which hides the label.
                    if (model.postLikeCount.toLong() - 1L > 0) {
                        binding.textViewLikeCount.text = adapter.context.getString(
                            R.string.total_likes,
                            (AppUtils.formatCount(model.postLikeCount.toLong() - 1L))
                        )
                    } else {
                        binding.textViewLikeCount.visibility = View.GONE
                    }
                }
            }
        }
        // A post without an id is redrawn but never reported to likeListener.
        model.postId?.let {
            adapter.likeListener?.onLikeClicked(adapterPosition, it)
        }
    }

    /**
     * The asset views must already be registered on the NativeAdView, as both ad holders do in
     * init; otherwise the TextView and ImageView casts fail on null.
     */
    fun bindNativeAd(adapter: PostAdapter, nativeAd: NativeAd?, nativeView: NativeAdView) {
        (nativeView.headlineView as TextView).text =
            nativeAd?.headline

        (nativeView.callToActionView as TextView).text =
            nativeAd?.callToAction

        // A missing icon clears the image, which removes the icon a recycled view showed for an
        // earlier ad.
        val i: Drawable?
        if (nativeAd?.icon?.drawable == null) {
            i = null
        } else {
            i = nativeAd.icon?.drawable
        }

        (nativeView.iconView as ImageView).setImageDrawable(i)

        // The icon view is made visible even when it was just cleared to null.
        nativeView.iconView?.visibility = View.VISIBLE

        // With a null ad, the headline, action and icon are still reset above, but the view is not
        // tied to any ad.
        if (nativeAd != null) {
            nativeView.setNativeAd(nativeAd)
        }
    }

    /**
     * Registers the media, headline, call-to-action and icon views with the NativeAdView once per
     * holder, so bindNativeAd only sets content on each bind.
     */
    inner class NativeAdHolder(val binding: UnifiedAdLinearItemBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            binding.nativeAdView.setMediaView(binding.mediaView)
            binding.nativeAdView.setHeadlineView(binding.textViewHeadline)
            binding.nativeAdView.setCallToActionView(binding.textViewAction)
            binding.nativeAdView.setIconView(binding.imageViewIcon)
        }
    }


    /**
     * The same registration as the linear holder, plus FIT_XY scaling on the media view, which
     * stretches ad media to fill the staggered cell.
     */
    inner class NativeMediaHolder(val binding: UnifiedAdStaggeredItemBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            binding.mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
            binding.nativeAdView.setMediaView(binding.mediaView)
            binding.nativeAdView.setHeadlineView(binding.textViewHeadline)
            binding.nativeAdView.setCallToActionView(binding.textViewAction)
            binding.nativeAdView.setIconView(binding.imageViewIcon)
        }
    }
}
