package de.pelsavia.framework.module.onboarding.models;

import com.google.gson.Gson;

/**
 * The device a login comes from, sent with customer/login.
 */
public class DeviceInfo {
    public String deviceId;
    public String deviceName;

    /**
     * @return the JSON object text, e.g. {"deviceId":"…","deviceName":"Google Pixel 7"}
     */
    public String toJson() {
        // Gson leaves out fields that are null, so an unset deviceId or deviceName is not in the
        // text.
        return new Gson().toJson(this);
    }
}
