// Stand-in for Google Mobile Ads (AdRequest): an ad request; no ad server is reached here.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            // The flag is ignored here, unlike the SDK's builder.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
