/*
 * An activity base that carries a left sliding menu with a MenuFragment in its behind view.
 * onCreate installs or recovers that fragment, then sizes the menu to about two thirds of the
 * screen width, with a fade and full-screen swiping. Subclasses reach the fragment through
 * getMenuFragment and can set keepOpen so that finishUnlessKept leaves them running.
 */
package com.minotec.docbao.Thanhmenu;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class extMenu extends SlidingFragmentActivity {

    private static final String TAG = extMenu.class.getSimpleName();

    protected MenuFragment menuFragment;

    SlidingMenu slidingMenu;

    //keepOpen keeps the activity open when finishUnlessKept() is called
    protected boolean keepOpen = false;

    public void finishUnlessKept() {
        if (!keepOpen) this.finish();
    }

    public void toggleMenu() {
        getSlidingMenu().t();
    }

    public MenuFragment getMenuFragment() {
        return menuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBehindContentView(R.layout.menu_container);

        // set the Behind View
        if (savedInstanceState == null) {
            // On a fresh start the menu fragment is created and placed in menu_frame. After a
            // restore the fragment manager has already put it back, so it is only looked up;
            // creating another one would stack a duplicate.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.menu_frame, menuFragment = new MenuFragment());
            t.commit();
        } else {
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
        // customize the SlidingMenu
        this.slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT); // Khi bat len , set o ben trai
        // The integer division truncates. Width 1080 gives 1080/3*2+35 = 755; width 1000 gives
        // 333*2+35 = 701.
        int width = AppUtils.getScreenWidth(this) / 3 * 2 + 35 ;
        slidingMenu.setBehindWidth(width);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
