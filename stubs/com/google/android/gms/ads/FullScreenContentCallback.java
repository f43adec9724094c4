/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is ever served.
 * Receives the showing and closing of a full-screen ad; every callback does nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
