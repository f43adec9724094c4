/*
 * Guides the user through enabling this app's input method, making it the system default, and then
 * opening the keyboard settings screen, with ads placed around that flow. checkInputMethodStatus
 * reads the enabled input methods and the system default into two flags, and updateButtons turns
 * those flags into which of the three step rows is clickable and which image each shows. The
 * status is rechecked on create, on every resume, and after the input-method picker closes, which
 * is tracked through imePickerState across window focus changes. Facebook banner and interstitial
 * load errors fall back to the AdMob equivalents, and dismissing either interstitial opens
 * MainSettingsActivity.
 */
package com.telnovik.neonkeybord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

import org.draterio.pckeyboard.PrefsCompat;
import org.draterio.pckeyboard.activity.MainSettingsActivity;
import org.draterio.pckeyboard.startup.ImeEnableWaitService;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Set when the enable step sends the user to the system input settings and cleared on the next
	 * resume; being static, it is shared by every instance of this activity.
	 */
	public static boolean keyboardSettingsPending;

	private boolean isImeEnabled;
	private boolean isDefaultInputMethod;
	/**
	 * Set by the back button so that a resume arriving before destruction finishes the activity
	 * again.
	 */
	private boolean exitRequested;
	/**
	 * 0 means idle, 1 means the picker was just requested, 2 means the first focus change after
	 * that request has been seen; onWindowFocusChanged advances it.
	 */
	private int imePickerState;

	RelativeLayout enableKbLayout;
	RelativeLayout defaultKbLayout;
	RelativeLayout customizeKbLayout;

	TextView enableKbText;
	TextView defaultKbText;
	TextView customizeKbText;

	ImageView enableKbImage;
	ImageView defaultKbImage;
	ImageView customizeKbImage;

	RelativeLayout instructionsLayout;

	ImageLoader imageLoader;

	InterstitialAd facebookInterstitial;
	com.google.android.gms.ads.InterstitialAd admobInterstitial;

	/**
	 * Both flags are cleared first, so an empty enabled list leaves the app reported as neither
	 * enabled nor default. Example: if the enabled list holds this app's method and a system one,
	 * and the secure default setting names the system one, the result is enabled but not default.
	 * Only enabled methods are compared with the default, so a default that is not enabled never
	 * sets the flag.
	 */
	private void checkInputMethodStatus() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imiList = imm.getEnabledInputMethodList();
		isImeEnabled = false;
		isDefaultInputMethod = false;
		for (int i = 0, len = imiList.size(); i < len; i++) {
			InputMethodInfo imi = imiList.get(i);
			if (imi.getPackageName().equals(this.getPackageName())) {
				isImeEnabled = true;
			}
			if (imi.getId().equals(
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.DEFAULT_INPUT_METHOD))) {
				if (imi.getPackageName().equals(this.getPackageName())) {
					isDefaultInputMethod = true;
				} else {
					isDefaultInputMethod = false;
				}
			}
		}
		// Writes to the views bound in bindViews, so bindViews must run before the first status
		// check.
		updateButtons();
	}

	/**
	 * Exactly one row is clickable in each state: the enable row when the method is not enabled,
	 * the default row when it is enabled but not default, and the customize row when it is both. A
	 * row whose condition already holds shows dugme_ok, the active row shows dugme_normal_click,
	 * and rows not yet reachable show dugme_no_press.
	 */
	private void updateButtons() {
		if (isImeEnabled) {
			enableKbLayout.setClickable(false);
			enableKbImage.setImageResource(R.drawable.dugme_ok);
			if (isDefaultInputMethod) {
				defaultKbLayout.setClickable(false);
				defaultKbImage.setImageResource(R.drawable.dugme_ok);
				customizeKbLayout.setClickable(true);
				customizeKbImage.setImageResource(R.drawable.dugme_normal_click);
			} else {
				defaultKbLayout.setClickable(true);
				defaultKbImage.setImageResource(R.drawable.dugme_normal_click);
				customizeKbLayout.setClickable(false);
				customizeKbImage.setImageResource(R.drawable.dugme_no_press);
			}
		} else {
			enableKbLayout.setClickable(true);
			enableKbImage.setImageResource(R.drawable.dugme_normal_click);
			defaultKbLayout.setClickable(false);
			defaultKbImage.setImageResource(R.drawable.dugme_no_press);
			customizeKbLayout.setClickable(false);
			customizeKbImage.setImageResource(R.drawable.dugme_no_press);
		}
	}

	/**
	 * Sets global defaults on the ImageLoader singleton: disk caching, exact stretched scaling,
	 * RGB_565 bitmaps (2 bytes per pixel instead of 4 for ARGB_8888), and a weak-reference memory
	 * cache that lets the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisc();
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		config.defaultDisplayImageOptions(builder.build());
		config.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration configuration = config.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	private void resetFlags() {
		isImeEnabled = false;
		isDefaultInputMethod = false;
	}

	/**
	 * Only the four row layouts get this activity as click listener; onClick tells them apart by
	 * view id.
	 */
	private void bindViews() {
		enableKbLayout = (RelativeLayout) findViewById(R.id.enable_kb_layout);
		enableKbLayout.setOnClickListener(this);
		defaultKbLayout = (RelativeLayout) findViewById(R.id.default_kb_layout);
		defaultKbLayout.setOnClickListener(this);
		customizeKbLayout = (RelativeLayout) findViewById(R.id.customize_kb_layout);
		customizeKbLayout.setOnClickListener(this);
		instructionsLayout = (RelativeLayout) findViewById(R.id.instructions_layout);
		instructionsLayout.setOnClickListener(this);
		enableKbText = (TextView) findViewById(R.id.enable_kb_text);
		defaultKbText = (TextView) findViewById(R.id.default_kb_text);
		customizeKbText = (TextView) findViewById(R.id.customize_kb_text);
		enableKbImage = (ImageView) findViewById(R.id.enable_kb_image);
		defaultKbImage = (ImageView) findViewById(R.id.default_kb_image);
		customizeKbImage = (ImageView) findViewById(R.id.customize_kb_image);
	}

	/**
	 * Code 0 joins the app name and a warning under the notification caption; code 1 interleaves
	 * three tutorial parts with the app name twice. Any other code leaves the texts as set in the
	 * layout.
	 */
	private void showInfoDialog(int dialogCode) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the dialog layout's own shape show instead of the
		// default frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_layout);
		TextView dialogCaption = (TextView) dialog
				.findViewById(R.id.dialog_text_caption);
		TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
		if (dialogCode == 0) {
			dialogCaption.setText(getString(R.string.notification_caption));
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.english_ime_name));
			builder.append(getString(R.string.notification_warning));
			dialogText.setText(builder.toString());
		} else if (dialogCode == 1) {
			dialogCaption.setText(getString(R.string.tutorial_caption));
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.tutorial_text_1));
			builder.append(getString(R.string.english_ime_name));
			builder.append(getString(R.string.tutorial_text_2));
			builder.append(getString(R.string.english_ime_name));
			builder.append(getString(R.string.tutorial_text_3));
			dialogText.setText(builder.toString());
		}
		Button dialogButton = (Button) dialog.findViewById(R.id.dialog_button);
		dialogButton.setBackgroundResource(R.drawable.dugme_ok_click);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The layout is made visible only when an ad arrives; a failed load leaves it as it was.
	 */
	public void loadAdMobBanner(final RelativeLayout layout, Context context, String adUnitId) {
		com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
		adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		adView.setAdUnitId(adUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		layout.addView(adView);
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLoaded() {
				 layout.setVisibility(View.VISIBLE);
			     super.onAdLoaded();
			}
		});
	}

	/**
	 * Reached only from the Facebook interstitial error path; it loads into the AdMob object built
	 * in onCreate, and closing that ad opens the settings screen.
	 */
	public void loadAdMobInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		admobInterstitial.setAdUnitId(AdIds.admobInterstitialId);
		admobInterstitial.loadAd(adRequest);
		admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
			@Override
			public void onAdClosed()
			{
				startActivity(new Intent(MainActivity.this, MainSettingsActivity.class));
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLoaded() {
			}
		});
	}

	/**
	 * On a Facebook error the AdMob banner is added to the same layout, so the layout then holds
	 * both ad views.
	 */
	public void loadFacebookBanner(final RelativeLayout layout, final Context context) {
		AdView adView = new AdView(context, AdIds.facebookBannerId, AdSize.BANNER_HEIGHT_50);
		layout.addView(adView);
		final AdListener adListener = new AdListener() {
            @Override
			public void onAdClicked(Ad ad) {
            }
            
            @Override
			public void onAdLoaded(Ad ad) {
            	layout.setVisibility(View.VISIBLE);
            }
            
            @Override
			public void onError(Ad ad, AdError error) 
            {
                loadAdMobBanner(layout, context, AdIds.admobBannerId);
            }

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};
		adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
	}
	
	/**
	 * A Facebook load error switches to loading the AdMob interstitial, so at most one of the two
	 * is expected to hold an ad in this flow.
	 */
	public void loadFacebookInterstitial()
	{
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdMobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
            
            @Override
            public void onInterstitialDisplayed(Ad ad) 
            {
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
            	startActivity(new Intent(MainActivity.this, MainSettingsActivity.class));
            }

            @Override
            public void onLoggingImpression(Ad ad) 
            {
            }
        };
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(
        		interstitialAdListener).build());
	}
	
	@Override
	public void onBackPressed() {
		exitRequested = true;
		finish();
	}

	/**
	 * The enable row checks nothing on return here; the recheck happens in onResume when the
	 * system settings screen closes.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enable_kb_layout:
			keyboardSettingsPending = true;
			// The wait service is started before the settings screen opens.
			startService(new Intent(this, ImeEnableWaitService.class));
			startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
			break;
		case R.id.default_kb_layout:
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imeManager != null) {
				imeManager.showInputMethodPicker();
				// Marks the picker as open so that the next two focus changes can detect when it
				// closes.
				imePickerState = 1;
			} else {
				Toast.makeText(getApplicationContext(), "Error",
						Toast.LENGTH_LONG).show();
			}
			// Runs while the picker is still on screen, so it reflects the state from before the
			// user's choice; the later recheck comes from onWindowFocusChanged.
			checkInputMethodStatus();
			break;
		case R.id.customize_kb_layout:
		{
			// A loaded Facebook ad wins over a loaded AdMob ad; with neither loaded the settings
			// screen opens directly, while with an ad it opens only after that ad is dismissed.
			if (facebookInterstitial.isAdLoaded())
			{
				facebookInterstitial.show();
			}
			else if (admobInterstitial.isLoaded())
			{
				admobInterstitial.show();
			}
			else
			{
				startActivity(new Intent(MainActivity.this, MainSettingsActivity.class));
			}
			break;
		}
		case R.id.instructions_layout:
			showInfoDialog(1);
			break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		RelativeLayout banner = (RelativeLayout) findViewById(R.id.banner);
		// Both interstitial objects must exist before the load calls below, which use these
		// fields.
		facebookInterstitial = new InterstitialAd(this, AdIds.facebookInterstitialId);
		admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		loadFacebookInterstitial();
		loadFacebookBanner(banner, this);
		
		bindViews();
		resetFlags();
		checkInputMethodStatus();
		initImageLoader();
		imePickerState = 0;
		exitRequested = false;
		// The warning dialog is shown only on a launch where the input method is not yet enabled.
		if (!isImeEnabled)
			showInfoDialog(0);
	}

	@Override
	public void onDestroy() {
		// Clears the settings screen's static changed flag and stores false under FIRST_TIME_SP;
		// apply writes the preference asynchronously.
		MainSettingsActivity.changed = false;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("FIRST_TIME_SP", false);
		PrefsCompat.apply(edit);
		Log.v("TEST_TEST_TEST", "ON DESTROY");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (exitRequested) {
			finish();
		}
		// Covers the return from the system input settings opened by the enable row.
		checkInputMethodStatus();
		if (keyboardSettingsPending) {
			keyboardSettingsPending = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// hasFocus is not inspected, so any two focus changes after the picker request advance the
		// state. Trace: the picker takes focus (1 to 2), then the activity regains it (2 triggers
		// a recheck and returns to 0).
		if (imePickerState == 1) {
			// now the input method picker should be visible
			imePickerState = 2;
		} else if (imePickerState == 2) {
			// now it should be closed again
			checkInputMethodStatus();
			imePickerState = 0;
		}
	}
}
