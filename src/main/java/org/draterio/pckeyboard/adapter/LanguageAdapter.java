/*
 * Binds language labels to checkboxes and keeps their state in LanguageSelectionActivity's static
 * languageChecked map, keyed by language code, and its static selectedCount. Each label carries
 * its code in the two characters before its last one. Binding sets the checkbox from the map. A
 * tap flips the map entry and adjusts the count, but refuses a fifth selection with a toast.
 */
package org.draterio.pckeyboard.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telnovik.neonkeybord.R;

import org.draterio.pckeyboard.activity.LanguageSelectionActivity;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    String[] languages;
    /**
     * Overwritten on every bind and every click, so it holds only the code of the row handled most
     * recently.
     */
    String currentLanguageCode  = "en";
    Context context;

    public LanguageAdapter(Context context, String[] languages){
        this.context = context;
        this.languages = languages;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder viewHolder, final int i) {

        // For a label such as "English (en)" (12 characters), the substring below takes indexes 9
        // to 10, giving "en". A label shorter than three characters makes substring throw.
        viewHolder.checkBox.setText(languages[i]);
        // The two characters before the last one hold the language code
        currentLanguageCode = languages[i].substring(languages[i].length()-3,languages[i].length()-1);

        // get returns a Boolean that is unboxed here, so a code with no entry in the map throws
        // NullPointerException.
        if (LanguageSelectionActivity.languageChecked.get(currentLanguageCode)){
            viewHolder.checkBox.setChecked(true);
        }else {
            viewHolder.checkBox.setChecked(false);
        }

        // The listener keeps the position i from bind time and derives the code again from that
        // label when tapped.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLanguageCode = languages[i].substring(languages[i].length()-3,languages[i].length()-1);
                CheckBox checkBox = (CheckBox) view;
                // The CheckBox has already toggled itself before onClick runs, so each branch sets
                // the state explicitly to match the map.
                if (LanguageSelectionActivity.languageChecked.get(currentLanguageCode)){
                    checkBox.setChecked(false);
                    LanguageSelectionActivity.languageChecked.put(currentLanguageCode,false);
                    // Unchecking frees one of the four slots.
                    LanguageSelectionActivity.selectedCount--;
                }else {
                    // With four languages already selected, a fifth tap shows the toast and undoes
                    // the automatic toggle. The map and the count stay unchanged.
                    if (LanguageSelectionActivity.selectedCount >= 4){
                        Toast.makeText(context,R.string.select_max_4_lang,Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                        return;
                    }
                    checkBox.setChecked(true);
                    LanguageSelectionActivity.languageChecked.put(currentLanguageCode,true);
                    LanguageSelectionActivity.selectedCount++;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }


    /**
     * Inner, not static, so the constructor can read the adapter's context for the display
     * density.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public LanguageViewHolder(View view) {
            super(view);
            checkBox  = (CheckBox) view.findViewById(R.id.lang_checkbox_item);

            // Applies only below API 17, once per row, so a row bound again keeps it. It adds 50 dp
            // converted with the display density, for example 100 px at density 2.0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                checkBox.setPadding(checkBox.getPaddingLeft()+(int)(context.getResources().getDisplayMetrics().density * 50.0f),
                        checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
            }
        }
    }
}
