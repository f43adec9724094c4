/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ad is ever served.
 * Why a load failed, handed to AdListener.onError.
 */
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    /**
     * Neither field can be read, as there is no getErrorCode or getErrorMessage here, unlike the
     * SDK.
     */
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
