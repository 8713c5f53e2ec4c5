/*
 * Supplies two pages to a ViewPager2: position 1 builds an AllPostFragment and every other
 * position a MyPostFragment, each given the Bundle passed to the constructor. Each createFragment
 * call replaces the stored field for that page, so the field holds the fragment created most
 * recently.
 */
package app.feed2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.feed.AllPostFragment
import app.feed.MyPostFragment

class PostPagerAdapter(
    bundle: Bundle,
    fragmentActivity: FragmentActivity?
) :
    FragmentStateAdapter(fragmentActivity!!) {

    val PAGE_COUNT: Int = 2

    val arguments: Bundle

    var myPostFragment: MyPostFragment? = null

    var allPostFragment: AllPostFragment? = null

    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment = when (position) {
            1 -> {
                allPostFragment = AllPostFragment()
                // Both fragments receive the same Bundle instance as their arguments.
                allPostFragment!!.arguments = arguments
                allPostFragment!!
            }
            else -> {
                myPostFragment = MyPostFragment()
                myPostFragment!!.arguments = arguments
                myPostFragment!!
            }
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return PAGE_COUNT
    }

    init {
        arguments = bundle
    }
}
