/*
 * Reads the extras of the intent that opened or resumed the main browser and turns them into a
 * content load or an auto-download dialog. The checks run in a fixed priority order, so only the
 * first matching extra is acted on. After each handled case the activity's intent is replaced by
 * an empty one, so the same extras are not handled again on the next resume.
 */
package de.pelsavia.framework.module.mainbrowser;

import android.content.Context;
import android.content.Intent;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.push.autodownload.AutoDownloadDeactivator;
import de.pelsavia.framework.module.push.counting.PushCountingWebService;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.webapp.ka.news.R;

public class MainbrowserIntentHandler {

    /**
     * An intent without extras is ignored without logging, while extras that match no case are
     * only logged and stay on the activity.
     */
    public void onResume(MainBrowserActivity activity) {
        if (activity == null || activity.getIntent() == null){
            Logger.getLogger(this).error("Konnte in onResume den Intent nicht handeln");
            return;
        }

        Intent intent = activity.getIntent();

        if (intent.getExtras() != null) {
            // Wenn App durch ereader geöffnet wird
            if (intent.getStringExtra("urlFromEreader") != null) {
                // The ereader URL is loaded as given, without being passed through buildBaseUrl.
                activity.loadContent("url", intent.getStringExtra("urlFromEreader"), false);
                activity.setIntent(new Intent());
            }
            // Klick auf ePaper-Notification
            else if("epaperUpdate".equalsIgnoreCase(intent.getExtras().getString("type")) ||
                    "epaperDownload".equalsIgnoreCase(intent.getExtras().getString("type"))){
                // Bei gültiger ePaper-Id wird ein Popup gezeigt, um auto-download zu deaktivieren
                if(intent.getExtras().getString("ePaperId") != null && !intent.getExtras().getString("ePaperId").equals(String.valueOf(-1))){
                    // A present ePaper id other than "-1" shows the opt-out dialog instead of
                    // loading anything. A missing id or the value -1 falls back to loading the
                    // alternativeUrl extra, expanded by buildBaseUrl.
                    showAutoDownloadDeactivationDialog(intent, activity);
                }else{
                    activity.loadContent("url", BaseClass.getInstance().buildBaseUrl(intent.getExtras().getString("alternativeUrl")), false);
                }
                activity.setIntent(new Intent());
            }
            else if ("breakingNews".equalsIgnoreCase(intent.getExtras().getString("type"))) {
                activity.loadContent("url", intent.getExtras().getString("pushedUrl"), false);
                // Reports the push as opened under its pushId after the pushed URL has been handed
                // to loadContent.
                new PushCountingWebService().setOpened(activity.getApplicationContext(), intent.getExtras().getString("pushId"));
                activity.setIntent(new Intent());
            }
            // Wir werden durch einen Sub-Browser in den Main-Browser geschickt
            else if (intent.getExtras().getString("urlToLoadInMainBrowser") != null) {
                String url_to_load = intent.getExtras().getString("urlToLoadInMainBrowser");
                // Unlike the plain url extra below, this URL goes through buildBaseUrl before
                // loading.
                url_to_load = BaseClass.getInstance().buildBaseUrl(url_to_load);
                activity.loadContent("url", url_to_load, false);
                activity.setIntent(new Intent());
            } else if (intent.getExtras().getString("url") != null) {
                activity.loadContent("url", intent.getExtras().getString("url"), false);
                activity.setIntent(new Intent());
            } else {
                Logger.getLogger(this).error("Keine Zuordnung durch den Intent möglich");
            }
        }
    }

    /**
     * Title and message are chosen from the notification type; any type other than the two ePaper
     * types leaves both empty. Confirming deactivates auto-download for the ePaper id read here.
     * Declining only dismisses the dialog.
     */
    private void showAutoDownloadDeactivationDialog(Intent intent, Context context) {
        String message = "";
        String title = "";
        String mEPaperId = intent.getExtras().getString("ePaperId");

        if ("epaperDownload".equalsIgnoreCase(intent.getExtras().getString("type"))) {
            title = context.getResources().getString(R.string.auto_download_diaglog_title_unsubscribe);
            message = context.getResources().getString(R.string.auto_download_diaglog_message_unsubscribe);
        } else if ("epaperUpdate".equalsIgnoreCase(intent.getExtras().getString("type"))) {
            title = context.getResources().getString(R.string.auto_epaperUpdate_diaglog_title_unsubscribe);
            message = context.getResources().getString(R.string.auto_epaperUpdate_success_message_unsubscribe);
        }

        AlertDialogHandler.getExtendedAlertDialog(context, title, message, "OK", "Nein", (dialogInterface, i) -> {
            new AutoDownloadDeactivator().deactivate(context, mEPaperId);
            dialogInterface.dismiss();
        }, (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }


}
