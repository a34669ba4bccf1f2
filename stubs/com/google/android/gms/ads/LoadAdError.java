// Stand-in for Google's Mobile Ads SDK (see AdSize): why an ad request failed.
package com.google.android.gms.ads;

public class LoadAdError {

    /** The request did not reach the ad server. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * The code is kept without a getter here, unlike the SDK's getCode.
     */
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
