// Stand-in for com.google.android.gms.ads.RequestConfiguration (Google Mobile Ads, not served here); the test
// device ids have no effect on the stand-in ads.
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
