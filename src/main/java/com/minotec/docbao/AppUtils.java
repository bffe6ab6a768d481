/*
 * Stateless static helpers, except for one shared Random that the random-number, random-string and
 * sleep helpers all draw from. Preference reads and writes both go to the default
 * SharedPreferences, so a key written with putString is the one getPreference returns. parseDate
 * and formatTimestamp feed formatTimeAgo: a parsed Date or an epoch-millisecond string becomes a
 * relative age in Vietnamese. The network, screen and toolbar helpers each read the context,
 * resources or view passed in and keep nothing.
 */
package com.minotec.docbao;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The app's static helpers: string prefs in the default SharedPreferences, log, random numbers,
 * "time ago" text, network and screen facts, and the toolbar's menu icon.
 */
public class AppUtils {
    private static final String TAG = "docbao";
    /**
     * One generator shared by randomInt, randomString and sleep; java.util.Random may be used from
     * several threads, which then contend on its seed.
     */
    private static final Random random = new Random();
    /**
     * publishedDate as the JSON API sends it, then as an RSS pubDate (e.g. "Mon, 02 Jan 2017
     * 10:00:00 +0700").
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy HH:mm:ss Z"};

    /**
     * The stored string, or "" when the key is unset (callers compare with != "" and call
     * equalsIgnoreCase on the result).
     */
    public static String getPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getPreference right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" instead of handing null to
        // Log.d.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * A random number from min to max, both included: randomInt(5, 0) can give 0..5.
     */
    public static int randomInt(int max, int min) {
        // nextInt(max - min + 1) gives 0..max-min and min shifts it: randomInt(300, 100) draws
        // nextInt(201), so 0..200, then 100..300. A max below min makes the bound zero or
        // negative, and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Each character is drawn independently from 26 lowercase letters and 10 digits; a length of 0
     * or less gives an empty string.
     */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Sleeps a random time from min to max milliseconds, both included.
     */
    public static void sleep(int max, int min) {
        try {
            // Uses randomInt's inclusive range, so sleep(2000, 1000) blocks whichever thread calls
            // it for 1 to 2 seconds.
            Thread.sleep(randomInt(max, min));
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code further up the stack still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads a publishedDate in one of DATE_FORMATS; other text throws IllegalArgumentException.
     */
    public static Date parseDate(String text) {
        // Formats are tried in array order and the first that parses wins. A new SimpleDateFormat
        // is built for each try because its instances keep mutable state and can't be shared
        // between threads.
        for (String format : DATE_FORMATS) {
            try {
                // parse(String) reads from the start of the text and may ignore trailing
                // characters. The first pattern has no zone, so it is read in the device's default
                // time zone, while the RSS pattern's Z takes the offset from the text.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException e) {
            }
        }
        // Reached only when every pattern has failed.
        throw new IllegalArgumentException("Unparseable date: " + text);
    }

    /**
     * Age in Vietnamese with the largest non-zero unit ("5 phút trước", "2 giờ trước",
     * "3 ngày trước", months of 30 days), "vừa cập nhật" under a minute. A future date gives
     * negative counts.
     */
    public static String formatTimeAgo(Date date) {
        // Each unit is the truncated quotient of the one before it. For example, 90 minutes give
        // hours = 1, so "1 giờ trước"; 45 days give months = 1; 59 seconds give minutes = 0, so
        // the just-updated text.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 1000 / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long months = days / 30;
        if (months != 0) {
            return months + " th\u00e1ng tr\u01b0\u1edbc";
        } else if (days != 0) {
            return days + " ng\u00e0y tr\u01b0\u1edbc";
        } else if (hours != 0) {
            return hours + " gi\u1edd tr\u01b0\u1edbc";
        } else if (minutes != 0) {
            return minutes + " ph\u00fat tr\u01b0\u1edbc";
        }
        return "v\u1eeba c\u1eadp nh\u1eadt";
    }

    /**
     * formatTimeAgo for epoch milliseconds given as digits (the callers append "000" to epoch
     * seconds).
     */
    public static String formatTimestamp(String millis) {
        // Long.parseLong throws NumberFormatException for null, empty or non-digit text, and
        // formatTimeAgo is then never reached.
        return formatTimeAgo(new Date(Long.parseLong(millis)));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen height in pixels: HihiWebView90 sizes the video web view from it (4/7 of it, or
     * all of it for the "vn" category).
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The MaterialMenuDrawable that HomeActivity set as the toolbar's navigation icon.
     */
    public static MaterialMenuDrawable getMenuDrawable(Toolbar toolbar) {
        // The cast throws ClassCastException if another kind of drawable is set; an unset icon
        // gives null.
        return (MaterialMenuDrawable) toolbar.getNavigationIcon();
    }

    /**
     * 0 = burger (menu closed, home), 1 = arrow (menu open or a detail screen), in the enum's
     * order.
     */
    public static MaterialMenuDrawable.IconState toIconState(int state) {
        // values()[state] throws ArrayIndexOutOfBoundsException for a state outside the enum's
        // range, for example -1.
        return MaterialMenuDrawable.IconState.values()[state];
    }
}
