package app.feed

import app.editor.support.AppUtils
import callbacks.NativeAdListener
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Shows the selection screen's native ad in its ad frame once it has loaded.
 */
class SelectionNativeAdListener(private val fragment: SelectionFragment) : NativeAdListener {
    override fun onNativeAdLoaded(ad: NativeAd?) {
        if (!fragment.isAdded) return
        fragment.nativeAd = ad
        ad?.let { AppUtils.populateNativeAd(fragment.requireActivity(), fragment.binding.frameLayout, it) }
    }
}
