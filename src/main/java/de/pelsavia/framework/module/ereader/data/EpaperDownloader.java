package de.pelsavia.framework.module.ereader.data;

import android.content.Context;
import android.text.TextUtils;

import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Loads an e-paper from the back end: its JSON (fCMS epaper/&lt;id&gt;/getAndroidConfig), which
 * is stored as the JSON file, its page previews and its page PDFs. Runs on the calling
 * thread.
 */
public class EpaperDownloader extends BasicClass {

    /**
     * @param data the answer of getAndroidConfig when the caller has it already, else null
     * @return the loaded e-paper, null when there was no answer, no access or no valid JSON
     */
    public Epaper start(Context context, int epaperId, JSONObject data) {
        if (data == null) {
            data = new HttpRequest().getJson(BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/epaper/" + epaperId + "/getAndroidConfig/"));
        }
        if (data == null || !TextUtils.isEmpty(data.optString("forbidden"))) {
            getLogger().error("Keine Daten für das ePaper " + epaperId + ": " + data);
            return null;
        }
        Epaper epaper = new Epaper(epaperId, data.toString());
        if (!epaper.load()) {
            return null;
        }
        File json = new EpaperDirFactory(context).getEpaperJson(epaperId);
        new FileSystemHelper().mkdirs(json.getParentFile());
        new FileSystemHelper().writeStringToFile(new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.UTF_8)), json);
        return epaper;
    }

    /**
     * Loads the page previews that are not there yet, the n-th URL as page n.
     */
    public static void downloadThumbs(Context context, int epaperId, List<String> urls) {
        String dir = new EpaperDirFactory(context).getEpaperThumbnailDir(epaperId);
        for (int i = 0; i < urls.size(); i++) {
            File thumb = new File(dir, (i + 1) + ".jpg");
            if (!thumb.isFile() && !TextUtils.isEmpty(urls.get(i))) {
                try {
                    new HttpRequest().getFile(urls.get(i), dir, thumb.getName(), null, null);
                } catch (IOException e) {
                    new EpaperDownloader().getLogger().error(e);
                }
            }
        }
    }

    /**
     * Loads the page PDFs that are not there yet, the n-th URL as page n.
     */
    public static void downloadPdfFiles(Context context, int epaperId, List<String> urls) {
        String dir = new EpaperDirFactory(context).getEpaperPdfDir(epaperId);
        for (int i = 0; i < urls.size(); i++) {
            new HttpRequest().getPdfFile(urls.get(i), dir, i + 1, null, null);
        }
    }
}
