/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ad is ever served.
 * A banner's size; the banner never fills, so it is not measured by it.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
