/*
 * Shows the posts fetched for the current user's uid in a pull-to-refresh list, mixes native ads
 * or placeholder items among them, and switches between content, no-internet, no-data and
 * login-required panels. A refresh clears the shared posts and nativeAds lists and the counters.
 * fetchPosts then calls the API in lifecycleScope, and showPosts appends the returned posts as
 * MyPostModel items. renderPosts loads ads one at a time, calling itself with a higher attempt
 * count after each success or failure until AdConfig.nativeAdCount is reached. It then places the
 * ads and hands the list to MyPostAdapter, which shares the posts list, so each change needs a
 * notify call. binding is set in onCreateView and read with !! by the other methods, so they rely
 * on it being set.
 */
package app.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.Post
import com.callavex.princess.fashion.dress.montage.editor.models.PostData
import com.callavex.princess.fashion.dress.montage.editor.utils.views.WrapContentLinearLayoutManager
import kotlinx.coroutines.launch
import app.binding.CreateCardBinding
import app.binding.LoginCardBinding
import app.binding.MyPostBinding
import app.binding.TryAgainCardBinding
import config.AdConfig
import app.editor.support.AppUtils
import app.feed2.MyPostAdapter
import app.gallery.RewardedAdFragment
import app.listeners.PostActionService
import app.viewmodel.UserViewModel
import ads.AdManager

/**
 * onCreateView registers it as the SwipeRefreshLayout's refresh listener, and onViewCreated
 * assigns it to MyPostAdapter.deleteListener.
 */
class MyPostFragment : RewardedAdFragment(), SwipeRefreshLayout.OnRefreshListener, PostActionService {
    companion object {
        const val ZERO = 0
    }

    val viewModel by activityViewModels<UserViewModel>()
    private val loginObserver = LoginObserver(this)
    var adapter: MyPostAdapter? = null
    var binding: MyPostBinding? = null

    /**
     * Reset to 0 on each refresh; fetchPosts takes its offset as a separate argument.
     */
    var pageOffset = 0

    /**
     * Tells whether the RecyclerView of the current binding already has its layout manager and
     * adapter; onCreateView clears it and renderPosts sets it.
     */
    var layoutManagerSet = false
    /**
     * Size of posts after the last render. While it is 0, an empty or failed response switches to
     * the no-data panel, but once content has been shown a later empty result leaves it on screen.
     */
    var loadedItemCount = 0
    /**
     * Holds posts.size just after the last ad placed at a spaced position, or 0 since the last
     * refresh. renderPosts places the next ad that way only after at least 5 more items.
     */
    var itemsAtLastAd = 0
    var pendingRefresh = false

    /**
     * State codes for showState; any other value leaves the panels unchanged.
     */
    val stateContent = 1
    val stateNoInternet = 2
    val stateNoData = 3
    val stateLoginRequired = 4
    /**
     * Holds the ads loaded during the current renderPosts pass; they are moved into posts and the
     * list is cleared once the pass finishes.
     */
    val nativeAds = ArrayList<NativeAd>()
    /**
     * Shared with MyPostAdapter by reference and holds MyPostModel items, NativeAd objects and
     * AdConfig.placeholder entries. onRefresh empties it and showPosts appends to it.
     */
    val posts = ArrayList<Any>()

    /**
     * Without a network connection nothing is sent, the spinner stops and the no-internet panel
     * replaces the list. Otherwise the delete runs in lifecycleScope through DeletePostCoroutine.
     */
    override fun deletePost(postId: String?, userId: String?, socialId: String?) {
        val activity = requireActivity()
        if (AppUtils.isNetworkAvailable(activity)) {
            // A delete with a null or empty post id is ignored without any message.
            if (!postId.isNullOrEmpty()) {
                // Null user or social ids are sent as empty strings, while post_id must be
                // non-empty to get this far.
                val params = HashMap<String, String>().apply { put("post_id", postId); put("user_id", userId.orEmpty()); put("social_id", socialId.orEmpty()) }
                lifecycleScope.launch(block = DeletePostCoroutine(params, this@MyPostFragment))
            }
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            showState(stateNoInternet)
        }
    }

    /**
     * Binds the layout by hand. Each required child is looked up in turn, and the first missing
     * one raises a NullPointerException naming its resource, so no partial binding is ever stored.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_post, container, false)
        view.apply {
            val layoutLoginFirst = ViewBindings.findChildViewById<View>(this, R.id.layoutLoginFirst)
            if (layoutLoginFirst != null) {
                val loginCard = LoginCardBinding.bind(layoutLoginFirst)
                val layoutNoData = ViewBindings.findChildViewById<View>(this, R.id.layoutNoData)
                if (layoutNoData != null) {
                    val createCard = CreateCardBinding.bind(layoutNoData)
                    val layoutNoInternet = ViewBindings.findChildViewById<View>(this, R.id.layoutNoInternet)
                    if (layoutNoInternet != null) {
                        val tryAgainCard = TryAgainCardBinding.bind(layoutNoInternet)
                        val linearProgress = ViewBindings.findChildViewById<LinearLayout>(this, R.id.linearProgress)
                        if (linearProgress != null) {
                            // progressBar is only checked for presence and is not kept in the
                            // binding.
                            if (ViewBindings.findChildViewById<View>(this, R.id.progressBar) != null) {
                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(this, R.id.recyclerView)
                                if (recyclerView != null) {
                                    val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(this, R.id.swipeRefreshLayout)
                                    if (swipeRefreshLayout != null) {
                                        // A new view needs its own layout manager and adapter.
                                        layoutManagerSet = false
                                        binding = MyPostBinding(
                                            this as FrameLayout,
                                            loginCard,
                                            createCard,
                                            tryAgainCard,
                                            linearProgress,
                                            recyclerView,
                                            swipeRefreshLayout
                                        )
                                        swipeRefreshLayout.setOnRefreshListener(this@MyPostFragment)
                                        // The spinner starts at once because onViewCreated begins
                                        // the first load.
                                        binding!!.swipeRefreshLayout.isRefreshing = true
                                        // Each card passes its own index to PostListClickListener:
                                        // 0 for the login card, 1 for the create card and 2 for
                                        // the try-again card.
                                        binding!!.layoutLoginFirst.cardViewLogin.setOnClickListener(
                                            PostListClickListener(this@MyPostFragment, 0))
                                        binding!!.layoutNoData.cardViewCreate.setOnClickListener(
                                            PostListClickListener(this@MyPostFragment, 1))
                                        binding!!.layoutNoInternet.cardViewTryAgain.setOnClickListener(
                                            PostListClickListener(this@MyPostFragment, 2))
                                        return binding!!.root
                                    } else {
                                        throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.swipeRefreshLayout)))
                                    }
                                } else {
                                    throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.recyclerView)))
                                }
                            } else {
                                throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.progressBar)))
                            }
                        } else {
                            throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.linearProgress)))
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.layoutNoInternet)))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.layoutNoData)))
                }
            } else {
                throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.layoutLoginFirst)))
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefresh() {
        // Each reload asks renderPosts for one ad, unless other code changes this shared AdConfig
        // value afterwards.
        AdConfig.nativeAdCount = 1
        val activity = requireActivity()
        if (AppUtils.isNetworkAvailable(activity)) {
            binding!!.swipeRefreshLayout.isRefreshing = true
            val currentUser = AppUtils.getUser()
            if (posts.size > 0) {
                posts.clear()
            }
            if (nativeAds.size > 0) {
                nativeAds.clear()
            }
            adapter?.notifyDataSetChanged()
            pageOffset = 0
            itemsAtLastAd = 0
            loadedItemCount = 0
            // Without a current user, nothing is fetched; the spinner stops and the login panel is
            // shown instead.
            if (currentUser != null) {
                val uid = currentUser.uid!!
                fetchPosts(uid, "0")
                return
            }
            binding!!.swipeRefreshLayout.isRefreshing = false
            showState(stateLoginRequired)
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            showState(stateNoInternet)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume with the same LoginObserver, which LiveData adds only once per
        // view.
        viewModel.loginState.observe(viewLifecycleOwner, loginObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("MyPost")
        // This is set on MyPostAdapter itself rather than on one adapter instance, so the most
        // recently created fragment receives the callbacks.
        MyPostAdapter.deleteListener = this
        onRefresh()
    }

    /**
     * Hides the panels that don't belong to the given state, shows the one that does and starts
     * its animation. The no-internet branch returns early because the final line would hide its
     * own panel. The content, no-data and login branches all reach that line and hide it.
     */
    fun showState(state: Int) {
        if (state == stateContent) {
            binding!!.recyclerView.visibility = View.VISIBLE
            binding!!.layoutLoginFirst.linearLayout.visibility = View.GONE
            binding!!.layoutNoData.linearLayout.visibility = View.GONE
        } else {
            if (state == stateNoInternet) {
                binding!!.recyclerView.visibility = View.GONE
                binding!!.layoutLoginFirst.linearLayout.visibility = View.GONE
                binding!!.layoutNoData.linearLayout.visibility = View.GONE
                binding!!.layoutNoInternet.linearLayout.visibility = View.VISIBLE
                val activity = requireActivity()
                val imageViewNoInternetAnim = binding!!.layoutNoInternet.imageViewNoInternetAnim

                AppUtils.playAnimatedDrawable(activity, imageViewNoInternetAnim, R.drawable.anim_no_internet)
                return
            } else if (state == stateNoData) {
                binding!!.recyclerView.visibility = View.GONE
                binding!!.layoutLoginFirst.linearLayout.visibility = View.GONE
                binding!!.layoutNoData.linearLayout.visibility = View.VISIBLE
                val activity = requireActivity()
                val imageView = binding!!.layoutNoData.imageView

                AppUtils.playAnimatedDrawable(activity, imageView, R.drawable.anim_my_creation_gallery)
            } else {
                if (state != stateLoginRequired) return
                binding!!.recyclerView.visibility = View.GONE
                binding!!.layoutLoginFirst.linearLayout.visibility = View.VISIBLE
                val activity = requireActivity()
                val imageViewLoginAnim = binding!!.layoutLoginFirst.imageViewLoginAnim

                AppUtils.playAnimatedDrawable(activity, imageViewLoginAnim, R.drawable.anim_login_first)
                binding!!.layoutNoData.linearLayout.visibility = View.GONE
            }
        }
        binding!!.layoutNoInternet.linearLayout.visibility = View.GONE
    }

    /**
     * attempt counts the ad loads made so far in this pass. While it is below
     * AdConfig.nativeAdCount, one native ad is requested, and its callback calls renderPosts again
     * with attempt + 1 on success or failure. Once the count is reached, the ads are placed, or
     * placeholders if none loaded, and the list is shown.
     */
    fun renderPosts(attempt: Int) {
        if (!isAdded) return
        if (attempt >= AdConfig.nativeAdCount) {
            if (nativeAds.isNotEmpty()) {
                try {
                    for (commonNative in nativeAds) {
                        // Spacing rule: an ad goes 3 items before the end once at least 5 items
                        // have been added since the last spaced ad; otherwise it is appended. For
                        // example, with 8 posts and itemsAtLastAd 0, the ad lands at index 5, the
                        // list grows to 9 and itemsAtLastAd becomes 9, so the next spaced ad needs
                        // a size of 14.
                        if ((itemsAtLastAd == 0 && posts.size >= 5)
                            || (posts.size - itemsAtLastAd >= 5)) {
                            val insertPos = posts.size - 3
                            posts.add(insertPos, commonNative)
                            itemsAtLastAd = posts.size
                        } else {
                            posts.add(posts.size, commonNative)
                        }
                    }
                } catch (_: Exception) {}
                if (nativeAds.size > 0) {
                    nativeAds.size
                    // Clearing here stops the next pass from placing the same ads again.
                    nativeAds.clear()
                }
            } else {
                // When no ad loaded, nativeAdCount placeholders are placed with the same spacing
                // rule instead.
                for (i in 0 until AdConfig.nativeAdCount) {
                    if ((itemsAtLastAd == 0 && posts.size >= 5)
                        || (posts.size - itemsAtLastAd >= 5)) {
                        posts.add(posts.size - 3, AdConfig.placeholder)
                        itemsAtLastAd = posts.size
                    } else {
                        posts.add(posts.size, AdConfig.placeholder)
                    }
                }
            }
            if (posts.size > 0) {
                loadedItemCount = posts.size
                if (isAdded) {
                    // When AppUtils.isFeedViewGrid returns true, the linear layout manager is used
                    // with a view cache of 20. When it returns false, a two-column staggered grid
                    // is used with a cache of 200.
                    val isList = AppUtils.isFeedViewGrid()
                    binding!!.linearProgress.visibility = View.GONE
                    loadedItemCount = posts.size
                    if (posts.size > 0) {
                        showState(stateContent)
                        binding!!.swipeRefreshLayout.isRefreshing = false
                        // The layout manager and adapter are built only once per view. The
                        // adapter keeps the posts list itself, so later pages and refreshes reach
                        // it through notifyDataSetChanged instead of a new adapter.
                        if (!layoutManagerSet) {
                            layoutManagerSet = true
                            val activity = requireActivity()
                            val layoutManager = if (isList) {
                                WrapContentLinearLayoutManager(getActivity())
                            } else {
                                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            }
                            binding!!.recyclerView.layoutManager = layoutManager
                            adapter = MyPostAdapter(activity, posts, binding!!.recyclerView)
                            binding!!.recyclerView.adapter = adapter
                            binding!!.recyclerView.setItemViewCacheSize(if (isList) 20 else 200)
                            // With no item animator, the full notifyDataSetChanged calls redraw
                            // the list without change animations.
                            binding!!.recyclerView.itemAnimator = null
                        }
                        adapter?.let { adapter ->
                            adapter.notifyDataSetChanged()
                            adapter.isEmpty = false
                        }
                        // New PostActionHandler objects are assigned on every render, replacing
                        // the previous ones.
                        adapter?.itemClickListener = PostActionHandler(this)
                        adapter?.likeListener = PostActionHandler(this)
                    } else {
                        showState(stateNoData)
                    }
                }
            } else {
                binding!!.swipeRefreshLayout.isRefreshing = false
                // The no-data panel appears here only if nothing had been shown before.
                if (loadedItemCount <= 0) {
                    showState(stateNoData)
                }
            }
        } else {
            // The ad unit id comes from AdManager under the key native_ad_id.
            val adId = AdManager.getAdId(requireActivity(), "native_ad_id")
            // With no configured ad id, the posts already added are rendered as after a failed ad.
            if (adId.isEmpty()) return renderPosts(attempt + 1)

            try {
                // Each attempt builds a new AdLoader and loads one ad. The recursion in its
                // callbacks, not a loop, moves on to the next attempt, so the ads load one after
                // another.
                AdLoader.Builder(requireActivity(), adId)
                    .forNativeAd {
                        nativeAds.add(it)
                        renderPosts(attempt + 1)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            renderPosts(attempt + 1)
                        }
                    }).build()
                    .apply { loadAd(AdManager.buildAdRequest()) }

            } catch (_: Exception) {
            }
        }
    }

    /**
     * Does nothing while the fragment is detached. It sends user_id and the offset as list_count,
     * and the result is handled in lifecycleScope, which is cancelled with the fragment's
     * lifecycle.
     */
    fun fetchPosts(uid: String, offset: String) {
        if (!isAdded) return
        val params = HashMap<String, String>()
        params["user_id"] = uid
        params["list_count"] = offset
        lifecycleScope.launch {
            showPosts(fetchPostData(params))
        }
    }

    /**
     * Returns null, rather than throwing, when ApplicationClass.apiClient is unset or the request
     * fails.
     */
    private suspend fun fetchPostData(body: HashMap<String, String>): PostData? {
        return try {
            val api = ApplicationClass.apiClient ?: return null
            api.fetchUserPost(body)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null result covers both a missing API client and a failed call, and shows a generic error.
     * It, a successful response with an empty post list and any other code end the refresh alike.
     */
    private fun showPosts(result: PostData?) {
        if (!isAdded) return
        if (result == null) {
            showErrorMessage(getString(R.string.something_went_wrong))
            binding!!.swipeRefreshLayout.isRefreshing = false
            binding!!.linearProgress.visibility = View.GONE
            if (loadedItemCount <= 0) showState(stateNoData)
        } else if (AppUtils.isOne(result.responseCode)) {
            val post : List<Post>? = result.post
            if (post != null && post.isNotEmpty()) {
                for (i in post.indices) {
                    // Each Post is copied field by field into a MyPostModel in constructor order.
                    val feedModel = MyPostModel(
                        post.get(i).postId,
                        post.get(i).postImage,
                        post.get(i).postLikeCount,
                        post.get(i).postDescription,
                        post.get(i).userId,
                        post.get(i).imageAppUrl,
                        post.get(i).createdDate,
                        post.get(i).fullName,
                        post.get(i).userImage,
                        post.get(i).liked,
                        post.get(i).reaction,
                        post.get(i).reactionsAll,

                        post.get(i).postDate,
                        post.get(i).appName
                    )
                    posts.add(feedModel)
                }
                renderPosts(0)
            } else {
                binding!!.swipeRefreshLayout.isRefreshing = false
                binding!!.linearProgress.visibility = View.GONE
                if (loadedItemCount <= 0) showState(stateNoData)
            }
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            binding!!.linearProgress.visibility = View.GONE
            if (loadedItemCount <= 0) {
                showState(stateNoData)
            }
        }
    }
}
