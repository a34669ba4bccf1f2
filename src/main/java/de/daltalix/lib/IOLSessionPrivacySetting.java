package de.daltalix.lib;

/**
 * The privacy setting a session is set up with.
 */
public enum IOLSessionPrivacySetting {
    /**
     * The only value; initIOLSession accepts it but passes it nowhere.
     */
    LIN
}
