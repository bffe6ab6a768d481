// Stand-in for NavigationTabBar (devlight): a row of tabs (icon and title per model); a tap or setModelIndex selects one, calls the listener and moves the attached ViewPager, and page changes select tabs. Short names (q, Model.w/t, Builder.i/f/g, listener a/b) are the ones the app calls.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View {

    public interface OnTabBarSelectedIndexListener {
        /** onStartTabSelected */
        void a(Model model, int index);

        /** onEndTabSelected */
        void b(Model model, int index);
    }

    private final List<Model> models = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bgColor = Color.TRANSPARENT, activeColor = Color.WHITE, inactiveColor = Color.GRAY;
    private int index = -1;
    private ViewPager viewPager;
    private OnTabBarSelectedIndexListener selectedListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll offsets are only passed on here; the library also slides its pointer with
            // them.
            if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public NavigationTabBar(Context context) {
        super(context);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    /** Hide-on-scroll inside a CoordinatorLayout; there is none here, so nothing to do. */
    public void setBehaviorEnabled(boolean enabled) {
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        selectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** setViewPager(viewPager, index): follows the pager and selects the tab (and page) index. */
    public void q(ViewPager pager, int index) {
        if (viewPager != pager) {
            if (viewPager != null) viewPager.removeOnPageChangeListener(pagerListener);
            viewPager = pager;
            viewPager.addOnPageChangeListener(pagerListener);
        }
        setModelIndex(index);
    }

    public void setModelIndex(int index) {
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index); // its onPageSelected selects the tab
        } else {
            select(index);
        }
    }

    public int getModelIndex() {
        return index;
    }

    private void select(int i) {
        if (i < 0 || i >= models.size()) return;
        // The start and end callbacks fire back to back with no animation between, unlike the
        // library, where the end comes after the pointer animation.
        if (selectedListener != null) selectedListener.a(models.get(i), i);
        index = i;
        invalidate();
        if (selectedListener != null) selectedListener.b(models.get(i), i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !models.isEmpty() && getWidth() > 0) {
            setModelIndex(Math.min(models.size() - 1, (int) (event.getX() * models.size() / getWidth())));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (models.isEmpty()) return;
        float w = getWidth() / (float) models.size(), h = getHeight();
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float left = i * w;
            if (i == index) {
                paint.setColor(model.color);
                // The whole active tab is filled with its model color, while the library draws a
                // sliding rounded pointer instead.
                canvas.drawRect(left, 0, left + w, h, paint);
            }
            int color = i == index ? activeColor : inactiveColor;
            boolean titled = model.title != null && model.title.length() > 0;
            int size = (int) (Math.min(w, h) * (titled ? 0.45f : 0.55f));
            if (model.icon != null) {
                int x = (int) (left + (w - size) / 2), y = (int) (titled ? h * 0.1f : (h - size) / 2);
                model.icon.setBounds(x, y, x + size, y + size);
                model.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                model.icon.draw(canvas);
            }
            if (titled) {
                paint.setColor(color);
                paint.setTextSize(h * 0.2f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(model.title, left + w / 2, h * 0.9f, paint);
            }
        }
    }

    public static class Model {
        private final Drawable icon;
        private final String title;
        private int color;

        Model(Builder builder) {
            icon = builder.icon == null ? null : builder.icon.mutate();
            color = builder.color;
            title = builder.title;
        }

        public String getTitle() {
            return title;
        }

        /** setColor */
        public void w(int color) {
            this.color = color;
        }

        /** hideBadge (no badge is drawn here) */
        public void t() {
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title = "";

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            /** title */
            public Builder i(String title) {
                this.title = title;
                return this;
            }

            /** badgeTitle (no badge is drawn here) */
            public Builder f(String badgeTitle) {
                return this;
            }

            /** build */
            public Model g() {
                return new Model(this);
            }
        }
    }
}
