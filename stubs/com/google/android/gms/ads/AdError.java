/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is ever served.
 * Why an ad failed.
 */
package com.google.android.gms.ads;

public class AdError {

    /**
     * None of these can be read: there is no getCode, getMessage or getDomain, unlike the SDK.
     */
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
