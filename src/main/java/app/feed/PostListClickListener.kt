/*
 * Handles clicks on the my-posts screen, with actionIndex fixed at construction. Index 0 shows
 * login options. Index 1 gives a signed-in user notifyHomeFragment(1) when the app pictures folder
 * has no PNG files and notifyHomeFragment(3) otherwise, and shows login options to anyone else.
 * Any other index reloads from the first page: it starts the refresh spinner, then either resets
 * paging and fetches posts, or stops the spinner and shows the no-internet or login-required
 * state.
 */
package app.feed

import android.view.View
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class PostListClickListener(
    private val fragment: MyPostFragment,
    private val actionIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionIndex) {
            0 -> (fragment.requireActivity() as? MainActivity)?.showLoginOptions()

            1 -> {
                // check if user logged in
                if (AppUtils.getUser() != null) {
                    val files = AppUtils.listPngFiles(AppUtils.getAppPicturesFolder(fragment.requireActivity()))
                    // A failure while notifying MainActivity shows the generic error toast instead
                    // of crashing.
                    try {
                        if (files.isEmpty()) {
                            (fragment.requireActivity() as? MainActivity)?.notifyHomeFragment(1, null)
                        } else {
                            (fragment.requireActivity() as? MainActivity)?.notifyHomeFragment(3, null)
                        }
                    } catch (e: Exception) {
                        AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                    }
                } else {
                    try {
                        (fragment.requireActivity() as? MainActivity)?.showLoginOptions()
                    } catch (e: Exception) {
                        AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                    }
                }
            }

            else -> {
                val binding = fragment.binding!!
                binding.swipeRefreshLayout.setRefreshing(true)

                if (AppUtils.isNetworkAvailable(fragment.requireActivity())) {
                    val user = AppUtils.getUser()
                    if (user != null) {
                        // Posts, ads and both counters are reset together so the fetch at offset
                        // "0" rebuilds the list from empty; user.uid must be non-null.
                        fragment.posts.clear()
                        fragment.nativeAds.clear()
                        fragment.pageOffset = 0
                        fragment.itemsAtLastAd = 0
                        fragment.fetchPosts(user.uid!!, "0")
                    } else {
                        // The spinner started above is stopped on each path that does not fetch.
                        binding.swipeRefreshLayout.setRefreshing(false)
                        fragment.showState(fragment.stateLoginRequired)
                    }
                } else {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    fragment.showState(fragment.stateNoInternet)
                }
            }
        }
    }
}
