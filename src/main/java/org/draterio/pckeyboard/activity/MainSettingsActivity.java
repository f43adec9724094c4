/*
 * Main settings screen of the keyboard: three toggles persist the vibration, sound and key preview
 * flags, and three entries open the theme, language and number-strings screens. Those entries go
 * through showAdThenOpen, which shows a ready interstitial first; the ad's dismissal callback
 * opens the screen recorded in pendingScreen and requests a new Facebook ad. A rate dialog appears
 * on every creation. After the store page returns, the theme screen is opened, and its OK result
 * focuses the test field and forces the soft keyboard up so the keyboard can be tried. onResume
 * closes the screen unless this app's keyboard is the system default.
 */
package org.draterio.pckeyboard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.telnovik.neonkeybord.AdIds;
import com.telnovik.neonkeybord.R;

import java.util.List;

import org.draterio.pckeyboard.PrefsCompat;

public class MainSettingsActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	ImageView backButton;
	Button setKeyboardButton;

	ToggleButton vibrationToggle, soundToggle, previewToggle;

	/**
	 * Preference keys; ratedKey is set to true when the rate button is tapped.
	 */
	private String firstTimeKey = "FIRST_TIME_SP";
	private String rateClickKey = "RATE_CLICK_SP", ratedKey = "RATED_SP";
	public static boolean changed = false;

	Button themeButton;
	RelativeLayout languageLayout, stringsLayout;
	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;

	/**
	 * Values loaded from preferences in onCreate, each defaulting to true, which setupViews copies
	 * into the toggles.
	 */
	Boolean previewOn = true, vibrateOn = true, soundOn = true;

	private InterstitialAd facebookInterstitialAd;

	private com.google.android.gms.ads.InterstitialAd gmsInterstitialAd;

	EditText testEditText;

	/**
	 * Screen id (1 language, 2 strings, 3 theme) saved before an ad is shown and read by the
	 * dismissal callbacks to open the right screen afterwards.
	 */
	private int pendingScreen;

	/**
	 * Maps a screen id to its activity; only the theme screen is started for a result (10001) so
	 * onActivityResult can react to it. Other ids do nothing.
	 */
	private void openScreen(int screenId) {
		Intent intent;
		switch (screenId) {
		case 3:
			intent = new Intent(this, ThemeSelectionActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case 1:
			intent = new Intent(MainSettingsActivity.this,
					LanguageSelectionActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(MainSettingsActivity.this,
					StringsForNumbersActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void setupViews() {
		backButton = (ImageView) findViewById(R.id.main_settings_back);
		backButton.setOnClickListener(MainSettingsActivity.this);

		vibrationToggle = (ToggleButton) findViewById(R.id.vibration_onoff);
		soundToggle = (ToggleButton) findViewById(R.id.sound_onoff);
		previewToggle = (ToggleButton) findViewById(R.id.previewn_onoff);

		Log.v("CHECK_TEST", "vibrationOn = " + vibrateOn);
		if (vibrateOn) {
			vibrationToggle.setChecked(true);
		} else {
			vibrationToggle.setChecked(false);
		}

		if (soundOn) {
			soundToggle.setChecked(true);
		} else {
			soundToggle.setChecked(false);
		}

		if (previewOn) {
			previewToggle.setChecked(true);
		} else {
			previewToggle.setChecked(false);
		}

		// Listeners are attached only after the initial setChecked calls, so loading the stored
		// state does not fire onCheckedChanged and write it straight back.
		vibrationToggle.setOnCheckedChangeListener(MainSettingsActivity.this);
		soundToggle.setOnCheckedChangeListener(MainSettingsActivity.this);
		previewToggle.setOnCheckedChangeListener(MainSettingsActivity.this);

		themeButton = (Button) findViewById(R.id.theme_selection_layout);
		themeButton.setOnClickListener(MainSettingsActivity.this);

		languageLayout = (RelativeLayout) findViewById(R.id.language_selection_layout);
		languageLayout.setOnClickListener(MainSettingsActivity.this);

		stringsLayout = (RelativeLayout) findViewById(R.id.string_selection_layout);
		stringsLayout.setOnClickListener(MainSettingsActivity.this);

		setKeyboardButton = (Button) findViewById(R.id.set_the_keyboard_button);
		setKeyboardButton.setOnClickListener(MainSettingsActivity.this);
	}

	/**
	 * Prefers the Facebook ad, then the Google ad. When neither is loaded the screen opens at
	 * once; otherwise opening waits for the ad's close callback.
	 */
	private void showAdThenOpen(int screenId) {
		if (facebookInterstitialAd.isAdLoaded()) {
			facebookInterstitialAd.show();
		} else if (gmsInterstitialAd.isLoaded()) {
			gmsInterstitialAd.show();
		} else {
			openScreen(screenId);
		}
	}

	private void showRateDialog() {

		final Dialog dialog = new Dialog(MainSettingsActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.dialog_layout_yn);

		Button yesButton = (Button) dialog.findViewById(R.id.dialog_button_yes);
		yesButton.setBackgroundResource(R.drawable.rate);

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The rated flag is written before checking for a store app, so it is set even
				// when only the toast appears.
				prefsEditor.putBoolean(ratedKey, true);
				PrefsCompat.apply(prefsEditor);

				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ getApplicationContext().getPackageName()));

				PackageManager pm = getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(
						rateIntent, 0);

				// queryIntentActivities lists the apps able to handle the market URI; an empty
				// list means starting the intent would find no target.
				boolean isIntentSafe = activities.size() > 0;

				if (isIntentSafe) {
					dialog.dismiss();
					// Request code 1234 makes onActivityResult open the theme screen once the
					// store page returns.
					startActivityForResult(rateIntent, 1234);
				} else {
					Toast.makeText(getApplicationContext(),
							"Rate not available.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		Button noButton = (Button) dialog.findViewById(R.id.dialog_button_no);
		noButton.setBackgroundResource(R.drawable.notnoe);

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * True only when the enabled input method matching the DEFAULT_INPUT_METHOD setting belongs to
	 * this package; false when none matches.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 10001 is the theme screen's request code; RESULT_OK brings up the keyboard on the test
		// field so the chosen theme can be seen.
		if (requestCode == 10001) {
			if (resultCode == RESULT_OK) {
				testEditText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED asks for the soft keyboard to stay open until it is explicitly
				// hidden.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} else if (requestCode == 1234) {
			Intent themeIntent = new Intent(this, ThemeSelectionActivity.class);
			startActivityForResult(themeIntent, 10001);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case saves its own toggle's state under its key; reading the field's isChecked
		// gives the same value as the isChecked argument.
		switch (buttonView.getId()) {

		case R.id.sound_onoff:
			prefsEditor.putBoolean("sound_on", soundToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
			PrefsCompat.apply(prefsEditor);
			break;

		case R.id.vibration_onoff:
			prefsEditor.putBoolean("vibrate_on", vibrationToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
			PrefsCompat.apply(prefsEditor);
			break;

		case R.id.previewn_onoff:
			prefsEditor.putBoolean("popup_on", previewToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + previewToggle.isChecked());
			PrefsCompat.apply(prefsEditor);
			break;
		}

		// Runs after every toggle change, closing any keyboard raised on the test field.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hide the keyboard
		inputMethodManager.hideSoftInputFromWindow(
				testEditText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View view) {

		InputMethodManager inputMethodManager;
		switch (view.getId()) {

		// if the backButton is pressed, then go back
		case R.id.main_settings_back:

			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hide the keyboard
			inputMethodManager.hideSoftInputFromWindow(
					testEditText.getWindowToken(), 0);
			finish();
			break;

		// Behaves like the back button: the keyboard is hidden before the activity finishes.
		case R.id.set_the_keyboard_button:
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hide the keyboard
			inputMethodManager.hideSoftInputFromWindow(
					testEditText.getWindowToken(), 0);
			finish();
			break;

		// if the theme selection button is pressed, then show
		case R.id.theme_selection_layout:
			// Set before showAdThenOpen because the ad callbacks run later and need to know which
			// screen to open.
			pendingScreen = 3;
			showAdThenOpen(pendingScreen);
			break;

		// if the languageLayout is pressed, then show
		case R.id.language_selection_layout:
			pendingScreen = 1;
			showAdThenOpen(pendingScreen);
			break;

		case R.id.string_selection_layout:
			pendingScreen = 2;
			showAdThenOpen(pendingScreen);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_settings);

		// Both ad objects are created here. Only the Facebook one is loaded now; the Google one
		// loads after a Facebook error.
		facebookInterstitialAd = new InterstitialAd(this,
				AdIds.facebookInterstitialId);
		gmsInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		showRateDialog();
		loadFacebookAd(this);

		testEditText = (EditText) findViewById(R.id.test_edit_text);
		// The editor is kept in a field and reused by the toggle and rate handlers.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Read before setupViews, which uses these values to set the toggles.
		vibrateOn = prefs.getBoolean("vibrate_on", true);
		soundOn = prefs.getBoolean("sound_on", true);
		previewOn = prefs.getBoolean("popup_on", true);

		setupViews();

		// Writes the loaded state back, so a first launch stores the true defaults explicitly.
		prefsEditor.putBoolean("vibrate_on", vibrationToggle.isChecked());
		prefsEditor.putBoolean("sound_on", soundToggle.isChecked());
		prefsEditor.putBoolean("popup_on", previewToggle.isChecked());
		PrefsCompat.apply(prefsEditor);

		Log.v("SETTINGS_KB", vibrateOn.toString() + soundOn.toString()
				+ previewOn.toString());

		prefs.getBoolean(firstTimeKey, true);
		prefs.getBoolean(ratedKey, false);
		prefs.getInt(rateClickKey, 0);
	}

	@Override
	public void onPause() {
		// Hides any keyboard raised on the test field before the activity pauses.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				testEditText.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isThisKeyboardDefault()) {
			finish();
		}
	}

	public void loadGmsAd(String unitId) {
		// GMS Interstitial
		AdRequest adRequest = new AdRequest.Builder().build();
		// The unit id and listener are set on each call, so a later Facebook error reuses the same
		// ad object.
		gmsInterstitialAd.setAdUnitId(unitId);
		gmsInterstitialAd.loadAd(adRequest);
		gmsInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// The onAdClosed callback opens the screen chosen before the ad and starts a new Facebook
				// load for the next click.
				openScreen(pendingScreen);
				loadFacebookAd(MainSettingsActivity.this);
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
				// Same as the Google close callback: open the pending screen, then queue another
				// Facebook ad for the next click.
				openScreen(pendingScreen);
				loadFacebookAd(MainSettingsActivity.this);
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// A Facebook error switches to the Google interstitial with the AdMob unit id.
				loadGmsAd(AdIds.admobInterstitialId);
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
