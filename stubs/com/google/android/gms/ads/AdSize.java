/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is ever served.
 * A banner's size; the banner never fills, so it is not measured by it.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
