/*
 * Handles clicks on home-screen controls, with the behaviour fixed by actionIndex at construction.
 * Indices 0, 1 and 2 switch the fragment to tabs 1, 2 and 3. Any other index acts on
 * fragment.mode: mode 3 opens the settings bottom sheet, mode 2 flips the stored feed layout
 * between grid and list and refreshes the post lists, and other modes do nothing.
 */
package app.feed

import android.view.View
import app.bottomsheet.SettingsBottomSheet
import app.editor.support.AppUtils
import prefs.PrefsStore
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment

class HomeClickListener(
    private val fragment: HomeFragment,
    private val actionIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionIndex) {
            0 -> fragment.switchTab(1, null)
            1 -> fragment.switchTab(2, null)
            2 -> fragment.switchTab(3, null)
            else -> {
                // Action button; what it does depends on the current mode
                if (fragment.mode == 3) {
                    // The callback goes into the static settingsCallback field before show(), so
                    // it is already set when the sheet appears; a later setup replaces it.
                    val callback = HomeDialogResultCallback(fragment)
                    val settingsBottomSheet = SettingsBottomSheet()
                    SettingsBottomSheet.settingsCallback = callback
                    settingsBottomSheet.show(fragment.childFragmentManager, SettingsBottomSheet::class.java.simpleName)
                } else if (fragment.mode == 2) {
                    // The toggle is disabled before the layout change so taps during the rebuild
                    // are ignored; the timer started next is given the fragment.
                    val binding = fragment.binding!!
                    binding.imageViewChangeView.isEnabled = false
                    val timer = HomeFragment.ButtonEnableTimer(fragment)
                    timer.start()

                    // isGrid is the inverse of the current setting, so a grid feed stores false.
                    // The write is skipped when ApplicationClass.settingsHelper is null.
                    val isGrid = !AppUtils.isFeedViewGrid()
                    if (ApplicationClass.settingsHelper != null) {
                        PrefsStore.putValue("type_boolean", "feed_view", isGrid)
                    }

                    // Rebuild both post lists so they pick up the new layout
                    val postFragment = fragment.currentFragment
                    // Only a PostFragment is refreshed; its adapter and each of the adapter's two
                    // fragments may be null.
                    if (postFragment is PostFragment) {
                        val adapter = postFragment.adapter
                        adapter?.allPostFragment?.let {
                            if (it.isAdded) {
                                // layoutManagerSet is cleared before each onRefresh, and fragments
                                // not added to a host are left alone.
                                it.layoutManagerSet = false
                                it.onRefresh()
                            }
                        }
                        adapter?.myPostFragment?.let {
                            if (it.isAdded) {
                                it.layoutManagerSet = false
                                it.onRefresh()
                            }
                        }

                        // The icon reads the setting back after the write: a grid feed shows the
                        // linear-view icon and a list feed the staggered one.
                        fragment.binding!!.imageViewChangeView.setImageResource(
                            if (AppUtils.isFeedViewGrid()) R.drawable.ic_linear_view else R.drawable.ic_staggered_view
                        )
                    }
                }
            }
        }
    }
}
