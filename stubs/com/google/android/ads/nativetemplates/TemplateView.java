// Stand-in for Google's native-templates TemplateView: a FrameLayout that shows a native ad's headline and body when given one.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        removeAllViews();
        TextView text = new TextView(getContext());
        // Shows only the headline and body as plain text, unlike the library's full ad template.
        text.setText(ad.getHeadline() + "\n" + ad.getBody());
        addView(text);
    }
}
