package ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Keeps the loaded interstitial in AdManager; a failed load leaves it null so the next
 * loadInterstitial tries again.
 */
class InterstitialLoadCallback : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        AdManager.interstitialAd = ad
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AdManager.interstitialAd = null
    }
}
