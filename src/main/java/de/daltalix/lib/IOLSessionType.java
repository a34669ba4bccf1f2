package de.daltalix.lib;

/**
 * The kinds of session; there is one session per kind.
 */
public enum IOLSessionType {
    /**
     * The only kind, so getSessionForType always returns one session for it.
     */
    SZM
}
