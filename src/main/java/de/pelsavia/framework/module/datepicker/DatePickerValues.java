package de.pelsavia.framework.module.datepicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the page hands the date picker of the e-paper archive, as JSON:
 * {"start": ms, "end": ms, "startingDate": ms, "timeStamps": [unix seconds of the days with an
 * issue, each at 00:00 Europe/Copenhagen]}.
 */
public class DatePickerValues {

    /**
     * start, end and startingDate are in milliseconds, timeStamps in seconds. Compare them through
     * Converter.getUnixTime.
     */
    private final long start;
    private final long end;
    private final long startingDate;
    private final long[] timeStamps;

    /**
     * @throws JSONException when the text is no such JSON; a missing startingDate means end
     */
    public DatePickerValues(String json) throws JSONException {
        JSONObject values = new JSONObject(json);
        start = values.getLong("start");
        end = values.getLong("end");
        // Without startingDate the picker opens at the latest date.
        startingDate = values.optLong("startingDate", end);
        JSONArray stamps = values.optJSONArray("timeStamps");
        // Without timeStamps the array is empty, never null.
        timeStamps = new long[stamps == null ? 0 : stamps.length()];
        for (int i = 0; i < timeStamps.length; i++) {
            // An entry that is not a number throws JSONException from the constructor.
            timeStamps[i] = stamps.getLong(i);
        }
    }

    /** @return earliest date that can be picked (ms) */
    public long getStart() {
        return start;
    }

    /** @return latest date that can be picked (ms) */
    public long getEnd() {
        return end;
    }

    /** @return date the picker shows first (ms) */
    public long getStartingDate() {
        return startingDate;
    }

    /** @return the days with an issue (unix seconds) */
    public long[] getTimeStamps() {
        // The array itself is returned, not a copy.
        return timeStamps;
    }
}
