// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads, not served here); never made, the
// stand-in ads always load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private LoadAdError() {
    }
}
