// Stand-in for Crashlytics (CrashlyticsInitProvider): asks the app's c_2 strategy whether Crashlytics is enabled and logs the answer; no crash reporting starts.
package com.crashlytics.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class CrashlyticsInitProvider extends ContentProvider {

    /** The enabled-check strategy that c_2 implements. */
    interface a_2 {
        boolean a(Context context);
    }

    @Override
    public boolean onCreate() {
        // Unlike the library's provider, which starts Crashlytics when enabled, an enabled answer
        // here only changes the log line.
        boolean enabled = new c_2().a(getContext());
        Log.i("CrashlyticsInitProvider", enabled ? "CrashlyticsInitProvider: enabled"
                : "CrashlyticsInitProvider skipping initialization");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
