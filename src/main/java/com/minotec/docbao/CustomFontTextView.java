/*
 * A TextView that swaps its typeface for RobotoCondensed.ttf, loaded from the app assets; every
 * constructor sets the font through applyFont.
 */
package com.minotec.docbao;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {
    public CustomFontTextView(Context context) {
        super(context);
        applyFont(null);
    }

    private void applyFont(AttributeSet attrs) {
        // Layout editor previews skip loading the asset and keep the default typeface.
        if (isInEditMode()) return;
        if (attrs != null) {
            TypedArray arr = getContext().getTheme()
                    .obtainStyledAttributes(attrs,R.styleable.CustomFontTextView, 0, 0);
            try {
                // The value read here is thrown away, so the same asset font is applied whatever
                // the attribute holds.
                arr.getInteger(0, 10);
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed.ttf");
                setTypeface(typeface);
            } finally {
                // Recycling in finally returns the TypedArray even when loading the font throws.
                arr.recycle();
            }
        } else {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed.ttf");
            setTypeface(typeface);
        }
    }
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }
    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }
}
