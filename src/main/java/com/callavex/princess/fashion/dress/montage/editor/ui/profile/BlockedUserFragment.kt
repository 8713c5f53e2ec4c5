/*
 * Shows the signed-in user's blocked-user list, or a login prompt when no user is signed in.
 * onCreateView inflates the layout and builds the binding, and onViewCreated then starts
 * BlockedUsersLoader in lifecycleScope with the user's id. The companion's updateEmptyState
 * switches between the list and the empty panel, and blockUser launches an UnblockRequest. All of
 * these read binding with !!, so they must run only after onCreateView has returned. On back
 * press, the previous back stack entry gets the "from" marker before the screen is popped.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.FragmentBlockedUserBinding
import app.blockedusers.BlockedUsersLoader
import app.blockedusers.UnblockRequest
import app.editor.support.AppUtils
import app.feed2.BlockedUsersAdapter
import app.gallery.RewardedAdFragment
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.BlockedUser
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.launch

class BlockedUserFragment : RewardedAdFragment() {
    /**
     * Stays null until onCreateView finds every required view, so any later !! on it depends on
     * that call having succeeded.
     */
    var binding: FragmentBlockedUserBinding? = null
    var adapter: BlockedUsersAdapter? = null
    var blockedUsers: List<BlockedUser> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_blocked_user, container, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = R.id.imageViewBlockAnim
        // Each check updates missingId first, so the exception names the first view that is
        // absent. For example, if only recyclerView is missing, the message names recyclerView.
        val imageViewBlockAnim = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBlockAnim)
        if (imageViewBlockAnim != null) {
            missingId = R.id.linearBanner
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBanner) != null) {
                missingId = R.id.linearNoDataFound
                val linearNoDataFound = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearNoDataFound)
                if (linearNoDataFound != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        missingId = R.id.textViewTitle
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.textViewTitle) != null) {
                            // The cast assumes the layout root is a ConstraintLayout. linearBanner
                            // and textViewTitle must exist but are not stored in the binding.
                            val root = view as ConstraintLayout
                            binding = FragmentBlockedUserBinding(root, imageViewBlockAnim, linearNoDataFound, recyclerView)
                            return root
                        }
                    }
                }
            }
        }
        // Turns the numeric id into its resource name so the exception message is readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.logEvent("BlockedUsers")
        AppUtils.playAnimatedDrawable(
            requireActivity(),
            binding!!.imageViewBlockAnim,
            R.drawable.anim_no_block_user_found
        )

        val currentUser = AppUtils.getUser()
        // The safe cast means nothing happens here when the host is not a MainActivity.
        if (currentUser == null) {
            (requireActivity() as? MainActivity)?.showLoginOptions()
        } else {
            // A null uid becomes an empty string, so the request map always contains a "userId"
            // key.
            val data = hashMapOf("userId" to currentUser.uid.orEmpty())
            hideMainOverlay()
            // Running in lifecycleScope ties the load to the fragment's lifecycle, so it is
            // cancelled when the fragment is destroyed.
            lifecycleScope.launch(block = BlockedUsersLoader(data, this@BlockedUserFragment))
        }


        // Handle back press
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // findNavController needs an attached fragment. The "from" value tells the
                    // previous destination that it was reached from this screen.
                    if (isAdded) {
                        // Update the back stack with the result
                        findNavController().previousBackStackEntry?.savedStateHandle?.set(
                            "from",
                            "from_block_user"
                        )
                        findNavController().popBackStack()
                    }
                }
            })
    }

    companion object {
        /**
         * Hides the progress indicator and shows exactly one of the two areas. With true, the list
         * is visible and the empty panel is gone. With false, the reverse applies and the empty
         * animation is replayed.
         */
        @JvmStatic
        fun updateEmptyState(fragment: BlockedUserFragment, hasBlockedUsers: Boolean) {
            fragment.hideProgress()

            with(fragment.binding!!) {
                recyclerView.visibility = if (hasBlockedUsers) View.VISIBLE else View.GONE
                linearNoDataFound.visibility = if (hasBlockedUsers) View.GONE else View.VISIBLE
            }

            if (!hasBlockedUsers) {
                AppUtils.playAnimatedDrawable(
                    fragment.requireActivity(),
                    fragment.binding!!.imageViewBlockAnim,
                    R.drawable.anim_no_block_user_found
                )
            }
        }

        /**
         * When no user is signed in, this shows login options and stops. Otherwise it sends both
         * ids to UnblockRequest in the fragment's lifecycleScope.
         */
        @JvmStatic
        fun blockUser(fragment: BlockedUserFragment, blockedId: String?, userId: String?) {
            val user = AppUtils.getUser()
            if (user == null) {
                (fragment.requireActivity() as? MainActivity)?.showLoginOptions()
                return
            }

            // If either id is null or empty, it returns silently and no request is launched.
            if (blockedId.isNullOrEmpty() || userId.isNullOrEmpty()) {
                return
            }

            val data = hashMapOf("userId" to userId, "blockedId" to blockedId)
            fragment.lifecycleScope.launch(block = UnblockRequest(data))
        }
    }
}
