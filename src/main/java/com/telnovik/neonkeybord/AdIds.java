/*
 * Holds the ad placement and unit identifiers that the splash and main screens read; they are
 * mutable statics, not constants.
 */
package com.telnovik.neonkeybord;

public class AdIds {

    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    public static String admobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String admobAppOpenId = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";

}
