/*
 * Supplies six theme rows. Each row shows a preview drawable, keyboard1 to keyboard6, loaded
 * through Universal Image Loader, and a checkbox that marks the selected theme. selectedTheme is
 * 1-based: row i is checked when i + 1 equals it, and setSelectedTheme converts a 0-based position
 * and redraws the old and new rows. Row taps go from ThemeViewHolder to the static clickListener
 * set in the constructor, with the adapter position. View type 0 builds a native-ad row holder,
 * and type 1 builds a theme row.
 */
package org.draterio.pckeyboard.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.telnovik.neonkeybord.R;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int selectedTheme;
    Context context;
    /**
     * Static, so each new adapter replaces it, and rows of an older adapter report to the newest
     * listener.
     */
    private static OnThemeClickListener clickListener;


    ImageLoader imageLoader;
    ImageLoaderConfiguration imageLoaderConfig;

    @Override
    public int getItemViewType(int position){
        // Every position is a theme row, type 1, so each row is created and bound as a
        // ThemeViewHolder.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater li = LayoutInflater.from(parent.getContext());

        // Type 0 gets the native-ad layout. Type 1, and any other value through the fallback
        // below, gets a theme row.
        switch (viewType){
            case 0:
                    return new NativeAdViewHolder(li.inflate(R.layout.theme_native_ad, parent, false));

            case 1:
                return new ThemeViewHolder(li.inflate(R.layout.theme_list_item, parent, false));
        }


        return new ThemeViewHolder(li.inflate(R.layout.theme_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Fixed at six rows, one per preview drawable, keyboard1 through keyboard6.
        return 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        Log.e("ADAPTER_TEST_POS","pos: "+i);

        int viewType = getItemViewType(i);
        switch (viewType){
            case 0:
                Log.e("ADAPTER_TEST_POS","pos: "+i);
                break;

            case 1:
                final ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
                imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("keyboard"+(i+1), "drawable", context.getPackageName()), themeViewHolder.rowImage);

                // With selectedTheme 3, only position 2 is checked. The else branch matters
                // because recycled holders would otherwise keep a check from an earlier row.
                if(i+1 == selectedTheme){
                    themeViewHolder.rowCheckBox.setChecked(true);
                }else {
                    themeViewHolder.rowCheckBox.setChecked(false);
                }

        }


    }

    /**
     * The given selectedTheme is kept as passed. Callers that want the 0-based to 1-based
     * conversion use setSelectedTheme. The image loader singleton is configured here with this
     * context before it is used in onBindViewHolder.
     */
    public ThemeAdapter(Context context, OnThemeClickListener onThemeClickListener,int selectedTheme) {

        this.context = context;
        this.selectedTheme = selectedTheme;

        imageLoaderConfig = new ImageLoaderConfiguration.Builder(this.context).build();

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.build();

        clickListener = onThemeClickListener;

        ImageLoader.getInstance().init(imageLoaderConfig);
        imageLoader = ImageLoader.getInstance();

    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rowHolder;
        CheckBox rowCheckBox;
        ImageView rowImage;

        public ThemeViewHolder(View view) {
            super(view);
            rowHolder = (LinearLayout) view.findViewById(R.id.row_holder);
            rowCheckBox = (CheckBox) view.findViewById(R.id.row_checkbox);
            rowImage = (ImageView) view.findViewById(R.id.row_image);

            // The whole row view is clickable, not only the checkbox.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and the listener then receives -1.
            clickListener.onThemeSelected(view,getAdapterPosition());
        }
    }

    /**
     * Only looks up the native-ad views. Binding a type-0 row only logs its position.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout clickArea,choiceView;
        TextView titleView,buttonView;
        ImageView imageView;

        public NativeAdViewHolder(View view) {
            super(view);
            clickArea = (RelativeLayout) view.findViewById(R.id.theme_native_ad_click);
            titleView = (TextView) view.findViewById(R.id.theme_native_ad_title);
            imageView = (ImageView) view.findViewById(R.id.theme_native_ad_image);
            buttonView = (TextView) view.findViewById(R.id.theme_native_ad_button);
            choiceView = (RelativeLayout) view.findViewById(R.id.theme_native_ad_choise);
        }
    }

    /**
     * pos is 0-based and is kept as pos + 1. For example, pos 2 gives selectedTheme 3, so the
     * third row is checked. The old row (selectedTheme - 1) is redrawn before the change and the
     * new row after it.
     */
    public void setSelectedTheme(int pos){
        notifyItemChanged(selectedTheme - 1);
        Log.v("THEME_TEST", "1 ct = " + selectedTheme);
        selectedTheme=pos+1;
        Log.v("THEME_TEST", "2 ct = " + selectedTheme);
        notifyItemChanged(selectedTheme - 1);
    }

    /**
     * Implemented by the screen hosting the list. pos is the 0-based adapter position of the
     * tapped row.
     */
    public interface OnThemeClickListener{
        public void onThemeSelected(View rowView, int pos);
    }
}
