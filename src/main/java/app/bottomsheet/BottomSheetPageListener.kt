/*
 * Keeps a ViewPager-aware bottom sheet in step with page changes. The constructor takes the
 * ViewPagerBottomSheetBehavior from the sheet's CoordinatorLayout layout params. Each page
 * selection then asks that behavior to refresh its scrolling child.
 */
package app.bottomsheet

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets.ViewPagerBottomSheetBehavior

class BottomSheetPageListener @JvmOverloads constructor(
        private val viewPager: ViewPager,
        bottomSheet: View
) : ViewPager.SimpleOnPageChangeListener() {

    private val bottomSheetBehavior: ViewPagerBottomSheetBehavior<View>

    /**
     * Throws IllegalArgumentException when the sheet is not a CoordinatorLayout child or carries
     * another behavior type, so a built listener always holds a usable behavior.
     */
    init {
        val layoutParams = bottomSheet.layoutParams
        bottomSheetBehavior = if (layoutParams is CoordinatorLayout.LayoutParams) {
            val behavior = layoutParams.behavior
            if (behavior is ViewPagerBottomSheetBehavior<*>) {
                @Suppress("UNCHECKED_CAST")
                behavior as ViewPagerBottomSheetBehavior<View>
            } else {
                throw IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior")
            }
        } else {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }
    }

    override fun onPageSelected(position: Int) {
        // This is posted to the pager's queue, so the refresh runs after this callback returns
        // rather than during the page change itself.
        viewPager.post({ bottomSheetBehavior.updateScrollingChild() })
    }
}
