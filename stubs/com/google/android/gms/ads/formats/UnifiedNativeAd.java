// Stand-in for Google Mobile Ads (formats.UnifiedNativeAd): a native ad's texts; the stand-in loader never delivers one.
package com.google.android.gms.ads.formats;

/**
 * Has only headline and body, unlike the SDK's many ad assets.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
