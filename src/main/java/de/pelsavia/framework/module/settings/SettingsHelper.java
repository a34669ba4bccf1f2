package de.pelsavia.framework.module.settings;

import android.text.TextUtils;

/**
 * Values of the settings screens that come from the config.
 */
public class SettingsHelper {

    /** Address of the feedback mail when the config names none. */
    static final String DEFAULT_MAILING_ADDRESS = "kontakt@newsapp.example";

    /**
     * The config can yield the literal text "null" instead of an absent value, so both count as
     * "no address".
     *
     * @return the configured address, else the default one
     */
    public String getMailingAddress(String configured) {
        // Null, "" and "null" with surrounding blanks all give the default.
        if (TextUtils.isEmpty(configured) || "null".equals(configured.trim())) {
            return DEFAULT_MAILING_ADDRESS;
        }
        // The address is returned trimmed, e.g. " a@b " gives "a@b".
        return configured.trim();
    }
}
