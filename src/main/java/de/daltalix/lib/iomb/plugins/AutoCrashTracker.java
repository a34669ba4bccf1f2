package de.daltalix.lib.iomb.plugins;

import android.content.Context;
import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.util.extensions.ErrorExtensionsKt;

import io.reactivex.rxjava3.core.Scheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Writes a report of an uncaught exception (offer, time, stack trace) as JSON to the app's files
 * before the handler that was in place before takes over. Not part of the plugin set this build's
 * graph makes.
 */
public class AutoCrashTracker implements MeasurementPlugin {

    private final Measurement.Setup setup;
    private final Context context;
    private final JsonAdapter<Map<String, Object>> adapter;

    /**
     * @param scheduler not used: a crashing process cannot wait for another thread.
     */
    @Inject
    public AutoCrashTracker(Measurement.Setup setup, Scheduler scheduler, Context context, Moshi moshi) {
        this.setup = setup;
        this.context = context;
        this.adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
    }

    @Override
    public void onNewMeasurement(Measurement measurement) {
        // Taken before the replacement, so the new handler can pass the crash on. If it was null,
        // only the report is written.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Every call wraps the current handler once more, so each measurement writes its own
        // report.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            // Written on the crashing thread itself, before the previous handler runs, since that
            // handler may end the process.
            writeReport(error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    private void writeReport(Throwable error) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("offerIdentifier", setup.getOfferIdentifier());
        // Seconds, as in TimeStamper.
        report.put("time", System.currentTimeMillis() / 1000);
        report.put("stackTrace", ErrorExtensionsKt.toStackTraceString(error));
        // One file per offer. FileOutputStream truncates, so a later crash overwrites the earlier
        // report.
        File file = new File(context.getFilesDir(), "iomb-crash-" + setup.getOfferIdentifier() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(adapter.toJson(report).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, and the previous handler still runs.
            Log.e("IOMB", "Crash report not written", e);
        }
    }
}
