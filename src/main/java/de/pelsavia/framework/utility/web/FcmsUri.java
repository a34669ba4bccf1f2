package de.pelsavia.framework.utility.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Slash, scheme and encoding helpers for URLs and paths; null is treated as "".
 */
public class FcmsUri {

    private FcmsUri() {
    }

    /**
     * e.g. "news" -> "/news", "" -> "/"
     */
    public static String ensureLeadingSlash(String path) {
        String value = path == null ? "" : path;
        return value.startsWith("/") ? value : "/" + value;
    }

    /**
     * e.g. "host" -> "host/", "" -> "/"
     */
    public static String ensureTrailingSlash(String path) {
        String value = path == null ? "" : path;
        return value.endsWith("/") ? value : value + "/";
    }

    /**
     * Removes one leading slash, e.g. "/start" -> "start".
     */
    public static String removeLeadingSlash(String path) {
        String value = path == null ? "" : path;
        // Only one slash is removed, so "//a" gives "/a".
        return value.startsWith("/") ? value.substring(1) : value;
    }

    /**
     * Removes one trailing slash, e.g. "host/" -> "host".
     */
    public static String removeTrailingSlash(String path) {
        String value = path == null ? "" : path;
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /**
     * Puts the scheme in front of a URL that has none, e.g. ("host/", "https://") ->
     * "https://host/"; a URL with a scheme stays as it is.
     */
    public static String ensureScheme(String url, String scheme) {
        String value = url == null ? "" : url;
        // "://" anywhere in the text counts as a scheme. A null or empty scheme leaves the URL
        // unchanged.
        if (value.contains("://") || scheme == null || scheme.isEmpty()) {
            return value;
        }
        String prefix = scheme.endsWith("://") ? scheme : scheme + "://";
        return prefix + removeLeadingSlash(removeLeadingSlash(value));
    }

    /**
     * UTF-8 form encoding, e.g. "a b&c" -> "a+b%26c".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8.
            return value;
        }
    }
}
