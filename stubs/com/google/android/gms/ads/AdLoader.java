// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads native-ad loader, not served here): each
// loadAd hands a new NativeAd to the listener on the main thread; an ad unit id that is no "ca-app-pub-" id gets no
// fill (the AdListener hears onAdFailedToLoad), as the SDK answers an invalid ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;
    private final String adUnitId;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener, String adUnitId, AdListener adListener) {
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || !adUnitId.startsWith("ca-app-pub-")) {
            if (adListener != null) main.post(() -> adListener.onAdFailedToLoad(new LoadAdError()));
        } else if (listener != null) {
            main.post(() -> listener.onNativeAdLoaded(new NativeAd()));
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;
        private final String adUnitId;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener, adUnitId, adListener);
        }
    }
}
