package ads

import app.callback.BooleanCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Reports the end of an interstitial to callback: true once dismissed, false when it could not be
 * shown. The ad is used up either way, so AdManager's is cleared for the next load.
 */
class AdCallbackWrapper(private val callback: BooleanCallback) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        AdManager.interstitialAd = null
        callback.onResult(true)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AdManager.interstitialAd = null
        callback.onResult(false)
    }
}
