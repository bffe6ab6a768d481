/*
 * A full-screen image gallery. It reads a list of image URLs and a starting URL from the launching
 * Intent. Each page is a zoomable PhotoView that Picasso fills from its URL, and the pages sit in
 * a HackyViewPager. The pager's locked flag is written to the saved state and restored when the
 * activity is recreated.
 */
package com.minotec.docbao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import com.minotec.docbao.basemore.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImageViewActivity extends Activity {

    private static final String KEY_LOCKED = "isLocked";

    private ViewPager viewPager;
    ArrayList<String> imageList;

    private boolean isPagerLocked() {
        // onCreate always casts the pager to HackyViewPager, so once onCreate has run this is
        // true.
        return (viewPager != null && viewPager instanceof HackyViewPager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_view);

        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        setContentView(viewPager);
        Intent intent = getIntent();
        // The "imagelist" extra is required: without it the list is null, and the adapter
        // constructor throws.
        imageList = intent.getStringArrayListExtra("imagelist");
        String startlink = intent.getStringExtra("startlink");
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageList);
        viewPager.setAdapter(adapter);

        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(KEY_LOCKED, false);
            ((HackyViewPager) viewPager).setLocked(isLocked);
        }
        // indexOf returns -1 when startlink is not in the list, so the pager stays on the first
        // image; for example, a list of three URLs starting at the second gives 1.
        int pos = imageList.indexOf(startlink);
        if (pos >= 0 && pos < imageList.size()){
            viewPager.setCurrentItem(pos);
        }


    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is saved only when the pager check passes, and onCreate then reads it with a
        // default of false.
        if (isPagerLocked()) {
            outState.putBoolean(KEY_LOCKED, ((HackyViewPager) viewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    static class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> images;

        /**
         * Set once in the constructor, so later changes to the list do not change the page count.
         */
        private int count = 0;

        ImagePagerAdapter(ArrayList<String> images){
            this.images = images;
            this.count = images.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Picasso loads the image asynchronously into the PhotoView, which is added to the
            // pager at once. Using the application context means the request does not hold the
            // activity.
            Picasso.with(container.getContext().getApplicationContext())
                    .load(Uri.parse(images.get(position))).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the PhotoView that instantiateItem returned, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
