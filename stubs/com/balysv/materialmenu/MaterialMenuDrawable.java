// Stand-in for material-menu (balysv) MaterialMenuDrawable: draws a plain burger, arrow, X or check per IconState; a(IconState) is the name the app calls (animateIconState), drawn without animation.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    public enum Stroke {
        THIN
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        dp = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke argument is ignored here; the line is always 2dp wide whatever Stroke is
        // passed.
        paint.setStrokeWidth(2 * dp);
    }

    /**
     * The new icon is drawn at once, unlike the library's animateIconState, which animates from
     * the current icon to the new one.
     */
    public void a(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float x = b.exactCenterX(), y = b.exactCenterY(), d = 8 * dp;
        switch (iconState) {
            case BURGER:
                for (int i = -1; i <= 1; i++) canvas.drawLine(x - d, y + i * 0.75f * d, x + d, y + i * 0.75f * d, paint);
                break;
            case ARROW:
                canvas.drawLine(x - d, y, x + d, y, paint);
                canvas.drawLine(x - d, y, x, y - d, paint);
                canvas.drawLine(x - d, y, x, y + d, paint);
                break;
            case X:
                canvas.drawLine(x - d, y - d, x + d, y + d, paint);
                canvas.drawLine(x - d, y + d, x + d, y - d, paint);
                break;
            case CHECK:
                canvas.drawLine(x - d, y, x - d / 3, y + 2 * d / 3, paint);
                canvas.drawLine(x - d / 3, y + 2 * d / 3, x + d, y - 2 * d / 3, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (40 * dp);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (40 * dp);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
