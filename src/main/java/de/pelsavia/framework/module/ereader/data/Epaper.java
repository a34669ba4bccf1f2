/*
 * Wraps one ePaper issue: its numeric id, the raw issue JSON it was built with, and an EpaperData
 * that stays empty until load() parses that JSON's "data" object into it. downloadFullPDF() starts
 * the full-PDF download on a thread from ThreadFactory and keeps that thread for
 * getDownloadTask().
 */
package de.pelsavia.framework.module.ereader.data;

import android.content.Context;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ThreadFactory;

import org.json.JSONObject;

public class Epaper extends BasicClass {
    private int id;
    private EpaperData ePaperData = null;
    private Thread downloadTask = null;
    private FullPdfDownloadTask downloader = null;
    private String epaperJsonString;

    public Epaper(int epaperId, String epaperJsonString) {
        id = epaperId;
        this.epaperJsonString = epaperJsonString;
        ePaperData = new EpaperData();
    }

    /**
     * Parses the stored string on every call and refills the same EpaperData. Malformed JSON, a
     * missing "data" object or a missing required field is logged with the id and the raw JSON,
     * and false is returned.
     */
    public boolean load() {
        try {
            JSONObject jObjController = new JSONObject(epaperJsonString);
            getEpaperData().fillWithJsonData(jObjController.getJSONObject("data"));
            return true;
        } catch (Exception e) {
            Logger.getLogger(Epaper.class).panic(
                    "Fehler beim Laden des Epapers: " + e + ", Epaper-Id: " + id
                            + ", Epaper-JSON: { " + epaperJsonString + " }");
        }

        return false;
    }

    public boolean downloadFullPDF(EpaperCreator epaperCreator, Context context,
            ProgressListEntry entry) {
        try {
            FullPdfDownloadTask fullPdfDownloader =
                    new FullPdfDownloadTask(context, entry, epaperCreator);
            // Stays null until a download starts; a failed start keeps any earlier thread.
            downloadTask = new ThreadFactory().trigger(fullPdfDownloader);
            return true;
        } catch (IllegalArgumentException illegalArgumentException) {
            getLogger().panic(illegalArgumentException);
        } catch (Exception e) {
            getLogger().panic(e);
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public Thread getDownloadTask() {
        return downloadTask;
    }

    public EpaperData getEpaperData() {
        return ePaperData;
    }
}
