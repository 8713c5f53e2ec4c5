// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads, not served here). Only the AdLoader's no fill
// of an invalid ad unit makes one (a LoadAdError); the type is there for the app's callbacks.
package com.google.android.gms.ads;

public class AdError {
    AdError() {
    }
}
