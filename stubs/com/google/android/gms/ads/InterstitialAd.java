/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is ever served.
 * A full-screen ad; each load fails with no fill, reported later on the main thread to the
 * listener set by then, so it is never loaded and never shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final NoFill load = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        load.setAdListener(adListener);
    }

    /**
     * Loads even with no ad unit ID set, where the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest adRequest) {
        load.load();
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing, as no ad is ever loaded. */
    public void show() {
    }
}
