// Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads, not served here): the base of the
// interstitial, rewarded and app-open load callbacks.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
