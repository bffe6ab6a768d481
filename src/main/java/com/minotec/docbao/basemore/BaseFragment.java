/*
 * The message and progress helpers post their work through the hosting activity, so they need the
 * fragment to be attached. The only state kept between calls is progressDialog, which showProgress
 * sets and hideProgress clears.
 */
package com.minotec.docbao.basemore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;

/**
 * Base of the list and reader fragments: a message toast, a log line, a progress dialog, and the
 * restart after a load error. The load callbacks call these from network threads, so the toast
 * and the dialog are shown on the activity's UI thread.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void showMessage(final String message) {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void logMessage(String message) {
        AppUtils.log(message);
    }

    public void showProgress(final String message) {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two true flags make the dialog indeterminate and cancelable by back or an
                // outside tap. From a background thread this assignment is posted, so hideProgress
                // can see the dialog only after the UI thread has run it.
                progressDialog = ProgressDialog.show(activity, "", message, true, true);
            }
        });
    }

    /**
     * Dialog.dismiss may be called from any thread.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a repeated hideProgress do nothing.
            progressDialog = null;
        }
    }

    /**
     * A load could not even be started: relaunch the app, as HomeActivity does.
     */
    public void restartApplication() {
        HomeActivity.restartApp();
    }
}
