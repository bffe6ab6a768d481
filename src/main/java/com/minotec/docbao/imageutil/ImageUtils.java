/*
 * Static helpers for layout and images: dp-to-pixel conversion, bitmap scaling and a cached
 * placeholder drawable sized from the static base dimensions. It also holds a lazily created Gson,
 * an OkHttp request builder, a numeric check and a slug maker. Callers must set the base sizes
 * before the first getPlaceholder call. The placeholder is built from them once and kept until
 * clearPlaceholderCache.
 */
package com.minotec.docbao.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.minotec.docbao.R;
import com.google.gson.Gson;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Request;

public class ImageUtils {
    public static int baseSize;
    public static int baseHeight;

    public static int baseWidth;
    public static int baseSpacing;

    public static int baseMargin;
    private static Drawable placeholderDrawable;
    private static Drawable placeholderNightDrawable;


    private static final Pattern NON_SLUG_PATTERN = Pattern.compile("[^\\w-]");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("[\\s]");
    private static Gson gson =null;

    /**
     * The tag is stored on the built request and can be read back from it later.
     */
    public static Request buildRequest(String url, Object tag) {
        return new Request.Builder().url(url).tag(tag).build();
    }

    /**
     * Created on the first call and reused by every later call.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    /**
     * Only the first call decodes and scales the image; later calls return that same drawable
     * whatever isNight is, until clearPlaceholderCache resets it. The size is baseWidth + 20 by
     * baseHeight + 10, so bases of 300 by 200 give 320 by 210 pixels.
     */
    public static Drawable getPlaceholder(Context context,boolean isNight) {

        if (placeholderDrawable == null) {
           int  imageId = isNight?R.drawable.place_holder_night:R.drawable.placeholder;
            placeholderDrawable = createPlaceholderDrawable(context.getApplicationContext(), imageId, baseWidth + 20, baseHeight + 10);
        }
        return placeholderDrawable;
    }

    public static int dpToPx(int dp, Context context) {
        // Multiplies by the screen density and rounds; 15 dp at density 2.0 gives 30 px, and 2 dp
        // at density 1.5 gives 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Width and height scale on their own, so the aspect ratio is not kept. A 100x50 bitmap asked
     * for height 200 and width 200 is stretched 2 times across and 4 times down. Note that the
     * height comes before the width in the parameter list.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        float scaleWidth = ( float ) newWidth / width;
        float scaleHeight = ( float ) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }


    /**
     * Returns true for anything Double.parseDouble accepts, such as "1e3", " 5 " or "NaN", and
     * false for null or "".
     */
    public static boolean isNumeric(String strNum) {
        try {
            double d = Double.parseDouble(strNum);
        } catch (Exception nfe) {
            return false;
        }
        return true;
    }

    public static void clearPlaceholderCache() {
        placeholderDrawable = null;
        placeholderNightDrawable = null;
    }

    /**
     * decodeResource already scales for screen density, and the result is then stretched to
     * exactly width by height pixels.
     */
    public static Drawable createPlaceholderDrawable(Context context, int imageID, int width, int height) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), imageID);
        b = scaleBitmap(b, height, width);
        return new BitmapDrawable(context.getResources(), b);
    }

    /**
     * Whitespace becomes hyphens. NFD then splits accented letters into a base letter plus a mark,
     * and the marks are removed along with other non-word characters. For example, "Café Au Lait!"
     * becomes "cafe-au-lait".
     */
    public static String toSlug(String input) {
        String nowhitespace = WHITESPACE_PATTERN.matcher(input).replaceAll("-");
        String normalized = Normalizer.normalize(nowhitespace, Normalizer.Form.NFD);
        String slug = NON_SLUG_PATTERN.matcher(normalized).replaceAll("");
        return slug.toLowerCase(Locale.ENGLISH);
    }
}
