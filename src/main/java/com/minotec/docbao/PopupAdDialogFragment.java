/*
 * A dialog that shows the page at StartActivity.popupUrl in a WebView with JavaScript on, plus a
 * close image that dismisses it. newInstance creates each dialog and records it in the static
 * instance field.
 */
package com.minotec.docbao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

public class PopupAdDialogFragment extends DialogFragment {

    /**
     * Holds the most recently created dialog. Each dialog's close button dismisses that dialog.
     */
    public static PopupAdDialogFragment instance;

    public static PopupAdDialogFragment newInstance() {
        instance = new PopupAdDialogFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogqua, container, false);

        v.findViewById(R.id.imgclosef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from dismiss is ignored, leaving the dialog open.
                try {
                    dismiss();
                } catch (Exception ex) {
                }
            }
        });
        WebView tipsWebView = (WebView) v.findViewById(R.id.wvqua);
        tipsWebView.getSettings().setJavaScriptEnabled(true);
        // A WebChromeClient lets the page use browser-level features such as JavaScript dialogs.
        tipsWebView.setWebChromeClient(new WebChromeClient());
        tipsWebView.loadUrl(StartActivity.popupUrl);

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
