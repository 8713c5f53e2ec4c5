// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads, not served here); the stand-in ads have
// no video.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
