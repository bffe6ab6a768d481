// Stand-in for SlidingMenu (jfeinstein): a layout whose content slides right to show a left "behind" menu, by t() (toggle) or a swipe; t is the name the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    /**
     * The library also has TOUCHMODE_NONE, which is absent here; setSlidingEnabled(false) is the
     * only way to stop swipes.
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View menu, content;
    private int behindWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true, menuShowing, tracking;
    private float downX, downY;
    private final int touchSlop;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        addView(menu, 0, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(content);
    }

    /** Only LEFT is used: the menu always lies behind the content's left side. */
    public void setMode(int mode) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        if (menu != null) menu.getLayoutParams().width = width;
        if (menuShowing && content != null) content.setTranslationX(width);
        requestLayout();
    }

    /** The menu is shown fully open or closed, so there is no part-way fade. */
    public void setFadeDegree(float degree) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        if (menu != null) menu.setVisibility(VISIBLE);
        if (content != null) content.animate().translationX(behindWidth > 0 ? behindWidth : getWidth()).setDuration(250);
        if (openListener != null) openListener.onOpen();
    }

    public void showContent() {
        menuShowing = false;
        if (content != null) content.animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing && menu != null) menu.setVisibility(INVISIBLE);
            }
        });
        if (closeListener != null) closeListener.onClose();
    }

    /** toggle(): opens the menu if closed, closes it if open. */
    public void t() {
        if (menuShowing) showContent();
        else showMenu();
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return slidingEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                && (menuShowing ? dx < 0 : dx > 0 && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX < touchSlop * 3));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // A touch on the content beside an open menu closes the menu.
            tracking = menuShowing && downX > (behindWidth > 0 ? behindWidth : getWidth());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !tracking) {
            tracking = isSwipe(ev);
        }
        return tracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !tracking) {
            tracking = isSwipe(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && tracking) {
            tracking = false;
            // The content jumps open or shut on release instead of following the finger as in the
            // library.
            t();
        }
        return true;
    }
}
