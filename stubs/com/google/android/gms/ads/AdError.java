// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads, not served here). The stand-in ads never fail,
// so none is ever made; the type is there for the app's callbacks.
package com.google.android.gms.ads;

public class AdError {
    AdError() {
    }
}
