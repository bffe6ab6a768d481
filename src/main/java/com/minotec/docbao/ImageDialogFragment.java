/*
 * Shows a dialog with an image that Glide loads from StartActivity.adImage; tapping the image
 * opens StartActivity.adLink with an ACTION_VIEW intent, and the close view dismisses the dialog.
 * newInstance stores each dialog it creates in the static instance field.
 */
package com.minotec.docbao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

public class ImageDialogFragment extends DialogFragment {

    /**
     * Holds the most recently created dialog. Each dialog's close button dismisses that dialog.
     */
    public static ImageDialogFragment instance;

    public ImageDialogFragment() {
        // Required empty public constructor
    }

    public static ImageDialogFragment newInstance() {
        instance = new ImageDialogFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        view = inflater.inflate(R.layout.bongda, container, false);
        view.findViewById(R.id.imgclosef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from dismiss is swallowed, so a failed close leaves the dialog
                // open.
                try
                {
                    dismiss();
                }
                catch (Exception e1)
                {

                }
            }
        });
        AppUtils.log("img ------------------------------------------:" +StartActivity.adLink);
        final ImageView img = (ImageView) view.findViewById(R.id.wvqua);
        // Glide ties the load to the activity and puts the image into wvqua once loaded.
        Glide.with(getActivity()).load(StartActivity.adImage).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adLink is read at tap time, so a value set after the dialog opened is the one
                // used.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.adLink)));
            }
        });
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
