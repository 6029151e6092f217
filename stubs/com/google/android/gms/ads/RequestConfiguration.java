// Stand-in for the Google Mobile Ads SDK's RequestConfiguration and its Builder (no test devices
// to tell apart here, so the ids are not kept).
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
