// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads, not served here); made only for the no
// fill of an invalid native ad unit (AdLoader).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    LoadAdError() {
    }
}
