/*
 * Runs as a WorkManager worker that downloads an ePaper issue in the background, or refreshes one
 * already stored, and then notifies the user. startWork reads the job type, sound flag, epaperId
 * and pushId from the input data. It ends early after too many attempts, a missing id, an update
 * for an issue no longer stored, or a network that does not match the Wi-Fi-only setting.
 * Otherwise it starts a thread that records the push as opened and fetches the issue config. If
 * permitted, that thread downloads thumbnails and PDFs, stores the path, builds a preview,
 * subscribes to updates, loads brochures and checks storage. The future is set directly on early
 * exits; on the download path it is handed to an OnReadyCallback, which the helper calls signal,
 * and isStopped is checked between steps.
 */
package de.pelsavia.framework.module.push.autodownload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.brochure.Brochure;
import de.pelsavia.framework.module.brochure.BrochureDownloader;
import de.pelsavia.framework.module.brochure.BrochurePreviewMaker;
import de.pelsavia.framework.module.brochure.presenter.BrochureDialogPresenter;
import de.pelsavia.framework.module.ereader.data.Epaper;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.data.EpaperDownloader;
import de.pelsavia.framework.module.ereader.data.PreviewGenerator;
import de.pelsavia.framework.module.push.counting.PushCountingWebService;
import de.pelsavia.framework.module.push.epaperupdate.CurrentEpaper;
import de.pelsavia.framework.module.push.epaperupdate.EpaperUdpateWebService;
import de.pelsavia.framework.module.push.epaperupdate.EpaperUpdateState;
import de.pelsavia.framework.module.settings.BrochureSettingsActivity;
import de.pelsavia.framework.module.startup.StartUpActivity;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SpaceClearanceHandler;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;
import de.pelsavia.webapp.ka.news.R;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lädt die ePaper-Ausgabe inkl. Beilagen im Hintergrund herunter.
 *
 */
public class BlockingDownloader extends ListenableWorker {


    /** Angegeben wird die epaperId der heruntergeladenen Ausgabe */
    private int ePaperId;

    /** Ob die Benachrichtigung an den User mit Ton erfolgt */
    private boolean sound;

    /**
     * Typ des Auftrags:
     * <ul>
     * <li>"epaperDownload" -> Die Ausgabe wird geladen</li>
     * <li>"epaperUpdate" -> Eine bereits gespeicherte Ausgabe wird aktualisiert</li>
     * </ul>
     */
    private String type;
    /**
     * getRunAttemptCount starts at 0, so the check "> 5" allows attempts 0 to 5, six runs in all,
     * before the job gives up.
     */
    private static final int MAX_RUN_ATTEMPT_COUNT = 5; // Nach mehr als 5 Versuchen brechen wir ab

    /**
     * A weak reference keeps the worker from holding the context alive, so context() can return
     * null; the notification paths guard against that.
     */
    private final WeakReference<Context> context;

    public BlockingDownloader(Context context, WorkerParameters params) {
        super(context, params);
        this.context = new WeakReference<>(context);
    }

    /**
     * Each call re-reads the weak reference, so two calls in one expression can see different
     * results if the context is collected in between.
     */
    public Context context() { return context.get(); }


    /**
     * Startet das Laden mit einem Blocking-Call
     */
    @Override
    public ListenableFuture<Result> startWork() {

        getLogger().verbose("::startWork aufgerufen");

        // A settable future lets startWork return at once while the background thread or the ready
        // callback completes it later; every early exit below sets it before returning.
        SettableFuture<Result> future = SettableFuture.create();

        Data data = getInputData();

        // Every branch compares type case-insensitively with "epaperDownload" or "epaperUpdate".
        // Any other value, including null, still downloads, but skips the update subscription and
        // produces no success or permission notification.
        type = data.getString("type");
        // Defaults to true when the input has no "sound" entry; every notification of this worker
        // uses this flag.
        sound = data.getBoolean("sound", true);

        // Falls zuviele Retries --> abbrechen
        getLogger().debug("Retries: "+getRunAttemptCount() + "; " + data.toString());
        // The notification leads to the ePaper archive, where the user can load the issue.
        if(getRunAttemptCount() > MAX_RUN_ATTEMPT_COUNT) {
            // ePaperId has not been parsed yet at this point, so the logger name still ends in
            // ".0".
            getLogger().error("Abo-Download nach "+MAX_RUN_ATTEMPT_COUNT+" Versuchen abgebrochen");
            future.set(Result.failure());
            // The three-argument notifyUser passes -1 as the id, which makes the notification open
            // the archive URL instead of a specific issue.
            notifyUser(context(), "Jetzt herunterladen.", "Eine neue Ausgabe steht bereit.");
            return future;
        }

        /*
         * Init.
         */
        if(data.getString("epaperId") == null) {
            // A missing id ends the job with failure, so WorkManager does not schedule it again.
            getLogger().error("Konnte den Auto-Download nicht starten, keine \"epaperId\" vorhanden");
            future.set(Result.failure());
            return future;
        } else {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, which this
            // method does not catch.
            ePaperId = Integer.parseInt(data.getString("epaperId"));
        }
        // pushId may be null; it is passed unchanged to the push counting call.
        String pushId = data.getString("pushId");

        // Ein Update ist nur möglich, wenn das ePaper noch auf dem Gerät ist;
        // wünscht der User Downloads nur im WLAN, wird ohne WLAN später erneut versucht.
        if("epaperUpdate".equalsIgnoreCase(type) && !isEpaperSaved(SharedPrefsController.getInstance().readEpaperPath(ePaperId))) {
            getLogger().debug("Das ePaper "+ePaperId+" befindet sich nicht mehr auf dem Gerät, "+
                    " daher kein Update anstoßen");
            // Failure rather than retry, so an update for an issue whose stored path is gone is
            // not attempted again.
            future.set(Result.failure());
            return future;
        }
        else if( !isCorrectNetworkType()) {
            getLogger().debug("Der User wünscht autom. Downloads / ePaperupdates nur im WLAN; wir sind aber nicht im WLAN");
            // Each retry counts toward the attempt limit above; after the sixth run without Wi-Fi,
            // the job ends with the archive notification.
            future.set(Result.retry());
            return future;
        }

        // Progress setzen
        Data progressData = new Data.Builder()
                .putInt("epaperId", ePaperId)
                .build();
        // The callback gets the future, the progress data holding the id, and the id itself; the
        // helper calls below signal it as their parts finish.
        IOnReadyCallback callback = new OnReadyCallback(future, progressData, ePaperId);


        // The blocking web calls run on this plain thread, so startWork can return the still unset
        // future right away.
        new Thread(() -> {

            // Push zählen
            PushCountingWebService pushCountingWebService = new PushCountingWebService();
            // Push counting also receives the callback, so its completion is one of the signals
            // the callback collects.
            pushCountingWebService.setOpenedBlocking(context(), pushId, callback);

            {

                // Response wird gebraucht, nur dann aktualisieren wir das Epaper
                getLogger().verbose("FcmsWebservice.call::getAndroidConfig("+ePaperId+") -> Request ausführen");
                // This response callback drives the whole job; response.getData() is the
                // JSONObject checked for permission and later handed to the downloader and
                // brochure loader.
                DownloadWebService downloadWebService = new DownloadWebService((WebserviceResponse response) -> {

                    getLogger().verbose("FcmsWebservice.call::getAndroidConfig -> response erhalten.");
                    if(response != null && response.getData() != null) {

                        // Falls kein Zugriff, Fehlermeldung anzeigen und dann Ende
                        if(!hasPermission(response.getData())) {
                            getLogger().info("Dem User fehlt die Berechtigung für das Epaper " + ePaperId);

                            // Benachrichtigung anzeigen
                            DownloadWebService downloadWebService1 = new DownloadWebService((WebserviceResponse response1) -> {
                                // The permission notification needs the issue name, which only the
                                // issue list response contains, hence this extra request.
                                informUserOfPermissionFailure(response1);
                            });

                            // issueName nur bei fetchList() ermittelbar
                            downloadWebService1.fetchListBlocking(String.valueOf(ePaperId));
                            // Failure is set after the blocking issue-list request, so a
                            // permission refusal is not retried.
                            future.set(Result.failure());
                            return;
                        }

                        // Falls der User die Ausgabe gerade liest, Meldung anzeigen
                        else if("epaperUpdate".equalsIgnoreCase(type) && new CurrentEpaper().get().equals(String.valueOf(ePaperId))) {
                            // The open issue is compared as a string, so ePaperId 123 matches only
                            // the value "123".
                            getLogger().info("Der User liest gerade die Ausgabe mit der Id " + ePaperId+". Daher können wir das Update nicht durchführen");
                            if(context() != null) {
                                notifyUser(context(), context().getResources().getString(R.string.auto_epaperUpdate_epaperOpen_message), context().getResources().getString(R.string.auto_epaperUpdate_epaperOpen_title));
                            }
                            // Failure rather than retry: an update for an issue the user is
                            // reading is dropped, and the user is told instead.
                            future.set(Result.failure());
                            return;
                        }

                        // Falls der User keine Aktualisierung wünscht, Abbruch
                        else if("epaperUpdate".equalsIgnoreCase(type) && !new EpaperUpdateState().getUserState()) {
                            getLogger().info("Der User möchte keine Aktualisierung haben.");
                            future.set(Result.failure());
                            return;
                        }

                        // Epaper laden
                        else {

                            // Abbruch falls worker gestoppt wurde
                            if (isStopped()) {
                                // The same stop check is repeated before most later steps, so a
                                // stop request takes effect between steps but not during a running
                                // download.
                                getLogger().debug("Worker wurde gestoppt");
                                return;
                            }

                            // Laden
                            getLogger().info("Epaper Config Download wird gestartet.");
                            // The downloader works from the config data of this response; a null
                            // result is treated as a network failure.
                            Epaper epaper = new EpaperDownloader().start(context(), ePaperId, response.getData());

                            // Falls kein Download zustandegekommen ist, gehen wir davon aus, daß der
                            // Netzwerkzugriff fehlgeschlagen ist.
                            // Da wir oben auf die Obergrenze der erfolgten Retries prüfen,
                            // wird erneut versucht.
                            if (epaper == null) {
                                future.set(Result.retry());
                                return;
                            }

                            // Thumbnails
                            {
                                // Laden
                                getLogger().debug("Starte Download der Epaper-Thumbs, ePaperId: "+ePaperId);
                                // The thumb URL map is turned into a list of its values, and
                                // thumbnails are fetched before the PDFs.
                                EpaperDownloader.downloadThumbs(context(), ePaperId, UtilsMap.getMapValuesAsList(epaper.getEpaperData().getThumbUrl()));
                            }

                            // Epaper-PDF
                            {
                                // Abbruch falls worker gestoppt wurde
                                if (isStopped()) {
                                    getLogger().debug("Worker wurde gestoppt");
                                    return;
                                }

                                // Laden
                                getLogger().debug("Starte Download der Epaper-PDFs, ePaperId: "+ePaperId);
                                // PDF URLs come from the same config as the thumbnails, turned
                                // into a list in the same way.
                                EpaperDownloader.downloadPdfFiles(context(), ePaperId, UtilsMap.getMapValuesAsList(epaper.getEpaperData().getPdfUrl()));

                                // Epaper-Pfad speichern
                                {
                                    // Abbruch falls worker gestoppt wurde
                                    if (isStopped()) {
                                        getLogger().debug("Worker wurde gestoppt");
                                        return;
                                    }
                                    getLogger().debug("Speichere lokalen Pfad der Epaper-Ausgabe, ePaperId: "+ePaperId);
                                    // The path is written only after the PDF step. That stored
                                    // path is what isEpaperSaved checks for later update jobs, so
                                    // an update is only possible once this step has run.
                                    SharedPrefsController.getInstance().writeEpaperPath(ePaperId, new EpaperDirFactory(context()).getEpaperBasePath(ePaperId));
                                }
                            }

                            // Erste Vorschau erzeugen
                            {
                                getLogger().debug("Generiere Vorschaubild, ePaperId: "+ePaperId);
                                // The preview is built from the thumb URL stored under key 1 of
                                // the thumb map and written to the issue's preview image path; the
                                // shared callback is informed when it is done.
                                new PreviewGenerator().generateBlocking(  context()
                                        , epaper.getEpaperData().getThumbUrl().get(1)
                                        , new EpaperDirFactory(context()).getPreviewImage(ePaperId)
                                        , ePaperId
                                        , null
                                        , callback);
                            }

                            // Für Epaper-Update registrieren
                            {
                                // Abbruch falls worker gestoppt wurde
                                if (isStopped()) {
                                    getLogger().debug("Worker wurde gestoppt");
                                    return;
                                }
                                getLogger().debug("Registriere ePaper-Update, ePaperId: "+ePaperId);
                                // Passes the job's type, so only download jobs register for
                                // updates; any other type just marks the subscription as ready.
                                subscribeEpaperUpdate(type, ePaperId, callback);
                            }

                            // Beilagen und Beilagenvorschau laden
                            {
                                // Abbruch falls worker gestoppt wurde
                                if (isStopped()) {
                                    getLogger().debug("Worker wurde gestoppt");
                                    return;
                                }
                                getLogger().debug("ggf. Laden von Brochures, ePaperId: "+ePaperId);
                                // The edition name is used in the brochure notification, and the
                                // original config response supplies the brochure ids.
                                loadBrochures(epaper.getEpaperData().getEdition(), response, callback);
                            }

                            // Epaperspeicher checken
                            {
                                // Abbruch falls worker gestoppt wurde
                                if (isStopped()) {
                                    getLogger().debug("Worker wurde gestoppt");
                                    return;
                                }
                                getLogger().debug("Speicherplatz prüfen, ePaperId: "+ePaperId);
                                // The storage check also reports to the shared callback.
                                SpaceClearanceHandler.getInstance().checkSavedEpapersIfAutoDeleteIsOn(context(), callback);
                            }

                            // User informieren
                            {
                                getLogger().debug("User informieren, ePaperId: "+ePaperId);
                                // The success notice is sent once every step has been called; the
                                // future on this path is left to the callback.
                                informUserOfSuccess(epaper.getEpaperData().getEdition());
                                return;
                            }

                        }
                    } else {
                        getLogger().verbose("FcmsWebservice.call::getAndroidConfig -> response war leer. Abbruch.");
                        // An empty config response is treated as a transient error and retried,
                        // counting toward the attempt limit.
                        future.set(Result.retry());
                    }
                });
                // Blocking call on the worker thread; the callback above runs before the thread
                // continues.
                downloadWebService.getAndroidConfigBlocking(String.valueOf(ePaperId));
            }

        }).start();

        return future;
    }

    /**
     * Prüft, ob die Netzwerkverbindung der Einstellung des Users (ggf. nur WLAN) entspricht.
     * @return boolean
     */
    private boolean isCorrectNetworkType() {

        // isWifi reflects the user's Wi-Fi-only setting. When that setting is off, any state is
        // accepted, even no connection at all.
        if(!new AutoDownloadHelper().isWifi()) {
            return true;
        } else {
            // Uses the application context from WorkManager rather than the weak reference, so
            // this check never sees a null context.
            ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Requires an active, connected network whose type is Wi-Fi; a connected mobile
            // network returns false and leads to a retry.
            boolean isWiFi = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            return isWiFi;
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Logs the input data so the stopped job can be identified.
        getLogger().error("DownloadWorker wurde gestoppt; "+getInputData().toString());
    }

    /**
     * Prüft, ob das Epaper auf dem Gerät gespeichert ist.
     * @param path
     * @return boolean
     */
    private boolean isEpaperSaved(String path) {
        // Only checks that a path string was stored; whether the files still exist on disk is not
        // examined.
        if(path == null || path.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Meldet dem User per Push, daß er keine Berechtigung besitzt.
     */
    private void informUserOfPermissionFailure(WebserviceResponse response) {
        // Without a context no notification can be built, so the method stops silently.
        if(context() == null) return;

        if(response != null && response.getData() != null) {

            Json json = new Json();
            Map<String, Object> m = json.decode(response.getData().toString());
            // The issue name is read from data -> <ePaperId> -> data -> issueName. For id 123 that
            // is data -> "123" -> data -> issueName in the issue list response.
            String issueName = UtilsMap.getString("data", String.valueOf(ePaperId), "data", "issueName", m);
            // Download and update jobs get different texts and titles; both pass ePaperId, so
            // tapping opens that issue.
            if("epaperDownload".equalsIgnoreCase(type)) {
                notifyUser(context(), "Sie haben keine Zugriffsberechtigung, wollen Sie den automatischen Download für die Ausgabe "+issueName+" deaktivieren?", context().getResources().getString(R.string.auto_download_service_error_loggedOff_title), ePaperId);
            } else if("epaperUpdate".equalsIgnoreCase(type)) {
                notifyUser(context(), "Sie haben keine Zugriffsberechtigung, wollen Sie die automatische Aktualisierung für die Ausgabe "+issueName+" deaktivieren?", context().getResources().getString(R.string.auto_epaperUpdate_error_loggedOff_title), ePaperId);
            }

        } else {
            // Without issue list data, the same question is asked without naming the issue.
            if("epaperDownload".equalsIgnoreCase(type)) {
                notifyUser(context(), "Sie haben keine Zugriffsberechtigung, wollen Sie den automatischen Download deaktivieren?", context().getResources().getString(R.string.auto_download_service_error_loggedOff_title), ePaperId);
            } else if("epaperUpdate".equalsIgnoreCase(type)) {
                notifyUser(context(), "Sie haben keine Zugriffsberechtigung, wollen Sie die automatische Aktualisierung deaktivieren?", context().getResources().getString(R.string.auto_epaperUpdate_error_loggedOff_title), ePaperId);
            }
        }
    }

    /**
     * Informiert den User über den erfolgreichen Download bzw. die Aktualisierung.
     * @param editionName
     */
    private void informUserOfSuccess(String editionName) {

        getLogger().debug("informUserOfSuccess");
        if(context() == null) return;

        if("epaperDownload".equalsIgnoreCase(type)) {
            notifyUser(context(), "Die Ausgabe \""+editionName+"\" wurde heruntergeladen.", context().getResources().getString(R.string.auto_download_service_success_title), ePaperId);
        } else if("epaperUpdate".equalsIgnoreCase(type)) {

            // The fCMS config flag "pushServices.showMessageAfterEpaperUpdate" defaults to true,
            // so update notices are shown unless the config turns them off.
            if(FcmsProperties.getInstance().getBool("pushServices.showMessageAfterEpaperUpdate", true)) {
                notifyUser(context(), "Die Ausgabe \""+editionName+"\" wurde aktualisiert.", context().getResources().getString(R.string.auto_epaperUpdate_success_title), ePaperId);
            } else {
                getLogger().debug("Push-Meldungen für ePaper-Updates sind über die fCMS-Config deaktiviert");
            }
        }

    }

    /**
     * Meldet das ePaper beim Webservice für Aktualisierungen an.
     *
     * Nur bei typ == "epaperDownload"; sonst wird der Callback direkt informiert.
     * @param type
     * @param ePaperId
     * @param callback
     */
    public void subscribeEpaperUpdate(String type, int ePaperId, IOnReadyCallback callback) {

        // Only download jobs register for updates, since an update job concerns an issue that was
        // registered when it was downloaded.
        if("epaperDownload".equalsIgnoreCase(type)) {
            getLogger().debug("subscribeEpaperUpdate: "+ePaperId+", "+type);
            EpaperUdpateWebService pushAutDownloadSubscriber = new EpaperUdpateWebService((WebserviceResponse response) -> {
                getLogger().debug("Aktualisierungsanmeldung für ePapder mit Id " + ePaperId + " beendet.");
                if (response != null && response.getData() != null) {
                    getLogger().debug("Response: " + response.getData());
                } else {
                    getLogger().debug("Response: null");
                }

                // The flag is set whatever the response holds, so a failed registration never
                // blocks the callback.
                callback.setSubscribedReady();

            });
            // Blocking call, so the registration finishes before brochures are loaded.
            pushAutDownloadSubscriber.subscribeBlocking(context(), String.valueOf(ePaperId));
        }

        // Falls wir nicht zu subscriben hatten, wird der Callback direkt informiert,
        // damit er nicht auf das Setzen dieser Flag warten muß
        else {
            callback.setSubscribedReady();
        }
    }

    /**
     * Es kann sein, daß der User für die Ausgabe keine Berechtigung besitzt.
     * Daher wird geprüft, ob ein Response == Json mit Schlüssel "forbidden" enthält.
     * @param jsonObject
     * @return boolean
     */
    private boolean hasPermission(JSONObject jsonObject) {
        // Any non-empty "forbidden" value, such as "true" or even "false", counts as no
        // permission; a missing key gives an empty string and counts as permitted.
        String forbidden = jsonObject.optString("forbidden");
        if(forbidden == null || forbidden.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sollte es Beilagen für die Ausgabe geben, werden diese geladen.
     *
     * lädt Brochures, aber
     * a) nicht bei typ == "epaperUpdate"
     * b) nur, wenn für die Ausgabe tatsächlich Beilagen vorhanden sind
     * c) nur, wenn der User die Beilagen der Ausgabe abonniert hat.
     */
    private void loadBrochures(final String editionName, WebserviceResponse response, IOnReadyCallback callback) {

        // The caller only passes a response with data. Every branch then signals brochuresReady,
        // either directly or through taskFinished after the brochure download.
        getLogger().debug("::loadBrochures");

        if("epaperUpdate".equalsIgnoreCase(type)) {
            getLogger().debug("Es war ein EpaperUpdate, daher keine Prospekte laden");
            callback.brochuresReady();
        }

        else if(response != null && response.getData() != null) {

            Json json = new Json();
            Map<String, Object> m = json.decode(response.getData().toString());

            // The presenter is created without a view and serves only to read brochure information
            // from the decoded map.
            if(new BrochureDialogPresenter(null).hasBrochure(m)) {
                // The edition id read from data.editionId decides whether the user has subscribed
                // to this edition's brochures.
                Integer editionId = UtilsMap.getInt("data", "editionId", m);

                if(BrochureSettingsActivity.isBrochureSubscribed(editionId)) {

                    BrochureDownloader brochureDownloader = new BrochureDownloader();
                    brochureDownloader.load(
                        context()
                        , new BrochureDialogPresenter(null).getBrochureIdsAsList(m)
                        , new BrochurePreviewMaker.IBrochurePreviewCallback() {

                                @Override
                                public void notifyUser() {
                                    if(context() != null) {
                                        // Uses the three-argument variant, so this notice opens
                                        // the ePaper archive rather than the issue.
                                        BlockingDownloader.this.notifyUser(context(), "Die Prospektbeilagen für die Ausgabe \""+editionName+"\" wurden heruntergeladen.", context().getResources().getString(R.string.brochure_notify_notification));
                                    }
                                }

                                @Override
                                public void taskFinished() {
                                    // This is the only place on the brochure download path that
                                    // marks brochures as ready.
                                    callback.brochuresReady();
                                    return;
                                }

                                @Override
                                public void finished(Brochure brochure) {
                                    // Releases each brochure's preview once that brochure is
                                    // finished, since the worker does not display it.
                                    brochure.getPreview().recycle();
                                }
                            });
                } else {
                    getLogger().debug("Der User hat die Prospekte für diese Ausgabe nicht abonniert.");
                    callback.brochuresReady();
                }
            } else {
                getLogger().debug("Die Ausgabe hat keine verlinkten Prospekte.");
                callback.brochuresReady();
            }
        }
    }

    /**
     * Informiert den User.
     * @param context
     * @param message
     * @param title
     */
    private void notifyUser(Context context, String message, String title) {
        // -1 marks "no issue", which the four-argument variant turns into a link to the archive.
        notifyUser(context, message, title, -1);
    }

    /**
     * Informiert den User.
     *
     * Wenn eine epaperId mitgeliefert wird, öffnet die Benachrichtigung die fCMS-Ausgabe mit dieser epaperId.
     * Wird keine epaperId mitgegeben, verweist die Benachrichtigung auf das ePaperArchiv.
     * @param context
     * @param message
     * @param title
     * @param ePaperId
     */
    private void notifyUser(Context context, String message, String title, int ePaperId) {

        // Every notification path ends here, so a collected context suppresses all notices with
        // one logged error.
        if(context == null) {
            getLogger().panic("Konnte den User nicht benachrichtigen, das context == null");
            return;
        }

        // Intent
        Intent fCmsIntent = new Intent(context, StartUpActivity.class);
        // Extras
        Bundle bundle = new Bundle();
        if(ePaperId == -1) {
            // The archive URL comes from the fCMS config key "offlineCache.urls.epaper".
            bundle.putString("alternativeUrl", FcmsProperties.getInstance().getString("offlineCache.urls.epaper"));
        } else {
            bundle.putString("ePaperId", String.valueOf(ePaperId));
            // A concrete id opens that issue, with the page extra set to "1".
            bundle.putString("ePaperPage", "1");
        }
        // The job type is attached in both cases, so StartUpActivity can tell download notices
        // from update notices.
        bundle.putString("type", type);
        fCmsIntent.putExtras(bundle);
        // Unique action, so that the activity it will always be called.
        fCmsIntent.setAction(Long.toString(System.currentTimeMillis()));
        // PendingIntent
        PendingIntent intent = PendingIntent.getActivity(context, 0, fCmsIntent
                , PendingIntent.FLAG_CANCEL_CURRENT + PendingIntent.FLAG_MUTABLE);
        // FLAG_CANCEL_CURRENT and FLAG_MUTABLE are distinct single bits, so adding them equals
        // combining them with "|". All notifications use the "epaperDownload" channel and the
        // sound flag from the input data.
        SystemInterface.generateNotification(context, intent, title, message, sound, "epaperDownload");
    }

    public Logger getLogger() {
        // The logger name ends with the current ePaperId, e.g. "...BlockingDownloader.123", and is
        // looked up again on each call, so entries written before the id is parsed end in ".0".
        return Logger.getLogger(getClass().getCanonicalName() +"."+ePaperId);
    }

}
