package app.feed

import com.callavex.princess.fashion.dress.montage.editor.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Titles of PostFragment's tabs, in PostPagerAdapter's page order: my posts, then all posts.
 */
class TabConfigurator(private val fragment: PostFragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = fragment.getString(if (position == 1) R.string.feed_tab_all_posts else R.string.feed_tab_my_posts)
    }
}
