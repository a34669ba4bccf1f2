package de.pelsavia.framework.module.ereader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.webapp.ka.news.R;

/**
 * Controls the shared loader overlay inside the activity's R.id.loader view.
 */
public class Loader extends BasicClass {


    /**
     * Der Loader wird zusammen mit den Rahmen eines Kiosks standardmäßig angezeigt.
     * Innerhalb von 1 Sekunde werden jedoch Ereignisse abgehandelt die ihn wieder verstecken wollen - "jetzt nicht mehr".
     * Mit diesem Flag kann man sagen "jetzt wirklicher verstecken"
     * wir brauchen ein boolean feld damit wir verstehen können,
     * dass, wenn jemand in diesen 1 Sec schon wieder gesetzt hatte, wir es nicht mehr hiden wollen - weil unnötig
     */
    private boolean shouldShowLoader;

    private RelativeLayout loaderWrapper = null;
    private TextView loaderText = null;
    private TextView progressview = null;
    private TextView loaderText2 = null;

    private String progressText = "";
    private String percentText = "";
    private String renderText = "";

    private boolean hasToastBeenShown = false;

    private OpenType openType = null;
    private int downloadProgress = 0;

    /**
     * Gibt an in manchen Fällen den Loader anders zu gestalten.
     */
    public enum OpenType {
        DOWNLOAD, RENDER
    }


    /**
     * Initialisiert den Loader
     *
     * @param activity {@link Activity} - auf Oberhaupt View bezogen, muss stimmen (!)
     */
    public void init(Activity activity) {
        if (activity == null) {
            getLogger().panic("Fehler beim Initialisieren des Loaders");
            return;
        }
        loaderWrapper = activity.findViewById(R.id.loader);

        if(loaderWrapper == null){
            return;
        }

        // Child views and texts are resolved on a later UI pass, so a progress update that arrives
        // before this runs would hit null TextViews.
        loaderWrapper.post(() -> {
            try {
                loaderText = loaderWrapper.findViewById(R.id.loader_text);
                progressview = loaderWrapper.findViewById(R.id.progress_view);
                Resources res = loaderWrapper.getResources();
                progressText = res.getString(R.string.epaper_loader_download_text);
                percentText = res.getString(R.string.epaper_loader_download_text2);
                renderText = res.getString(R.string.epaper_loader_download_preview, res.getString(R.string.final_name_bibliothek));
            } catch (Exception e) {
                getLogger().error(e);
            }
        });
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Versteckt den Loaderview.
     */
    public void hide() {
        // Cleared before the visibility check, so a later progress update can still cancel a
        // pending hide.
        shouldShowLoader = false;
        if (loaderWrapper == null || loaderWrapper.getVisibility() == View.GONE) {
            return;
        }
        // Ein wenig warten, Wir wissen zwar nicht ob die main-loader-view wirklich üeberließt.
        // aber wenn es sichtbar ist, dann lassen wir ihn auch sichtbar, waehrend der loader (im Vordergrund) ein wenig länger darauf loaden kann.
        loaderWrapper.postDelayed(() -> {
            // Any setDownloadProgress call below 100 within the 1000 ms sets the flag back to true
            // and keeps the loader visible.
            if (!shouldShowLoader) {
                getLogger().verbose("Hiding loader.");
                loaderWrapper.setVisibility(View.GONE);
            }
        }, 1000);
    }


    /**
     * Updated den Ladebalken
     *
     * @param prgValue  Nimmt den Wert vom aktuellen Ladefortschritt
     */
    public void setDownloadProgress(final int prgValue) {

        final int progress = prgValue;
        // Once the type is RENDER, progress updates are ignored entirely, including 100.
        if (openType == OpenType.RENDER) {
            // im render fall, soll der loader stablie bleiben
            return;
        }
        // A value of 100 hides the loader even if no earlier update ever showed it.
        if(progress == 100){
            downloadProgress = 100;
            hide();
            return;
        }
        shouldShowLoader = true;
        if (loaderWrapper == null) {
            return;
        }
        loaderWrapper.post(() -> {

            // The first update fixes the type as DOWNLOAD and shows the loader; nothing here
            // resets it.
            if (openType == null) {
                openType = OpenType.DOWNLOAD;
                loaderWrapper.setVisibility(View.VISIBLE);
                loaderText.setText(progressText);
            }

            // Text is refreshed only in steps of at least 5 percent, e.g. 3 then 7 gives no update
            // while 3 then 8 does; a lower value than the last one is never shown.
            if ((progress - downloadProgress) >= 5) {

                getLogger().debug("::setDownloadProgress -> " + progress + "%");

                String percent = loaderWrapper.getResources().getString(R.string.x_percent, progress);
                progressview.setText(percent);

                downloadProgress = progress;
            }
        });
    }

    public void showToastToUser() {
        if (loaderWrapper == null) {
            return;
        }
        // Shown at most once for each Loader instance.
        if (hasToastBeenShown) {
            return;
        }
        hasToastBeenShown = true;
        try {
            SystemInterface.showToast(loaderWrapper.getContext(), getToastMessage(loaderWrapper.getContext()), Toast.LENGTH_LONG);

        } catch (Exception e) {
            getLogger().error(e);
        }
    }


    private String getToastMessage(Context context) {
        getLogger().debug("getToastMessage("+context+")");
        if (context == null) {
            return "";
        }
        String string = context.getString(R.string.epaper_download_finished, context.getString(R.string.final_name_bibliothek));

        try {
            // Brochure papers of type "Prospekt" get their own message; any failure in this lookup
            // keeps the default text.
            if (context instanceof EreaderActivity && "Prospekt".equalsIgnoreCase(((EreaderActivity) context).getEreader().getCreator().getEpaper().getEpaperData().getType())) {
                string = context.getString(R.string.brochure_download_finished);
            }
        } catch (Exception e) {
            getLogger().error("Konnte die Message für den Toast innerhalb des eReaders nicht erstellen: " + e);
        }

        return string;
    }
}
