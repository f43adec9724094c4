/*
 * Lists keyboard themes and stores the chosen one as a string under pref_keyboard_layout. onCreate
 * reads the stored index into the static currentTheme, passes it to ThemeAdapter and registers
 * this activity as the adapter's row listener. A row tap reaches onThemeSelected, which saves the
 * row position, sets RESULT_OK and finishes. It also starts a Facebook banner in the banner
 * layout, switches to an AdMob banner if that fails, and shows the layout only after an ad loads.
 * onResume closes the screen when this keyboard is not the default.
 */
package org.draterio.pckeyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnovik.neonkeybord.R;
import com.telnovik.neonkeybord.AdIds;

import java.util.List;

import org.draterio.pckeyboard.adapter.ThemeAdapter;
import org.draterio.pckeyboard.PrefsCompat;

public class ThemeSelectionActivity extends Activity implements View.OnClickListener, ThemeAdapter.OnThemeClickListener {

    ImageView backButton;
    /**
     * Static, so its value is shared by all instances and outlives the activity. onCreate sets it
     * from preferences, and onThemeSelected replaces it with the tapped row.
     */
    public static int currentTheme;
    SharedPreferences.Editor editor;

    RecyclerView themeList;
    ThemeAdapter themeAdapter;

    @Override
    public void onThemeSelected(View rowView, final int pos) {
        themeAdapter.setSelectedTheme(pos);
        currentTheme = pos;
        Log.e("currentTheme",""+currentTheme);
        editor.putString("pref_keyboard_layout", String.valueOf(currentTheme));
        PrefsCompat.apply(editor);
        Intent msIntent = new Intent(ThemeSelectionActivity.this, MainSettingsActivity.class);
        msIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, msIntent);
        finish();
    }

    /**
     * The container becomes visible only in onAdLoaded. A failed load leaves its visibility as it
     * was, and no further fallback follows.
     */
    public void loadAdMobBanner(final RelativeLayout container, final Context context, String id) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(id);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        container.addView(adView);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Visibility is handled as in the AdMob banner: shown only on onAdLoaded. onError hands the
     * same container to loadAdMobBanner, so that ad view is added next to the failed Facebook one.
     */
    public void loadFacebookBanner(final RelativeLayout container, final Context context) {
        final com.facebook.ads.AdView bannerView = new com.facebook.ads.AdView(context, AdIds.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        container.addView(bannerView);

        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Fall back to an AdMob banner
                loadAdMobBanner(container, context, AdIds.admobBannerId);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        };

        // The listener is attached through the load config, so onError and onAdLoaded report on
        // this load.
        bannerView.loadAd(bannerView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Same check as the settings screens: true only when the default input method id belongs to an
     * enabled entry from this package.
     */
    public boolean isThisKeyboardDefault() {
        String name = this.getPackageName();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodInfos = imm.getEnabledInputMethodList();
        boolean activated = false;
        for (int i = 0, size = methodInfos.size(); i < size; ++i) {
            InputMethodInfo info = methodInfos.get(i);
            if (info.getId().equals(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                activated = info.getPackageName().equals(name);
            }
        }
        return activated;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {

        editor.putString("pref_keyboard_layout",String.valueOf(currentTheme));
        PrefsCompat.apply(editor);

        Intent msIntent = new Intent(ThemeSelectionActivity.this,MainSettingsActivity.class);
        msIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, msIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_theme_selection);
        RelativeLayout banner = (RelativeLayout) findViewById(R.id.banner);
        loadFacebookBanner(banner,this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The preference is stored as text. Missing means "0", and text that is not an integer
        // makes Integer.valueOf throw NumberFormatException.
        currentTheme = Integer.valueOf(prefs.getString("pref_keyboard_layout","0"));
        Log.v("THEME_TEST", "current theme = " + currentTheme);

        backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before the adapter is attached, so it exists by the time any row tap reaches
        // onThemeSelected.
        editor = prefs.edit();

        themeList = (RecyclerView) findViewById(R.id.theme_list_recycler);
        // The activity is passed twice: as the context, and as the listener that receives row
        // taps.
        themeAdapter = new ThemeAdapter(this, this, currentTheme);
        themeList.setAdapter(themeAdapter);
        themeList.setHasFixedSize(true);
        themeList.setItemAnimator(new DefaultItemAnimator());
        themeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // setSelectedTheme turns the 0-based stored index into the adapter's 1-based form. For a
        // stored "2", the adapter's selectedTheme becomes 3 and position 2 is drawn checked.
        themeAdapter.setSelectedTheme(currentTheme);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isThisKeyboardDefault()) {
            finish();
        }
    }
}
