package app.feed2

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Shows a banner row's card once its ad has loaded and hides it when the load fails.
 */
class BannerAdListener(private val holder: PostAdapter.BannerAdHolder) : AdListener() {
    override fun onAdLoaded() {
        holder.binding.cardView.visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        holder.binding.cardView.visibility = View.GONE
    }
}
