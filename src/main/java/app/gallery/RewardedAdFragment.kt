/*
 * Base fragment that keeps at most one loaded rewarded ad in rewardedAd. It shows that ad either
 * for a reward reported to listener or before leaving an editor screen. Both paths clear
 * rewardedAd when the ad is dismissed, so the next show needs a new load. It also wraps
 * MainActivity's progress indicator and toast error messages for subclasses.
 */
package app.gallery

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ads.AdManager
import app.editor.support.AppUtils
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

open class RewardedAdFragment : Fragment() {

    interface RewardedAdListener {
        fun onRewardEarned(amount: Int)
        fun onAdClosed()
    }

    /**
     * Only a successful load sets this, and dismissing a shown ad resets it to null; non-null
     * means an ad is ready to show.
     */
    var rewardedAd: RewardedAd? = null

    companion object {
        const val DEFAULT_VALUE: Int = 0

        @JvmStatic
        fun showGenericError(fragment: app.gallery.RewardedAdFragment) {
            fragment.showErrorMessage(fragment.getString(R.string.something_went_wrong))
        }
    }

    fun hideProgress() {
        try {
            val mainActivity = requireActivity() as? MainActivity
            mainActivity?.dismissProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var listener: RewardedAdListener? = null

    fun loadRewardedAd() {
        val adId: String = AdManager.getAdId(requireActivity(), "reward_ad_id")
        // An empty id from AdManager means no rewarded ad is configured, so nothing is requested.
        if (adId.isEmpty()) return

        val callback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {}

            // Clearing the reference makes the next loadRewardedAd call fetch a fresh ad, since a
            // rewarded ad can be shown only once.
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                listener?.onAdClosed()
            }
        }

        // Skips the request when an ad is already held, so repeated calls do not replace a ready
        // ad.
        if (rewardedAd == null) {
            // Errors thrown while starting the load, including OutOfMemoryError, are only logged
            // and leave rewardedAd null.
            try {
                RewardedAd.load(
                    requireActivity(), adId,
                    AdManager.buildAdRequest(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(adResult: RewardedAd) {
                            rewardedAd = adResult
                            adResult.fullScreenContentCallback = callback
                        }
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    fun showErrorMessage(message: String) {
        // Returns when the fragment is detached, because hideProgress and the toast both need
        // requireActivity.
        if (!isAdded) return
        hideProgress()
        AppUtils.showToast(requireActivity(), message)
    }

    fun hideMainOverlay() {
        try {
            val mainActivity = requireActivity() as? MainActivity
            mainActivity?.showProgress()
        } catch (_: Exception) {
        }
    }

    fun showRewardedAd(postId: Int) {
        if (rewardedAd != null) {
            // The reward callback passes postId to onRewardEarned as the amount, not the ad's own
            // reward value.
            rewardedAd?.show(requireActivity(), OnUserEarnedRewardListener { listener?.onRewardEarned(postId) })
        } else {
            // No ad ready yet: request one for next time and tell the user
            loadRewardedAd()
            AppUtils.showToast(requireContext(), getString(R.string.no_video_available))
        }
    }

    /**
     * Shows the loaded rewarded ad, if any, and then leaves the editor destination navId; without
     * an ad the destination is left at once.
     */
    fun showRewardedEditorAd(navId: Int) {
        val ad = rewardedAd
        if (ad == null) {
            findNavController().popBackStack(navId, true)
            return
        }
        // This replaces the callback set in loadRewardedAd, so listener.onAdClosed is not called
        // for this ad; dismissal instead clears rewardedAd and pops back past navId, with navId
        // itself removed.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                findNavController().popBackStack(navId, true)
            }
        }
        ad.show(requireActivity(), OnUserEarnedRewardListener { })
    }
}
