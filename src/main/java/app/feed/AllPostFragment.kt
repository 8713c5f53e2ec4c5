/*
 * Shows a pull-to-refresh feed of posts fetched from the API, with native ads mixed into the same
 * list. onCreateView binds the layout and starts onRefresh, which clears the shared state and
 * calls fetchPosts. fetchPosts runs the request in a coroutine and appends the posts. It then
 * calls loadPosts(0), which requests native ads one at a time, inserts them (or placeholders)
 * among the posts and hands the list to PostAdapter. posts, nativeAds, lastAdIndex, postCount and
 * layoutManagerSet are shared by these steps, and showState switches which layout is visible.
 */
package app.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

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
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.PostData
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.utils.views.WrapContentLinearLayoutManager

import kotlinx.coroutines.launch

import app.binding.CreateCardBinding
import app.binding.FragmentAllPostBinding
import app.binding.LoginCardBinding
import app.binding.TryAgainCardBinding
import app.editor.support.AppUtils
import app.feed2.PostAdapter
import app.feed2.MyPostAdapter
import app.gallery.RewardedAdFragment
import ads.AdManager
import config.AdConfig
import app.listener.PostActionListener

class AllPostFragment : RewardedAdFragment(), SwipeRefreshLayout.OnRefreshListener,
    PostActionListener {

    /**
     * Assigned only in onCreateView, so onRefresh and the rest must not run before it; earlier
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAllPostBinding
    var postAdapter: PostAdapter? = null

    /**
     * Collects the ads loaded during one loadPosts chain; they are moved into posts and the list
     * is emptied once the chain ends.
     */
    private val nativeAds: ArrayList<NativeAd> = ArrayList()
    /**
     * Holds AllPostModel items, NativeAd objects and AdConfig.placeholder together. It is handed
     * to PostAdapter when the adapter is built, and each later change is followed by
     * notifyDataSetChanged.
     */
    val posts: ArrayList<Any> = ArrayList()
    private var loadedCount = 0
    /**
     * Reset for every new view in onCreateView, so the next loadPosts attaches a layout manager
     * and adapter to the new RecyclerView.
     */
    var layoutManagerSet = false
    /**
     * List size right after the last ad placed inside the posts; the next inner ad must wait until
     * five more items follow it.
     */
    private var lastAdIndex = START_INDEX
    /**
     * List size after the last completed load; zero means nothing is shown, so errors switch to
     * the no-data layout.
     */
    private var postCount = 0

    /**
     * Restarts the feed from the beginning with list_count "0", using the signed-in user's uid or
     * "0" when nobody is signed in.
     */
    override fun onPostDeleted() {
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            binding.swipeRefreshLayout.isRefreshing = true
            val currentUser = AppUtils.getUser()
            // Unlike onRefresh, this does not reset AdConfig.nativeAdCount, and without a network
            // it shows only a toast. The adapter is told of the clearing at once, as in onRefresh.
            if (posts.isNotEmpty()) posts.clear()
            if (nativeAds.isNotEmpty()) nativeAds.clear()
            postAdapter?.notifyDataSetChanged()
            loadedCount = START_INDEX
            lastAdIndex = START_INDEX
            postCount = START_INDEX
            if (currentUser != null) {
                fetchPosts(currentUser.uid, "0")
            } else {
                fetchPosts("0", "0")
            }
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
            AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
        }
    }

    /**
     * Codes passed to showState.
     */
    private val stateContent = 1
    private val stateNoInternet = 2
    private val stateNoData = 3

    companion object {
        private const val START_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Each lookup below runs only if the previous view was found, and missingId moves forward
        // before each one. A missing view therefore falls through to the throw with the id of the
        // first view not found.
        val view = inflater.inflate(R.layout.fragment_all_post, container, false)
        // Binds the layout by hand; the id of the first missing view is reported
        var missingId = R.id.layoutLoginFirst
        val loginView = ViewBindings.findChildViewById<View>(view, R.id.layoutLoginFirst)
        if (loginView != null) {
            val loginCard = LoginCardBinding.bind(loginView)
            missingId = R.id.layoutNoData
            val noDataView = ViewBindings.findChildViewById<View>(view, R.id.layoutNoData)
            if (noDataView != null) {
                val noDataCard = CreateCardBinding.bind(noDataView)
                missingId = R.id.layoutNoInternet
                val noInternetView = ViewBindings.findChildViewById<View>(view, R.id.layoutNoInternet)
                if (noInternetView != null) {
                    val noInternetCard = TryAgainCardBinding.bind(noInternetView)
                    missingId = R.id.linearProgress
                    val linearProgress =
                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearProgress)
                    if (linearProgress != null) {
                        missingId = R.id.progressBar
                        if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) != null) {
                            missingId = R.id.recyclerView
                            val recyclerView =
                                ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                            if (recyclerView != null) {
                                missingId = R.id.swipeRefreshLayout
                                val swipeRefreshLayout =
                                    ViewBindings.findChildViewById<SwipeRefreshLayout>(
                                        view,
                                        R.id.swipeRefreshLayout
                                    )
                                if (swipeRefreshLayout != null) {
                                    // A new view needs its own layout manager and adapter.
                                    layoutManagerSet = false
                                    // The root must be a FrameLayout, or the cast throws
                                    // ClassCastException.
                                    binding = FragmentAllPostBinding(
                                        view as FrameLayout,
                                        loginCard,
                                        noDataCard,
                                        noInternetCard,
                                        linearProgress,
                                        recyclerView,
                                        swipeRefreshLayout
                                    )

                                    (binding.swipeRefreshLayout).setOnRefreshListener(this)
                                    binding.swipeRefreshLayout.isRefreshing = true
                                    // Refreshing here needs binding to be set first, since
                                    // onRefresh touches the swipe layout and showState.
                                    onRefresh()

                                    binding.layoutLoginFirst.cardViewLogin.setOnClickListener {
                                        (requireActivity() as? MainActivity)?.showLoginOptions()
                                    }

                                    return binding.rootLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of that id goes into the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefresh() {
        // With a count of one, loadPosts requests one native ad per refresh. The value lives in
        // AdConfig, so it holds until something else changes it.
        AdConfig.nativeAdCount = 1
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            binding.swipeRefreshLayout.isRefreshing = true
            val currentUser = AppUtils.getUser()
            if (posts.isNotEmpty()) posts.clear()
            if (nativeAds.isNotEmpty()) nativeAds.clear()
            postAdapter?.notifyDataSetChanged()
            loadedCount = START_INDEX
            lastAdIndex = START_INDEX
            postCount = START_INDEX
            // Exceptions thrown while starting the fetch are swallowed. One example is the
            // non-null assertion on uid in fetchPosts.
            try {
                if (currentUser != null) {
                    fetchPosts(currentUser.uid, "0")
                } else {
                    fetchPosts("0", "0")
                }
            } catch (e: Exception) {
                //ignore
            }
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
            AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
            // Only this path shows the no-internet layout; onPostDeleted shows just the toast.
            showState(stateNoInternet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("AllPost")
        // Sets afterDeleteListener through the class name, so one shared reference points at this
        // fragment.
        MyPostAdapter.afterDeleteListener = this
    }

    // Shows the list or one of the no-internet, no-data and login layouts
    private fun showState(state: Int) {
        // The no-internet branch returns early and keeps its layout visible. The other matched
        // branches fall through to the final line that hides it. An unknown state returns without
        // changing any visibility.
        when (state) {
            stateContent -> {
                binding.recyclerView.visibility = View.VISIBLE
                binding.layoutLoginFirst.linearLayout.visibility = View.GONE
                binding.layoutNoData.linearLayout.visibility = View.GONE
            }

            stateNoInternet -> {
                binding.recyclerView.visibility = View.GONE
                binding.layoutLoginFirst.linearLayout.visibility = View.GONE
                binding.layoutNoData.linearLayout.visibility = View.GONE
                binding.layoutNoInternet.linearLayout.visibility = View.VISIBLE
                AppUtils.playAnimatedDrawable(
                    requireActivity(),
                    binding.layoutNoInternet.imageViewNoInternetAnim,
                    R.drawable.anim_no_internet
                )
                return
            }

            stateNoData -> {
                binding.recyclerView.visibility = View.GONE
                binding.layoutLoginFirst.linearLayout.visibility = View.GONE
                binding.layoutNoData.linearLayout.visibility = View.VISIBLE
                AppUtils.playAnimatedDrawable(
                    requireActivity(),
                    binding.layoutNoData.imageView,
                    R.drawable.anim_my_creation_gallery
                )
            }

            // Shows the login card, plays its animation and hides the list and the no-data layout.
            4 -> {
                binding.recyclerView.visibility = View.GONE
                binding.layoutLoginFirst.linearLayout.visibility = View.VISIBLE
                AppUtils.playAnimatedDrawable(
                    requireActivity(),
                    binding.layoutLoginFirst.imageViewLoginAnim,
                    R.drawable.anim_login_first
                )
                binding.layoutNoData.linearLayout.visibility = View.GONE
            }

            else -> return
        }
        binding.layoutNoInternet.linearLayout.visibility = View.GONE
    }

    // Loads native ads one after another, then mixes them into the post list
    private fun loadPosts(index: Int) {
        // The chain resumes from ad callbacks, so the fragment may be detached by then; detached
        // calls stop here.
        if (!isAdded) return
        if (index >= AdConfig.nativeAdCount) {//this is the last ad
            if (nativeAds.isNotEmpty()) {
                try {
                    nativeAds.forEach {
                        // Example: with 10 posts and lastAdIndex 0, the first ad goes in at index
                        // 7. The size becomes 11 and lastAdIndex becomes 11. A second ad then
                        // finds 11 − 11 = 0 items since the last one and is appended at index 11.
                        if (lastAdIndex == START_INDEX && posts.size >= 5) {
                            posts.add(posts.size - 3, it)
                            lastAdIndex = posts.size
                        } else if (posts.size - lastAdIndex >= 5) {
                            posts.add(posts.size - 3, it)
                            lastAdIndex = posts.size
                        } else {
                            posts.add(posts.size, it)
                        }
                    }
                } catch (e: Exception) {
                }
                // Emptied so the same ads are not inserted again on the next chain.
                if (nativeAds.size > 0)
                    nativeAds.clear()
            } else {
                // When no ad arrived, the same spacing rules place AdConfig.nativeAdCount
                // placeholders instead.
                repeat(AdConfig.nativeAdCount) {
                    if (lastAdIndex == START_INDEX && posts.size >= 5) {
                        posts.add(posts.size - 3, AdConfig.placeholder)
                        lastAdIndex = posts.size
                    } else if (posts.size - lastAdIndex >= 5) {
                        posts.add(posts.size - 3, AdConfig.placeholder)
                        lastAdIndex = posts.size
                    } else {
                        posts.add(posts.size, AdConfig.placeholder)
                    }
                }
            }

            if (posts.size > 0) {
                // Recording the size marks that content is on screen, so later errors keep the
                // list instead of showing no-data.
                postCount = posts.size
                if (!isAdded) return
                val isGrid = AppUtils.isFeedViewGrid()
                binding.linearProgress.visibility = View.GONE
                if (posts.isNotEmpty()) {
                    showState(stateContent)
                    binding.swipeRefreshLayout.isRefreshing = false

                    // The layout manager and adapter are created once per view. Later passes only
                    // notify the adapter.
                    if (!layoutManagerSet) {
                        layoutManagerSet = true
                        // When isFeedViewGrid returns true, the list uses
                        // WrapContentLinearLayoutManager with a view cache of 20. Otherwise it
                        // uses a two-column vertical staggered grid with a cache of 200.
                        binding.recyclerView.layoutManager =
                            if (isGrid) WrapContentLinearLayoutManager(activity) else StaggeredGridLayoutManager(
                                2, StaggeredGridLayoutManager.VERTICAL
                            )
                        postAdapter = PostAdapter(
                            requireActivity(), posts, binding.recyclerView
                        )
                        binding.recyclerView.adapter = postAdapter
                        binding.recyclerView.setItemViewCacheSize(if (isGrid) 20 else 200)
                        // With no item animator, notifyDataSetChanged redraws the list without
                        // change animations.
                        binding.recyclerView.itemAnimator = null
                    }
                    postAdapter?.notifyDataSetChanged()
                    postAdapter?.loading = false
                    // Listeners are set again on every pass, each with a new PostActionListener.
                    postAdapter!!.refreshListener = app.feed.PostActionListener(this)
                    postAdapter?.likeListener = app.feed.PostActionListener(this)
                    postAdapter?.moreListener = app.feed.PostActionListener(this)
                } else {
                    showState(stateNoData)
                }
                return
            } else {
                // An empty list after the chain only stops the spinner. The no-data layout appears
                // only when no earlier load filled the list.
                binding.swipeRefreshLayout.isRefreshing = false
                if (postCount <= 0) {
                    showState(stateNoData)
                }
            }
            return
        }

        // Reads the unit id stored under the key "native_ad_id".
        val adUnitId =
            AdManager.getAdId(requireActivity(), "native_ad_id")
        // Without an ad id the chain goes on as after a failed ad, so the posts are still shown.
        if (adUnitId.isEmpty()) return loadPosts(index + 1)
        try {
            // Each loaded ad is added and triggers the next index, and a failed ad also triggers
            // it. So ads are requested strictly one after another, and the list is built only
            // after the last one answers.
            val adLoader = AdLoader.Builder(requireActivity(), adUnitId)
                .forNativeAd {
                    nativeAds.add(it)
                    loadPosts(index + 1)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        loadPosts(index + 1)
                    }
                })
                .build()
            val adRequest = AdManager.buildAdRequest()
            adLoader.loadAd(adRequest)
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * Any exception from the superclass's onDestroy is swallowed.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * uid must not be null: the assertion throws NullPointerException before any request starts.
     * Both callers pass "0" as list_count.
     */
    private fun fetchPosts(uid: String?, list_count: String) {
        if (!isAdded) return
        val params = HashMap<String, String>()
        params["user_id"] = uid!!
        params["list_count"] = list_count
        // The request runs in lifecycleScope, so it is cancelled when the fragment's lifecycle
        // ends.
        lifecycleScope.launch {
            var res: PostData? = null
            try {
                // A null apiClient or a thrown error leaves res null, which is shown as a generic
                // error.
                res = ApplicationClass.apiClient?.fetchPost(params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The fragment may have been detached while the request was running; nothing below
            // runs in that case.
            if (!isAdded) return@launch
            // On failure, posts already on screen stay. The no-data layout replaces them only when
            // postCount is zero, as it is right after a refresh.
            if (res == null) {
                showErrorMessage(getString(R.string.something_went_wrong))
                binding.swipeRefreshLayout.isRefreshing = false
                binding.linearProgress.visibility = View.GONE
                if (postCount <= 0) showState(stateNoData)
                return@launch
            }
            // Only when AppUtils.isOne accepts the response code is the body's post list read.
            if (AppUtils.isOne(res.responseCode)) {
                val list = res.post
                // A successful response with an empty list adds nothing and starts no ad load; it
                // ends the refresh like a failed one.
                if (!list.isNullOrEmpty()) {
                    // New items are appended after any posts already in the list, with each server
                    // field copied into an AllPostModel in the order shown.
                    list.forEach {
                        posts.add(
                            AllPostModel(
                                it.postId,
                                it.postImage,
                                it.postLikeCount,
                                it.postDescription,
                                it.userId,
                                it.imageAppUrl,
                                it.createdDate,
                                it.fullName,
                                it.userImage,
                                it.liked,
                                it.reaction,
                                it.reactionsAll,
                                it.postDate,
                                it.appName
                            )
                        )
                    }
                    // Starts the ad chain at index 0. The chain ends in loadPosts' final pass,
                    // which fills the RecyclerView and stops the refresh indicator.
                    loadPosts(START_INDEX)
                } else {
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.linearProgress.visibility = View.GONE
                    if (postCount <= 0) showState(stateNoData)
                }
            } else {
                // The server's responseMsg goes through AppUtils.orDefaultMessage before it is
                // shown, and the refresh then ends as on a failed request.
                showErrorMessage(AppUtils.orDefaultMessage(requireContext(), res.responseMsg))
                binding.swipeRefreshLayout.isRefreshing = false
                binding.linearProgress.visibility = View.GONE
                if (postCount <= 0) {
                    showState(stateNoData)
                }
            }
        }
    }
}
