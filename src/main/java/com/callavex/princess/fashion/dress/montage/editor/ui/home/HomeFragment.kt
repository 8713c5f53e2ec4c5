/*
 * Hosts a three-tab home screen whose body is a child fragment swapped into a frame: a selection
 * tab, a feed tab and a profile tab. onCreateView builds the binding by hand. onViewCreated wires
 * observers and clicks, then opens an initial tab. switchTab is the single place that records the
 * active tab in mode, restyles the bottom bar and header button, and replaces the child fragment.
 * The login-state observer reads mode to show or hide the header button on the profile tab. The
 * selection tab registers a static callback that later navigates away from this screen once a file
 * path arrives.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.home

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import app.binding.HomeBinding
import app.blockedusers.ProfileFragment
import app.editor.support.AppUtils
import app.feed.BlockUserCallback
import app.feed.HomeClickListener
import app.feed.PostFragment
import app.feed.SelectionFragment
import callbacks.FilePathCallback
import app.viewmodel.GalleryViewModel
import app.viewmodel.UserViewModel

class HomeFragment : Fragment() {

    private var _binding: HomeBinding? = null
    /**
     * The getter throws a NullPointerException while _binding is null, so it may only be used
     * after onCreateView has assigned it.
     */
    val binding get() = _binding!!

    /**
     * Both view models are scoped to the host activity, so their LiveData and state are shared
     * with other fragments of that activity.
     */
    val userViewModel: UserViewModel by activityViewModels()
    private val uploadViewModel: GalleryViewModel by activityViewModels()

    /**
     * Holds the menu constant of the open tab; switchTab writes it and the login observer reads
     * it, and it stays 0 until the first switchTab call.
     */
    var mode = 0

    /**
     * Each switchTab call replaces this with a new instance; it is never reused between calls.
     */
    var currentFragment: Fragment? = null

    companion object {
        /**
         * Tab ids passed to switchTab; any value other than 1 or 2 falls through to the profile
         * branch there.
         */
        const val SELECTION_MENU_ITEM = 1
        const val FEED_MENU_ITEM = 2
        const val PROFILE_MENU_ITEM = 3
        const val DEFAULT_MODE = SELECTION_MENU_ITEM
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // Every required child view is looked up; the id of the first missing one is reported
        var missingId = R.id.cardViewBottom
        // Each lookup moves missingId forward before it runs, so a null result leaves the run
        // block with the id of the view that was absent. The exception after the block reports
        // that id.
        run {
            // cardViewBottom and linearBottom are required to exist but are not kept in the
            // binding.
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewBottom) ?: return@run
            missingId = R.id.frameLayout
            val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameLayout) ?: return@run
            missingId = R.id.imageViewChangeView
            val imageViewChangeView =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewChangeView) ?: return@run
            missingId = R.id.imageViewFeed
            val imageViewFeed = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewFeed) ?: return@run
            missingId = R.id.imageViewProfile
            val imageViewProfile =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewProfile) ?: return@run
            missingId = R.id.imageViewSelection
            val imageViewSelection =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSelection) ?: return@run
            missingId = R.id.linearBottom
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBottom) ?: return@run
            missingId = R.id.textViewFeed
            val textViewFeed = ViewBindings.findChildViewById<TextView>(view, R.id.textViewFeed) ?: return@run
            missingId = R.id.textViewProfile
            val textViewProfile = ViewBindings.findChildViewById<TextView>(view, R.id.textViewProfile) ?: return@run
            missingId = R.id.textViewSelection
            val textViewSelection =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewSelection) ?: return@run
            missingId = R.id.textViewTitle
            val textViewTitle = ViewBindings.findChildViewById<TextView>(view, R.id.textViewTitle) ?: return@run
            missingId = R.id.view
            val tabIndicator = ViewBindings.findChildViewById<View>(view, R.id.view) ?: return@run
            _binding = HomeBinding(
                view as ConstraintLayout, frameLayout, imageViewChangeView, imageViewFeed, imageViewProfile,
                imageViewSelection, textViewFeed, textViewProfile, textViewSelection, textViewTitle, tabIndicator
            )
            // Returning here skips the throw below; the throw is reached only through one of the
            // return@run exits.
            return binding.root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.logEvent("HomePage")
        // Acts only on the profile tab, where the header button is the settings button; on other
        // tabs its visibility is left to switchTab.
        userViewModel.loginState.observe(viewLifecycleOwner, {
            val user = AppUtils.getUser()
            if (mode == PROFILE_MENU_ITEM) {
                //show settings button only for a signed-in user
                if (user != null) {
                    binding.imageViewChangeView.isEnabled = true
                    binding.imageViewChangeView.visibility = View.VISIBLE
                } else {
                    binding.imageViewChangeView.visibility = View.GONE
                }
            }
        })

        // imageUri is cleared before switching, so a repeated emission with no pending image does
        // not reopen the feed. Example: imageUri "x" leads to the feed tab opening with arguments
        // {type=2}.
        uploadViewModel.postCompleted.observe(viewLifecycleOwner, {
            if (requireActivity() is MainActivity && (requireActivity() as MainActivity).imageUri?.isNotEmpty() == true){
                (requireActivity() as MainActivity).imageUri = null
                switchTab(FEED_MENU_ITEM, bundleOf("type" to 2))
            }
        })

        binding.imageViewChangeView.isEnabled = true

        binding.imageViewChangeView.setImageResource(if (AppUtils.isFeedViewGrid()) R.drawable.ic_linear_view else R.drawable.ic_staggered_view)
        // A missing bundle, a missing key and an empty string all become "", which selects the
        // default tab.
        val from = if (arguments != null) {
            if (arguments?.getString("from")?.isNotEmpty() == true) arguments?.getString("from") else ""
        } else ""
        if (from == "fromFinal")
            switchTab(PROFILE_MENU_ITEM, null)
        else
            switchTab(DEFAULT_MODE, null)

        // The listeners take their own indices 0 to 3, not the menu constants above.
        binding.imageViewSelection.setOnClickListener(HomeClickListener(this, 0))
        binding.imageViewFeed.setOnClickListener(HomeClickListener(this, 1))
        binding.imageViewProfile.setOnClickListener(HomeClickListener(this, 2))
        binding.imageViewChangeView.setOnClickListener(HomeClickListener(this, 3))
        // Observes a "from" result that another destination may write into this entry's saved
        // state.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("from")?.observe(viewLifecycleOwner, BlockUserCallback(this))
    }

    // Navigate only while HomeFragment is the current destination
    private fun HomeFragment.navigateToInitialIfHome(bundle: Bundle) {
        val controller = findNavController()
        // The destination may be a fragment or a dialog; each navigator type exposes className
        // separately, so both are tried. A null from both never equals the name.
        val currentClassName = (controller.currentDestination as? FragmentNavigator.Destination)?.className
            ?: (controller.currentDestination as? DialogFragmentNavigator.Destination)?.className
        if (currentClassName == HomeFragment::class.java.name) {
            // The action is resolved from the current destination, so it is only attempted while
            // this screen is on top.
            controller.navigate(R.id.action_homeFragment_to_initialFragment, bundle)
        }
    }

    fun switchTab(menuItem: Int, bundle: Bundle?) {
        var extras = bundle
        // Any non-empty "from" makes the activity show its login options first. Failures there are
        // printed and ignored.
        if (extras != null && !TextUtils.isEmpty(extras.getString("from"))) {
            try {
                (requireActivity() as? MainActivity)?.showLoginOptions()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example: bundleOf("from" to "fromMyPost") shows the login options and returns, so
            // mode, the bar and the child fragment stay as they were.
            if (extras.getString("from").equals("fromMyPost")) {
                extras.getString("from")
                return
            }
        }
        // mode is set before the branches so that observers reading it see the new tab.
        mode = menuItem
        when (menuItem) {
            FEED_MENU_ITEM -> {
                binding.imageViewChangeView.visibility = View.VISIBLE
                binding.imageViewChangeView.isEnabled = true
                binding.tabIndicator.visibility = View.INVISIBLE
                // The icon follows the saved feed layout preference; the feed fragment is expected
                // to toggle that preference.
                binding.imageViewChangeView.setImageResource(
                    if (AppUtils.isFeedViewGrid()) R.drawable.ic_linear_view else R.drawable.ic_staggered_view
                )
                binding.imageViewSelection.setImageResource(R.drawable.ic_selection)
                binding.textViewSelection.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_dark_grey))
                binding.textViewFeed.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                binding.textViewProfile.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_dark_grey))
                binding.imageViewFeed.setImageResource(R.drawable.ic_feed_selected)
                binding.imageViewProfile.setImageResource(R.drawable.ic_profile)
                binding.textViewTitle.text = getString(R.string.feed_title_suit)
                currentFragment = PostFragment()
            }
            SELECTION_MENU_ITEM -> {

                // The header button is hidden but keeps its layout space, so the title does not
                // shift.
                binding.imageViewChangeView.visibility = View.INVISIBLE
                binding.tabIndicator.visibility = View.INVISIBLE
                binding.imageViewSelection.setImageResource(R.drawable.ic_selection_selected)
                binding.textViewSelection.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                binding.textViewFeed.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_dark_grey))
                binding.textViewProfile.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_dark_grey))
                binding.imageViewFeed.setImageResource(R.drawable.ic_feed)
                binding.imageViewProfile.setImageResource(R.drawable.ic_profile)
                binding.textViewTitle.text = getString(R.string.home_title_suit)
                currentFragment = SelectionFragment()
                // A static hook, so it is replaced on each visit to this tab. The callback
                // captures this fragment, and a path reported by the selection fragment is handed
                // to the initial screen as "filePath".
                SelectionFragment.sharedInstance = object : FilePathCallback {
                    override fun onFilePath(filePath: String?) {
                        val filePathBundle = bundleOf("filePath" to filePath)
                        // The navigation is deferred until this fragment is resumed, so a path
                        // that arrives while the screen is paused is not acted on until it
                        // resumes. Any exception there is swallowed.
                        lifecycleScope.launchWhenResumed {
                            try {
                                navigateToInitialIfHome(filePathBundle)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            else -> {

                binding.tabIndicator.visibility = View.VISIBLE
                binding.imageViewChangeView.isEnabled = true
                binding.imageViewChangeView.setImageResource(R.drawable.ic_settings)
                // Settings is shown only for a signed-in user; INVISIBLE here, while the login
                // observer uses GONE.
                binding.imageViewChangeView.visibility = if (AppUtils.getUser() == null) View.INVISIBLE else View.VISIBLE
                binding.imageViewSelection.setImageResource(R.drawable.ic_selection)
                binding.imageViewFeed.setImageResource(R.drawable.ic_feed)
                binding.textViewSelection.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_dark_grey))
                binding.textViewFeed.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_fill_dark_grey))
                binding.textViewProfile.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                binding.imageViewProfile.setImageResource(R.drawable.ic_profile_selected)
                binding.textViewTitle.text = getString(R.string.my_profile)
                currentFragment = ProfileFragment()
            }
        }
        // The child always receives a non-null arguments bundle, empty when the caller passed
        // null.
        if (extras == null) {
            extras = Bundle()
        }
        currentFragment?.arguments = extras
        try {
            childFragmentManager.beginTransaction().apply {
                currentFragment?.let {
                    replace(R.id.frameLayout, it)
                }
                // Each switch adds a back-stack entry named after the child's class, so back steps
                // through previous tabs' fragments. It does not restore the bar styling or mode.
                addToBackStack(currentFragment?.javaClass?.name)
                // Allowing state loss lets a switch triggered after the state is saved, for
                // example from an observer, go through instead of throwing. Any remaining
                // exception is dropped.
                commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A single one-second countdown whose only effect is re-enabling the header button when it
     * ends. Being a nested class, it keeps an explicit reference to the fragment.
     */
    class ButtonEnableTimer(private val fragment: HomeFragment) : CountDownTimer(1000, 1000) {
        override fun onTick(l: Long) {}
        override fun onFinish() {
            fragment.binding.imageViewChangeView.isEnabled = true
        }

    }
}
