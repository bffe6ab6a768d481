/*
 * TextView that sets 7 dp side padding and 2 dp top and bottom padding in every constructor, plus
 * a text colour. The colour is white from the one- and two-argument constructors and blue from the
 * three-argument one. It adds an int overload of setTextSize that reads the size in sp.
 */
package com.minotec.docbao.mycustom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.minotec.docbao.imageutil.ImageUtils;

@SuppressLint("AppCompatCustomView")
public class ContentTextView extends TextView {


    public ContentTextView(Context context) {
        super(context);

        int leftPadding = ImageUtils.dpToPx(7,context);
        int topPadding =  ImageUtils.dpToPx(2,context);
        int rightPadding = ImageUtils.dpToPx(7,context);
        int bottomPadding =ImageUtils.dpToPx(2,context);
        setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
        setTextColor(Color.WHITE);
    }

    /**
     * Treats the size as scaled pixels, so it follows the user's font-size setting. An int
     * argument picks this overload, and a float one still goes to TextView.setTextSize, which also
     * uses sp.
     */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so padding and text colour given in XML attributes are replaced here.
        int leftPadding = ImageUtils.dpToPx(7,context);
        int topPadding =  ImageUtils.dpToPx(2,context);
        int rightPadding = ImageUtils.dpToPx(7,context);
        int bottomPadding =ImageUtils.dpToPx(2,context);
        setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
        setTextColor(Color.WHITE);
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int leftPadding = ImageUtils.dpToPx(7,context);
        int topPadding =  ImageUtils.dpToPx(2,context);
        int rightPadding = ImageUtils.dpToPx(7,context);
        int bottomPadding =ImageUtils.dpToPx(2,context);
        setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
        setTextColor(Color.BLUE);

    }


}
