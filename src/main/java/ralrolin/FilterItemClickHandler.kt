/*
 * Routes a tap on a filter list item. If AppUtils reports that position unlocked, it opens
 * processing for that effect's artValue. Otherwise it offers a rewarded video and shows the
 * rewarded ad only when the dialog's callback reports true.
 */
package ralrolin

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment
import listeners.ItemClickListener
import app.callback.BooleanCallback

/**
 * Handle clicks on filter items
 *
 */
class FilterItemClickHandler(private val filtersFragment: RalroLinFragment) :
    ItemClickListener {
    override fun onItemClick(position: Int) {
        // Set before either branch, so it holds the tapped position even on the locked path.
        filtersFragment.selectedPosition = position
        if (AppUtils.isPaintFilterUnlocked(position)) {
            filtersFragment.showProcessingDialog(filtersFragment.artEffects!![position].artValue!!)
        } else {
            AppUtils.showRewardedVideoDialog(
                filtersFragment.requireContext(),
                1989,
                filtersFragment.artEffects!![position].artType,
                object : BooleanCallback {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            filtersFragment.showRewardedAd(1989)
                        }
                    }
                })
        }
    }
}
