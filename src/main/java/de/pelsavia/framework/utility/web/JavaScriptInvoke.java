package de.pelsavia.framework.utility.web;

/**
 * "javascript:" URLs that call functions of the app's web pages (loaded with WebView.loadUrl).
 */
public class JavaScriptInvoke {

    private JavaScriptInvoke() {
    }

    /**
     * Hands the picked archive date (unix seconds) to the page: selectDate(seconds).
     */
    public static String selectDate(String unixSeconds) {
        return "javascript:selectDate(" + quote(unixSeconds) + ");";
    }

    /**
     * Lets the offline library page draw its list again: renderLibrary().
     */
    public static String renderLibrary() {
        return "javascript:renderLibrary();";
    }

    /**
     * Hands the measurement's multi identifier to the page's measurement script.
     */
    public static String identifierCallForSzmTracker(String identifier) {
        return "javascript:iom.setMultiIdentifier(" + quote(identifier) + ");";
    }

    /**
     * A JavaScript string literal in single quotes.
     */
    private static String quote(String value) {
        if (value == null) {
            // Null gives an empty string literal, not the text "null".
            return "''";
        }
        // Backslashes are escaped first so that the ones added for quotes and line breaks are not
        // doubled. For example, it's becomes 'it\'s'.
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'";
    }
}
