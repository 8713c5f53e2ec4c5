/*
 * Hosts a ViewPager2 whose pages come from PostPagerAdapter, linked to a TabLayout through
 * TabLayoutMediator, and chooses the starting page from the fragment's "type" argument. Gestures
 * on the pager's inner RecyclerView also go to a SwipeLockListener. Once the view exists, the
 * stored terms flag is read and TermsSheetFragment is shown when the flag is not set.
 */
package app.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import app.feed2.PostPagerAdapter
import app.bottomsheet.TermsSheetFragment
import dialog.SwipeLockListener
import prefs.PrefsStore

class PostFragment: Fragment(), TabLayout.OnTabSelectedListener {

    private lateinit var rootView: View
    private var viewPager: ViewPager2? = null
    private val adapterBundle = Bundle()
    lateinit var adapter: PostPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_post, container, false)
        viewPager = rootView.findViewById(R.id.pager)
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, so pager[0]
        // reaches it; one SwipeLockListener receives both its touch and its scroll events.
        viewPager?.let { pager ->
            (pager[0] as RecyclerView).also { recyclerView ->
                val swipeListener = SwipeLockListener()
                recyclerView.addOnItemTouchListener(swipeListener)
                recyclerView.addOnScrollListener(swipeListener)
            }
        }
        // attach page adapter
        adapter = PostPagerAdapter(adapterBundle, requireActivity())
        viewPager?.adapter = adapter
        // Keeps two pages on each side of the current one alive instead of rebuilding them on
        // every swipe.
        viewPager?.offscreenPageLimit = 2
        // set current item based on argument types
        arguments.let { bundle ->
            if ((bundle?.getInt("type", -1) ?: -1) == 2) {
                viewPager?.setCurrentItem(FIRST_TAB_INDEX, false)
            } else {
                viewPager?.setCurrentItem(1, false)
            }
        }
        // set tab callbacks
        rootView.findViewById<TabLayout>(R.id.tabs)!!.also { tabs ->
            tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.black))
            // The adapter has to be set before attach, because the mediator builds the tabs from
            // the pager's adapter.
            TabLayoutMediator(tabs, viewPager!!, TabConfigurator(this)).attach()
            tabs.addOnTabSelectedListener(this)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? MainActivity)?.apply {
            // When shared preferences are not yet initialised, the terms count as not accepted and
            // the sheet is shown.
            val termsAccepted = if (ApplicationClass.sharedPreferences == null) {
                false
            } else {
                PrefsStore.getValue("type_boolean", "termsPref", false) as Boolean
            }
            if (!termsAccepted) {
                TermsSheetFragment().show(supportFragmentManager, TermsSheetFragment::class.java.simpleName)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Selecting a tab moves the pager with smooth scrolling, unlike the instant jump used for
        // the initial page.
        viewPager!!.setCurrentItem(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    companion object {
        private const val FIRST_TAB_INDEX = 0
    }
}
