// Stand-in for Google Mobile Ads (formats.NativeAdOptions): default native ad options.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    /**
     * No options can be set here, unlike the SDK's builder.
     */
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
