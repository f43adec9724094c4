/*
 * Shows the logo while an AdMob app-open ad loads, then moves on to MainActivity. A loaded ad is
 * stored and shown at once; a failed load, a failed show, or a dismissal each go to
 * goToMainActivity. goToMainActivity fades the logo in and launches MainActivity 1500 ms later,
 * finishing this screen. The static adShowing flag keeps a second ad from being shown while one is
 * already on screen.
 */
package com.telnovik.neonkeybord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class SplashScreenActivity extends Activity {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so it is shared across instances; it is set when an ad appears and cleared only on
     * dismissal.
     */
    private static boolean adShowing;
    private long loadTime;

    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        splashImage = (ImageView) findViewById(R.id.splash_image);

        splashImage.setImageResource(R.drawable.logo);

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                System.out.println("LOAD OPEN AD");
                showAdIfAvailable();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                System.out.println("ERROR OPEN AD");
                goToMainActivity();
            }
        };

        AdRequest request = new AdRequest.Builder().build();
        // Requests a portrait app-open ad; the result arrives in loadCallback, which either shows
        // it or moves straight on.
        AppOpenAd.load(this, AdIds.admobAppOpenId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * The Handler posts to the main thread's looper, so the fade-in runs during the 1500 ms wait.
     * Calling finish after startActivity removes the splash from the back stack, so pressing back
     * in MainActivity does not return here.
     */
    private void goToMainActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        splashImage.setAnimation(fadeInAnimation);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * If an ad is already showing or none was stored, the flow goes straight to MainActivity. Only
     * a dismissal clears the stored ad, so after a failed show appOpenAd still holds the ad.
     */
    public void showAdIfAvailable() {
        if (!adShowing && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            adShowing = false;

                            goToMainActivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            goToMainActivity();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adShowing = true;
                        }
                    };
            appOpenAd.show(this, fullScreenContentCallback);
        } else {
            goToMainActivity();
        }
    }

}
