// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads, not served here): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The adaptive banner: the given width, 50 dp high on phones and 90 dp on tablets (600 dp wide or more). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 90 : 50);
    }
}
