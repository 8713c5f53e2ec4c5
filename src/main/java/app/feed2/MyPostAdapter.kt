/*
 * Feeds a RecyclerView with a mix of user posts, native ads and banner slots. getItemViewType maps
 * each entry to 0 (post), 1 (NativeAd) or 11 (banner placeholder). onCreateViewHolder then picks a
 * card or staggered layout from the isLinear flag, and onBindViewHolder fills the views and wires
 * the click listeners. A scroll listener attached in init records the first visible position and
 * its top offset. Like taps go through DialogClickListener into updateLike, which changes the card
 * at once and then reports to likeListener.
 */
package app.feed2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import config.AdConfig
import app.binding.ItemBannerBinding
import app.binding.ItemPostBinding
import app.binding.StaggeredPostItemBinding
import app.binding.UnifiedAdLinearItemBinding
import app.binding.UnifiedAdStaggeredItemBinding
import app.editor.support.AppUtils
import app.listeners.RefreshListener
import app.listeners.LikeListener
import app.listener.PostActionListener
import app.listeners.PostActionService
import com.ablanco.zoomy.Zoomy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel

/**
 * Lists either posts or ads in one feed. Each entry in items must be a NativeAd, the
 * AdConfig.placeholder object, or a MyPostModel, because binding casts every other entry to
 * MyPostModel.
 */
class MyPostAdapter(
    val context: FragmentActivity,
    var items: MutableList<Any>?,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Companion fields are shared by every adapter instance, so setting a listener on one adapter
     * affects all of them; PopupDeletePostCallback calls deleteListener after it removes a row.
     */
    companion object {
        var deleteListener: PostActionService? = null
        var afterDeleteListener: PostActionListener? = null
    }

    var itemClickListener: RefreshListener? = null
    /**
     * Receives the adapter position and postId from updateLike after each like tap; while it is
     * null, taps change only the visible icon and count.
     */
    var likeListener: LikeListener? = null
    var isEmpty: Boolean = false

    /**
     * Written by the scroll tracker in init: the first visible adapter position, and the top of
     * that item's view in pixels (0 when the view is not found).
     */
    private var lastPosition = 0
    private var scrollOffset = 0
    /**
     * Holds the grid preference as read at construction. When it is true, posts use
     * PostCardHolder, ads use NativeAdHolder and the scroll tracker expects a LinearLayoutManager.
     * When it is false, they use PostListHolder, NativeAdFitHolder and a
     * StaggeredGridLayoutManager.
     */
    private val isLinear = AppUtils.isFeedViewGrid()

    private var linearLayoutManager: LinearLayoutManager? = null
    private var staggeredLayoutManager: StaggeredGridLayoutManager? = null

    init {
        // 1. Define the scroll listener
        val scrollTracker = object : RecyclerView.OnScrollListener() {
            // Runs on every scroll step and reads the manager from the RecyclerView each time, so
            // a manager swapped in after construction is still used if it has the expected type.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val currentLayoutManager = recyclerView.layoutManager

                // The branch is chosen by isLinear, not by the actual manager; if the manager does
                // not match, the safe cast yields null and nothing is recorded.
                if (!isLinear) {
                    // --- Staggered Grid Logic ---
                    val lp = currentLayoutManager as? StaggeredGridLayoutManager ?: return
                    val spanCount = lp.spanCount

                    // findFirstVisibleItemPositions fills one slot per span with that span's first
                    // visible position.
                    val firstPositions = IntArray(spanCount)
                    lp.findFirstVisibleItemPositions(firstPositions)

                    // The smallest position across spans wins; for example, spans reporting 7 and
                    // 6 record 6. minOrNull is null only for an empty array.
                    val firstPos = firstPositions.minOrNull() ?: return


                    // Use the first visible item in the first column for a stable offset
                    val firstView = lp.findViewByPosition(firstPos)
                    // top is measured from the RecyclerView's top edge and is negative when the
                    // item is partly scrolled off; a view that is not laid out gives 0.
                    val currentOffset = firstView?.top ?: 0

                    // Store the first visible position and its focused offset
                    lastPosition = firstPos
                    scrollOffset = currentOffset

                } else {
                    // --- Linear List Logic ---
                    val lp = currentLayoutManager as? LinearLayoutManager ?: run {
                        return
                    }

                    val firstPos = lp.findFirstVisibleItemPosition()
                    if (firstPos < 0) return

                    val firstView = lp.findViewByPosition(firstPos)
                    val currentOffset = firstView?.top ?: 0

                    lastPosition = firstPos
                    scrollOffset = currentOffset
                }
            }
        }

        // 2. Remove the scroll listener before attaching it
        recyclerView.removeOnScrollListener(scrollTracker)

        // 3. Retain the reference to the current LayoutManager
        if (isLinear) {
            // The nullable cast lets a RecyclerView without a layout manager pass as null, but a
            // manager of the other kind throws ClassCastException here. The manager must therefore
            // be set to match isLinear before the adapter is built.
            val lm = recyclerView.layoutManager as LinearLayoutManager?
            linearLayoutManager = lm
        } else {
            val lm = recyclerView.layoutManager as StaggeredGridLayoutManager?
            staggeredLayoutManager = lm

        }
        // 4. Attach the new listener
        recyclerView.addOnScrollListener(scrollTracker)
    }

    inner class BannerAdHolder(val binding: ItemBannerBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)

    inner class NativeAdHolder(val binding: UnifiedAdLinearItemBinding) :
        RecyclerView.ViewHolder(binding.rootView) {
        /**
         * Registers the asset views with the NativeAdView once per holder. bindNativeAd later
         * reads them back through headlineView, callToActionView and iconView and casts them, so
         * each must stay a TextView or ImageView.
         */
        init {
            val adView = binding.nativeAdView

            adView.mediaView = binding.mediaView
            adView.headlineView = binding.textViewHeadline
            adView.callToActionView = binding.textViewAction
            adView.iconView = binding.imageViewIcon
        }
    }

    inner class NativeAdFitHolder(val binding: UnifiedAdStaggeredItemBinding) :
        RecyclerView.ViewHolder(binding.rootView) {
        init {
            val mediaView = binding.mediaView
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)

            val adView = binding.nativeAdView
            adView.mediaView = mediaView
            adView.headlineView = binding.textViewHeadline
            adView.callToActionView = binding.textViewAction
            adView.iconView = binding.imageViewIcon
        }
    }

    inner class PostCardHolder(val binding: ItemPostBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)

    inner class PostListHolder(val binding: StaggeredPostItemBinding) :
        RecyclerView.ViewHolder(binding.rootView)

    /**
     * This reads model.liked as the state before the tap and does not change it. The count and
     * icon change only for a logged-in user; the listener is told afterwards (its answer may change
     * the model), and only when postId is set.
     */
    fun updateLike(model: MyPostModel, binding: ItemPostBinding, adapterPosition: Int) {
        AppUtils.getUser()?.let {

            val likedPost = model.liked
            // A non-zero liked marks the post as liked before the tap, so this branch plays the
            // unlike animation and shows one fewer.
            if (likedPost != 0) {

                binding.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                AppUtils.startPulseFadeInAlt(context, binding.imageViewUnLikeAnim)

                // An empty count reads as 0; any other text must parse as a Long, or toLong throws
                // NumberFormatException.
                var currentLiked =
                    if (model.postLikeCount.isEmpty()) 0L else model.postLikeCount.toLong()
                currentLiked--
                if (currentLiked <= 0) {
                    // For example, a count of "1" drops to 0 and hides the label, while "5" shows
                    // 4. The other path leaves the label's visibility as it was.
                    binding.textViewLikeCount.visibility = View.GONE
                } else {
                    binding.textViewLikeCount.setText(
                        context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(currentLiked)
                        )
                    )
                }

            } else {

                binding.textViewLikeCount.visibility = View.VISIBLE
                binding.imageViewLike.setImageResource(R.drawable.ic_like)
                AppUtils.startPulseFadeIn(context, binding.imageViewLikeAnim)
                var currentLiked =
                    if (model.postLikeCount.isEmpty()) 0L else model.postLikeCount.toLong()
                // Liking shows one more. For example, a count of "5" shows 6, and an empty or
                // "0" count shows 1.
                currentLiked++
                if (currentLiked <= 0) {
                    binding.textViewLikeCount.visibility = View.GONE
                } else {
                    binding.textViewLikeCount.visibility = View.VISIBLE
                    binding.textViewLikeCount.setText(
                        context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(currentLiked)
                        )
                    )
                }

            }
        }
        /**
         * This call sits outside the user check, so it runs whether or not a user is logged in,
         * after the UI changes above.
         */
        model.postId?.let {
            likeListener?.onLikeClicked(adapterPosition, it)
        }
    }

    /**
     * Reads the asset views registered in the holder's init and casts them, so they must exist. A
     * null ad leaves null text and no icon and skips setNativeAd; the icon view is shown even when
     * the ad has no icon.
     */
    private fun bindNativeAd(ad: NativeAd?, apv: NativeAdView) {
        val headyView = apv.headlineView as TextView
        headyView.text = ad?.headline
        val actionView = apv.callToActionView as TextView
        actionView.text = ad?.callToAction

        val icon = ad?.icon
        val imageViewIcon = apv.iconView as ImageView
        imageViewIcon.setImageDrawable(icon?.drawable)
        apv.iconView?.visibility = View.VISIBLE

        ad?.let {
            // Called after the asset views are filled, so the registered views already hold this
            // ad's content when it is attached.
            apv.setNativeAd(it)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val imgPlaceHolderUser = R.drawable.ic_profile_image
        val imgPlaceHolder = R.drawable.no_image_available

        // Each branch handles one holder type. onCreateViewHolder decides which type a position
        // gets, so the casts of items below rely on getItemViewType having returned 0 for posts.
        if (viewHolder is PostCardHolder) {
            val model = items!![position] as MyPostModel
            val holder: PostCardHolder = viewHolder
            val c: Context = context
            val b = holder.binding

            b.textViewFullName.text = model.fullName

            // Adjust visibility based on deletable/more actions
            b.imageViewDelete.visibility = View.VISIBLE
            b.imageViewMore.visibility = View.GONE
            b.imageViewDelete.setOnClickListener(
                PostActionClickListener(
                    c,
                    model,
                    holder
                )
            )

            if (!model.postDescription.isNullOrEmpty()) {
                b.textViewDescription.visibility = View.VISIBLE
                b.textViewDescription.text = model.postDescription
            } else {
                b.textViewDescription.visibility = View.GONE
            }

            val likesText: String
            val textLiked: String
            // The count must be numeric. "0", a negative value or an empty string hides the label;
            // "12", for example, shows the total_likes text with the formatted 12.
            if (model.postLikeCount.isNotEmpty() && model.postLikeCount.toInt() > 0) {
                likesText = AppUtils.formatCount(model.postLikeCount.toLong())
                textLiked = c.getString(R.string.total_likes, likesText)
                b.textViewLikeCount.visibility = View.VISIBLE
                b.textViewLikeCount.text = textLiked
            } else {
                b.textViewLikeCount.visibility = View.GONE
            }


            // liked != 0 shows ic_like here, the reverse of what the tap path sets for the same
            // value. updateLike and DialogClickListener read liked as the state before the tap and
            // show the state after it.
            val likeRes =
                if (model.liked != 0) R.drawable.ic_like else R.drawable.ic_like_heart
            b.imageViewLike.setImageResource(likeRes)
            b.progressBarLoading.visibility = View.VISIBLE

            // Zoom logic
            val imgUrl = model.postImage
            // Zoom and image loading run only when there is an image path, which is prefixed with
            // AdConfig.imgBase.
            if (!imgUrl.isNullOrEmpty()) {

                // The cast holds because context is a FragmentActivity. A double tap on the image
                // runs the same type-0 listener as the like button, so it toggles the like.
                Zoomy.Builder(c as Activity)
                    .target(b.imageViewPost)
                    .enableImmersiveMode(false)
                    .doubleTapListener { view -> DialogClickListener(0, model, holder, this, c).onClick(view) }
                    .animateZooming(true)
                    .register()
                AppUtils.loadImageInto(
                    c,
                    AdConfig.imgBase + imgUrl,
                    b.imageViewPost,
                    imgPlaceHolder,
                )

            } else {
                // A recycled card drops the previous post's picture and zoom.
                Zoomy.unregister(b.imageViewPost)
                AppUtils.loadImageInto(c, imgPlaceHolder, b.imageViewPost, imgPlaceHolder)
            }

            // The user image path is passed as is, without the AdConfig.imgBase prefix used for
            // post images.
            val userUrl: String? = model.userImage
            AppUtils.loadImageInto(
                c,
                userUrl,
                b.imageViewUser,
                imgPlaceHolderUser,
                imgPlaceHolderUser,
            )
            b.imageViewUser.borderWidth = if (!userUrl.isNullOrEmpty()) 1 else 0

            // Like/Share logic
            b.imageViewLike.setOnClickListener(DialogClickListener(0, model, holder, this, c))
            b.imageViewShare.setOnClickListener(PostActionClickListener(model, c, this, 2))
            b.textViewDate.text = model.postDate

            b.textViewTryIt.setOnClickListener(
                MyPostActionListener(
                    this,
                    model
                )
            )
        } else if (viewHolder is PostListHolder) {
            // The staggered item has no empty-image branch: the URL is always built and loaded,
            // and the card's Zoomy, like and delete wiring is absent.
            val model = items!![position] as MyPostModel
            val holder: PostListHolder = viewHolder
            val c: Context = context
            val b = holder.binding

            b.textViewFullName.text = model.fullName
            b.linearLayout.setOnClickListener(PostActionClickListener(this, model, holder, 3))
            val imgUrl = AdConfig.imgBase + model.postImage
            AppUtils.loadImageInto(
                c,
                imgUrl,
                b.imageViewPost,
                imgPlaceHolder,
            )

            val userUrl = model.userImage
            AppUtils.loadImageInto(
                c,
                userUrl,
                b.imageViewUser,
                imgPlaceHolderUser,
                imgPlaceHolderUser,
            )

            b.imageViewUser.borderWidth = if (!userUrl.isNullOrEmpty()) 1 else 0
            b.textViewDate.text = model.postDate

        } else if (viewHolder is NativeAdHolder) {
            val adHolder = viewHolder
            if (isLinear) {
                // Reads the item at bindingAdapterPosition rather than the position argument; the
                // nullable cast accepts null but throws for any entry that is not an ad.
                val ad = items!![adHolder.bindingAdapterPosition] as NativeAd?
                bindNativeAd(ad, adHolder.binding.nativeAdView)
            } else {
                adHolder.binding.nativeAdView.visibility = View.GONE
            }
        } else if (viewHolder is NativeAdFitHolder) {
            val adHolder = viewHolder

            val ad = items!![adHolder.bindingAdapterPosition] as NativeAd?
            bindNativeAd(ad, adHolder.binding.nativeAdView)
            adHolder.binding.nativeAdView.visibility = View.VISIBLE

        } else if (viewHolder is BannerAdHolder) {
            // load the banner ad
            val bannerAdHolder = viewHolder.binding.googleAdView
            // A fresh request is built and loaded on every bind, so a recycled or rebound banner
            // row loads a new ad each time.
            val adRequest = AdRequest.Builder().build()
            bannerAdHolder.loadAd(adRequest)
        }
    }


    @SuppressLint("VisibleForTests")
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Any entry that is neither a NativeAd nor the placeholder, such as a MyPostModel, gets 0 and
     * is later cast to MyPostModel in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items!![position]
        return when {
            item is NativeAd -> 1
            // The banner is matched by identity (===), not equality, so only the shared
            // AdConfig.placeholder object becomes a banner row.
            item === AdConfig.placeholder -> 11
            else -> 0
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val isFeedViewGrid = isLinear
        return when (viewType) {
            1 -> if (isFeedViewGrid) {
                NativeAdHolder(
                    UnifiedAdLinearItemBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                )
            } else {
                NativeAdFitHolder(
                    UnifiedAdStaggeredItemBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                )
            }

            11 -> {
                BannerAdHolder(
                    ItemBannerBinding.inflate(
                        LayoutInflater.from(viewGroup.context), viewGroup, false
                    )
                )
            }

            else -> {
                val inflater = LayoutInflater.from(viewGroup.context)
                if (isFeedViewGrid) {
                    PostCardHolder(ItemPostBinding.inflate(inflater, viewGroup, false))
                } else {
                    PostListHolder(StaggeredPostItemBinding.inflate(inflater, viewGroup, false))
                }
            }
        }
    }
}
