package de.pelsavia.framework.module.bookmark;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Times of bookmarks and of the sync: stored and sent as Unix time in seconds (text), shown to
 * the user as a German date and time.
 */
public class BookmarkTime {

    /** @return now as stored in ep_bo_created */
    public String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    /** @return the time as Unix time in seconds, e.g. 1700000000000 -> "1700000000" */
    public String getTime(long millis) {
        // Fractions of a second are dropped: 1700000000999 ms gives "1700000000".
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
    }

    /** @return the time as the back end takes it (fetchSince), the same form as getTime */
    public String convert(long millis) {
        return getTime(millis);
    }

    /** @return e.g. "14.12.2026, 09:05 Uhr" */
    public String convertUserFriendly(long millis) {
        // A new formatter per call, so calls from several threads never share one. It formats in
        // the device's default time zone.
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm 'Uhr'", Locale.GERMANY).format(new Date(millis));
    }
}
