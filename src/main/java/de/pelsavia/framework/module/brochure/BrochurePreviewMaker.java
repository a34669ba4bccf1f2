package de.pelsavia.framework.module.brochure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Loads what the brochure list shows of each brochure (its data from the back end and the
 * preview of its first page), on a thread of its own.
 */
public class BrochurePreviewMaker extends BasicClass {

    /**
     * Told of the brochures: finished per brochure (null when one could not be loaded),
     * taskFinished at the end; notifyUser when brochures have been downloaded (BrochureDownloader).
     */
    public interface IBrochurePreviewCallback {

        void notifyUser();

        void taskFinished();

        void finished(Brochure brochure);
    }

    private final Context context;
    private final IBrochurePreviewCallback callback;

    public BrochurePreviewMaker(Context context, IBrochurePreviewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start(List<String> brochureIds) {
        // The loop runs on a worker thread, so every callback arrives on that thread, not the UI
        // thread.
        new ThreadFactory().trigger(() -> {
            // There is one finished call per id, in list order, with null for a failed brochure.
            for (String id : brochureIds) {
                callback.finished(load(id));
            }
            // Comes after the last finished call, even when every brochure failed.
            callback.taskFinished();
        });
    }

    private Brochure load(String id) {
        try {
            JSONObject answer = new HttpRequest().getJson(BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/epaper/" + id + "/getAndroidConfig/"));
            // A missing answer or one without "data" counts as a failed brochure, not as an
            // exception.
            JSONObject data = answer == null ? null : answer.optJSONObject("data");
            if (data == null) {
                return null;
            }
            // pageList is keyed by page number as text. "1" is the first page.
            JSONObject firstPage = data.getJSONObject("pageList").getJSONObject("1");
            // One cache file per brochure id, so two brochures never write to the same file.
            File preview = new HttpRequest().getFile(firstPage.getString("previewUrl"), context.getCacheDir().getAbsolutePath(), "brochure_" + id + ".jpg", null, null);
            Bitmap bitmap = BitmapFactory.decodeFile(preview.getAbsolutePath());
            // The file is only needed for decoding. It is deleted even when decoding failed.
            preview.delete();
            if (bitmap == null) {
                return null;
            }
            // optString gives an empty text for a missing field instead of failing.
            return new Brochure(id, data.optString("edition"), data.optString("date"), data.optString("dataSize"), bitmap);
        } catch (Exception e) {
            getLogger().error(e);
            return null;
        }
    }
}
