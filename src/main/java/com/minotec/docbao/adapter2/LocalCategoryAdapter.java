/*
 * Supplies cards for a span-variable grid of DragCatItem entries, one card per item, with each
 * item's getSpan setting its span in the grid. getView reuses views through a ViewHolder and
 * styles each newly inflated card once from the "color" preference. On every bind it then sets the
 * span layout params and the title, and blanks or collapses the other parts of the card.
 * insertItem and removeItem wrap ArrayAdapter's insert and remove for edits made to the grid.
 */
package com.minotec.docbao.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.dragcat.DragCatItem;
import com.minotec.docbao.dragcat.SpanVariableGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalCategoryAdapter extends ArrayAdapter<DragCatItem> implements SpanVariableGridView.ItemPlacedListener{


    private LayoutInflater inflater = null;
    private Context context;
    ImageLoader imageLoader = HomeActivity.getImageLoader();
    DisplayImageOptions displayOptions = HomeActivity.getRoundedDisplayOptions();
    /**
     * Loaded from the app's assets once per adapter and applied to the title and save-count text
     * of each newly inflated card.
     */
    Typeface typeface = Typeface.createFromAsset(HomeActivity.appContext.getAssets(), "RobotoCondensed.ttf");
    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public LocalCategoryAdapter(Context context, List<DragCatItem> categories) {
        super(context, R.layout.item, categories);

        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void insertItem(DragCatItem item, int location){
        // Only positions 0 through getCount()-1 are accepted: with 3 items, location 3 (the end)
        // is ignored, and on an empty adapter every insert is ignored.
        if(location >= 0 && location <= getCount() - 1)
            insert(item, location);
    }

    public boolean removeItem(DragCatItem item){
        remove(item);
        // Returns true whatever remove did.
        return true;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Expects the clicked view's tag to be an Integer position; a null tag makes the
            // unboxing throw.
            int position = (Integer) v.getTag();
            removeItem(getItem(position));
        }
    };

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.itemdiaphuong, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.titleView.setTypeface(typeface);
            holder.dividerView = convertView.findViewById(R.id.view1temp);
            holder.iconText = (TextView) convertView.findViewById(R.id.iconcate);
            holder.adView = (WebView) convertView.findViewById(R.id.wvadscat);
            holder.loveIcon = (ImageView) convertView.findViewById(R.id.txtimglovetemp);
            holder.categoryTitle = (TextView) convertView.findViewById(R.id.txttitcat);
            holder.saveCountView = (TextView) convertView.findViewById(R.id.txtnumsave);
            holder.saveCountView.setTypeface(typeface);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.framtam);
            holder.cardView = (CardView) convertView.findViewById(R.id.cardview);

            // Both schemes tint the card white and differ only in icon text colour and title
            // shadow; the red title set here is replaced by dark grey on every bind below.
            if(AppUtils.getPreference(HomeActivity.activity,"color").equalsIgnoreCase("1"))
            {
                holder.cardView.setBackgroundTintList(HomeActivity.activity.getResources().getColorStateList(R.color.white));
                holder.iconText.setTextColor(Color.WHITE);
                holder.titleView.setTextColor(Color.RED);
                holder.titleView.setShadowLayer(0, 0, 0, 0);
            }
            else
            {
                holder.cardView.setBackgroundTintList(HomeActivity.activity.getResources().getColorStateList(R.color.white));
                holder.iconText.setTextColor(Color.GRAY);
                holder.titleView.setTextColor(Color.RED);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DragCatItem item = this.getItem(position);
        try
        {
            // Copies the view's current params into the grid's params type so the item's span can
            // be set; any exception here leads to HomeActivity.restartApp.
            SpanVariableGridView.LayoutParams spanParams = new SpanVariableGridView.LayoutParams(convertView.getLayoutParams());
            spanParams.span = item.getSpan();
            convertView.setLayoutParams(spanParams);
        }
        catch (Exception e)
        {
            HomeActivity.restartApp();
        }

        holder.titleView.setText(item.getTitle());
        // Each bind clears the save count and icon text and shrinks the frame to 0 by 0, so a
        // recycled card shows none of its earlier values in those parts.
        holder.saveCountView.setText("");


        holder.frameLayout.getLayoutParams().height = 0;
        holder.frameLayout.getLayoutParams().width = 0;
        holder.iconText.setText("");
        holder.titleView.setTextColor(Color.DKGRAY);

        return convertView;
    }

    /**
     * Caches a card's child views so that findViewById runs only when a card is first inflated.
     */
    private final class ViewHolder {
        public View dividerView;
        public TextView titleView;
        public ImageView iconImage;
        public WebView adView;
        public CardView cardView;
        public FrameLayout frameLayout;
        public ImageView loveIcon;
        public TextView saveCountView;
        public TextView categoryTitle;
        public TextView iconText;
    }

    @Override
    public void onItemPlaced(View view, int position, int row, int column) {

    }
}
