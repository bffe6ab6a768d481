// Stand-in for Google Mobile Ads (AdView): a banner view that never fills; loadAd posts onAdFailedToLoad(NO_FILL) on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Loading without an ad size or ad unit id does not throw here, unlike the SDK.
        AdListener.postNoFill(adListener);
    }
}
