package callbacks

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Receives a loaded native ad, or null when none could be loaded.
 */
interface NativeAdListener {
    fun onNativeAdLoaded(ad: NativeAd?)
}
