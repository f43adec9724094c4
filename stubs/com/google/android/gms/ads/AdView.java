/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is ever served.
 * A banner view; each load fails with no fill, reported later on the main thread to the listener
 * set by then, and the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {

    private final NoFill load = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        load.setAdListener(adListener);
    }

    /**
     * Loads even with no ad size or unit ID set, where the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest adRequest) {
        load.load();
    }
}
