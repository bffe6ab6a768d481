/*
 * ImageView that sets the same fixed padding in each of its three constructors: 15 dp left and
 * right, 2 dp top and bottom. It therefore looks the same whether it is created in code or
 * inflated from XML. ImageUtils.dpToPx turns the padding into pixels for the current screen
 * density, so 15 dp is 30 px at density 2.0.
 */
package com.minotec.docbao.mycustom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.minotec.docbao.imageutil.ImageUtils;

/**
 * Suppresses the lint warning for extending the platform ImageView instead of the AppCompat one.
 */
@SuppressLint("AppCompatCustomView")
public class ContentImageView extends ImageView {
    public ContentImageView(Context context) {
        super(context);
        int leftPadding = ImageUtils.dpToPx(15,context);
        int topPadding =  ImageUtils.dpToPx(2,context);
        int rightPadding = ImageUtils.dpToPx(15,context);
        int bottomPadding =ImageUtils.dpToPx(2,context);
        setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
    }

    public ContentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so any android:padding given in the layout
        // is replaced by these values.
        int leftPadding = ImageUtils.dpToPx(15,context);
        int topPadding =  ImageUtils.dpToPx(2,context);
        int rightPadding = ImageUtils.dpToPx(15,context);
        int bottomPadding =ImageUtils.dpToPx(2,context);
        setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
    }

    public ContentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int leftPadding = ImageUtils.dpToPx(15,context);
        int topPadding =  ImageUtils.dpToPx(2,context);
        int rightPadding = ImageUtils.dpToPx(15,context);
        int bottomPadding =ImageUtils.dpToPx(2,context);
        setPadding(leftPadding,topPadding,rightPadding,bottomPadding);


    }
}
