/*
 * Lets the user pick which keyboard languages are active and stores the choice as a
 * comma-separated list of codes under the "selected_languages" preference. onCreate reads the
 * saved list, derives a two-letter code from each entry of the languages array and fills the
 * static languageChecked map, then setupViews wires the list and buttons. Saving goes through an
 * interstitial when one is ready: a Facebook ad is requested at creation, a Google ad only if that
 * request errors, and closing whichever ad was shown runs saveAndFinish. onResume closes the
 * screen whenever this keyboard is not the system default input method.
 */
package org.draterio.pckeyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.telnovik.neonkeybord.AdIds;
import com.telnovik.neonkeybord.R;

import java.util.HashMap;
import java.util.List;

import org.draterio.pckeyboard.adapter.LanguageAdapter;
import org.draterio.pckeyboard.PrefsCompat;

public class LanguageSelectionActivity extends Activity {

	/**
	 * Display names from the languages array; the two characters just before each entry's last
	 * character are taken as its language code.
	 */
	String languageNames[];

	ImageView backButton;

	LanguageAdapter adapter;

	/**
	 * Raw list read from preferences in onCreate; it is an empty string when nothing has been
	 * saved.
	 */
	public static String savedLanguageCodes;

	/**
	 * Comma-joined codes built by saveAndFinish, such as "en,de," with its trailing comma; set to
	 * null when none are checked.
	 */
	public static String selectedLanguageCodes;

	/**
	 * Number of codes found checked in onCreate; being public and static it can be read without an
	 * instance.
	 */
	public static int selectedCount;

	Button saveButton;

	/**
	 * Maps each derived two-letter code to its checked state; entries whose names yield the same
	 * code share one key.
	 */
	public static HashMap<String, Boolean> languageChecked;

	RecyclerView languagesRecyclerView;

	/**
	 * Fallback ad; it only gets a unit id and a load request after the Facebook ad reports an
	 * error.
	 */
	private com.google.android.gms.ads.InterstitialAd gmsInterstitialAd;

	private InterstitialAd facebookInterstitialAd;

	/**
	 * Rebuilds the code list from languageChecked, persists it and closes the screen; runs from
	 * the save button when no ad is ready, or after an ad is closed.
	 */
	private void saveAndFinish() {
		selectedLanguageCodes = "";

		// getting all selected language codes
		for (int i = 0; i < languageChecked.size(); i++) {

			// For a name ending in "(en)", the range length-3 to length-1 selects "en".
			String lang = languageNames[i].substring(
					languageNames[i].length() - 3,
					languageNames[i].length() - 1);

			// Unboxes the stored Boolean, so every derived code needs an entry in the map.
			if (languageChecked.get(lang)) {
				selectedLanguageCodes = selectedLanguageCodes + lang + ",";

			}
		}
		// With nothing checked, null is stored; putString with null removes the key, so the next
		// onCreate falls back to "".
		if (selectedLanguageCodes.length() < 1) {
			selectedLanguageCodes = null;
		}

		// setting the codes to shared preferences
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("selected_languages", selectedLanguageCodes);
		PrefsCompat.apply(prefsEditor);
		finish();
	}

	private void setupViews() {

		backButton = (ImageView) findViewById(R.id.main_settings_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving, so any changes to the checks are dropped.
				finish();
			}
		});

		languagesRecyclerView = (RecyclerView) findViewById(R.id.languages_recycler_view);

		adapter = new LanguageAdapter(this, getResources()
				.getStringArray(R.array.languages_list_array));

		// creating LinearLayoutManager() object
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// setting recycler view adapter
		languagesRecyclerView.setAdapter(adapter);
		// setting the recycler view to have fixed size (not changing with the
		// items added to it)
		languagesRecyclerView.setHasFixedSize(true);
		// setting layout manager for the recycler view
		languagesRecyclerView.setLayoutManager(layoutManager);
		// setting the item animation as per the default (add, remove, move etc
		// animations)
		languagesRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// Cleared here as well as in saveAndFinish, so a static value from an earlier visit is not
		// carried over.
		selectedLanguageCodes = "";

		saveButton = (Button) findViewById(R.id.save_languages);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// show an interstitial first if one is loaded, else save right away
				if (facebookInterstitialAd.isAdLoaded()) {
					facebookInterstitialAd.show();
				} else if (gmsInterstitialAd.isLoaded()) {
					gmsInterstitialAd.show();
				} else {
					saveAndFinish();
				}

			}
		});
	}

	/**
	 * Finds the enabled input method whose id equals the system DEFAULT_INPUT_METHOD setting and
	 * reports whether it belongs to this app's package; false when no enabled entry matches.
	 */
	public boolean isThisKeyboardDefault() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = manager.getEnabledInputMethodList();
		int size = list.size();
		boolean result = false;
		for (int i = 0; i < size; i++) {
			InputMethodInfo item = list.get(i);
			if (item.getId().equals(
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.DEFAULT_INPUT_METHOD))) {
				result = item.getPackageName().equals(getPackageName());
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back closes without saving, the same as the back image.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_language_selection);
		gmsInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		facebookInterstitialAd = new InterstitialAd(this,
				AdIds.facebookInterstitialId);
		// Starts the Facebook load early so an ad may be ready by the time save is pressed.
		loadFacebookAd(this);

		// getting saved language codes
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		savedLanguageCodes = prefs.getString("selected_languages", "");

		languageNames = getResources().getStringArray(
				R.array.languages_list_array);

		// getting info of which language is to be checked
		languageChecked = new HashMap<String, Boolean>();
		selectedCount = 0;

		for (int i = 0; i < languageNames.length; i++) {
			// Same code derivation as saveAndFinish; the two must stay in step or lookups will
			// miss.
			String lang = languageNames[i].substring(
					languageNames[i].length() - 3,
					languageNames[i].length() - 1);

			// Substring test against the saved list: with "en,de," stored, both "en" and "de" come
			// out checked.
			boolean checked = savedLanguageCodes.contains(lang);
			languageChecked.put(lang, checked);

			if (checked) {
				selectedCount++;
			}
		}

		setupViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isThisKeyboardDefault()) {
			finish();
		}
	}

	public void loadGmsAd(Context context, String unitId) {
		// GMS Interstitial
		AdRequest adRequest = new AdRequest.Builder().build();
		// The unit id is only set here, so this ad cannot load before this method runs.
		gmsInterstitialAd.setAdUnitId(unitId);
		gmsInterstitialAd.loadAd(adRequest);

		gmsInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Saving waits until the ad is closed, matching the Facebook path.
				saveAndFinish();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
	}

	public void loadFacebookAd(final Context context) {
		InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Dismissing the Facebook ad is what triggers the save in the ad path.
				saveAndFinish();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// A Facebook failure is the only trigger for the Google request.
				loadGmsAd(context, AdIds.admobInterstitialId);
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		};

		facebookInterstitialAd.loadAd(facebookInterstitialAd
				.buildLoadAdConfig().withAdListener(interstitialAdListener)
				.build());

	}

}
