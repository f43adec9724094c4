/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is ever served.
 * Receives the results of a banner or interstitial; every callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
