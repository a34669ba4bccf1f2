package de.pelsavia.framework.module.bookmark;

import android.content.ContentValues;
import android.content.Context;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Übernimmt die Synchronisation der Lesezeichen mit dem fCMS.
 * Zuerst werden alle Lesezeichen, die im fCMS nicht vorhanden sind, erstellt, bzw. alle Lesezeichen,
 * die gelöscht werden sollen, auch aus dem fCMS gelöscht.
 * Im letzten Schritt werden die lokalen Lesezeichen durch die Lesezeichen aus dem fCMS ersetzt.
 */
public class BookmarkSyncer extends BasicClass {


    /**
     * Prüft, ob wir synchronisieren sollen
     *
     * @return
     */
    public boolean readyToSync() {
        // Both conditions are evaluated on every call, so a logout or a withdrawn user consent
        // stops the next sync run without any restart.
        return isLoggedIn() && isAllowedByUser();
    }


    /**
     * Holt die Systemzeit der letzten Synchronisation
     *
     * @return
     */
    public String getLastSyncTime() {
        String synctime = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNCTIME);

        // With no stored value, the current time is returned in the BookmarkTime.getTime format,
        // so callers cannot tell "never synced" from "synced just now".
        if (synctime == null) {
            // Dann holen wir das aktuelle Datum
            return new BookmarkTime().getTime(Calendar.getInstance().getTimeInMillis());
        }

        // Es wird noch die Konvertierung vollzogen.
        return new BookmarkTime().convert(Long.parseLong(synctime));
    }

    /**
     * Setzt die Systemzeit für die letzte Synchronisation
     */
    public void setSyncTime(long syncTimeInMillis) {
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNCTIME, String.valueOf(syncTimeInMillis));
    }


    /**
     * Prüft, ob Lesezeichen synchronisiert werden dürfen
     *
     * @return
     */
    public boolean isAllowedByUser() {
        String allow = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE);

        // A missing preference counts as "not allowed", so sync stays off until
        // setUserAllowance(true) has been written once.
        if (allow == null) {
            return false;
        } else {
            // Boolean.parseBoolean returns true only for "true" ignoring case; any other stored
            // text also means "not allowed".
            return Boolean.parseBoolean(allow);
        }
    }

    /**
     * Setzt, ob der User das Lesezeichen-Feature mit dem fCMS Server synchronisieren will.
     *
     * @param allowance
     */
    public void setUserAllowance(boolean allowance) {
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE, String.valueOf(allowance));
    }


    /**
     * Ist angemeldeter Nutzer
     *
     * @return
     */
    public boolean isLoggedIn() {
        return GlobalState.getInstance().isLogged();
    }


    /**
     * Gibt die benutzerfreundliche Uhrzeit zurück, wann das letzte mal synchronisiert wurde
     *
     * @return
     */
    public String getUserReadableTime() {
        String synctime = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNCTIME);

        // Unlike getLastSyncTime, this path reports "never synced" to the user instead of
        // substituting the current time.
        if (synctime == null) {
            return "Es wurde noch nicht synchronisiert";
        } else {
            return new BookmarkTime().convertUserFriendly(Long.parseLong(synctime));
        }
    }


    /**
     * Startet einmalig einen Sync-Prozess.
     *
     * @param context
     */
    public void startUniqueSync(Context context) {
        getLogger().debug("startUniqueSync ( " + context + " )");

        if (!FcmsProperties.getInstance().getBool("bookmark")) {
            getLogger().debug("Kein Lesezeichen-Feature.");
            return;
        }

        // Runs on a fresh BookmarkSyncer in a separate thread, so start and its database and web
        // calls do not block the caller.
        new ThreadFactory().trigger(() -> new BookmarkSyncer().start(context));
    }

    /**
     * Startet einen Job für die Synchronisation der Lesezeichen, ob sie im fCMS vorhanden sind oder nicht.
     * In den jeweiligen Unterprozessen wird abgefragt, ob der Sync erlaubt ist, oder ob der Nutzer
     * nicht angemeldet ist.
     *
     * @param context
     */
    public void startContinuallySync(Context context) {
        getLogger().debug("startContinuallySync ( " + context + " )");

        if (!FcmsProperties.getInstance().getBool("bookmark")) {
            getLogger().debug("Kein Lesezeichen-Feature.");
            return;
        }

        // The online check happens only once here; later loop passes run even if the device goes
        // offline afterwards.
        if (!GlobalState.getInstance().isOnline()) {
            getLogger().debug("Kein Sync bei Offline-Modus");
            return;
        }

        new ThreadFactory().trigger(() -> {
            // The loop has no exit condition; each call to this method starts another endless
            // thread, so calling it twice doubles the sync frequency.
            while (true) {
                getLogger().info("Starte Synchronisation der Lesezeichen.");
                new BookmarkSyncer().start(context);

                try {
                    // The interval is read fresh on every pass in minutes, e.g. a value of 15
                    // sleeps 900000 ms; a changed property takes effect after the current sleep.
                    Thread.sleep(TimeUnit.MINUTES.toMillis(
                            FcmsProperties.getInstance().getInt("bookmark.refreshInterval").intValue()
                    ));
                } catch (InterruptedException e) {
                    // An interrupt only logs the trace and the loop continues, so interrupting
                    // this thread does not stop syncing.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Methode, die den Sync startet.
     *
     * @param context
     */
    private void start(final Context context) {
        getLogger().debug("start");

        /**
         * Ist der Context noch vorhanden?
         */
        if (context == null) {
            getLogger().panic("Kein Sync möglich, da context == null");
            return;
        }


        /**
         * Darf synchronisiert werden?
         */
        if (!readyToSync()) {
            // readyToSync is called a second time just for the log text, so its value may differ
            // from the check above.
            getLogger().debug("Kein Sync möglich, da readyToSync --> " + readyToSync());
            return;
        }


        /****
         * Alles ist okay, wir starten den Sync.
         */

        // Uhrzeit der letzten Synchronisation speichern
        setSyncTime(Calendar.getInstance().getTimeInMillis());

        /**
         * Schauen, welche Bookmarks nicht an fCMS gesendet wurden
         */
        BookmarkDbContract.select(context,
                BookmarkDbContract.getAllNotSyncedBookmarksQuery(),
                new BookmarkDBCallback() {
                    @Override
                    public void select(List<Bookmark> bookmarks) {
                        // Wir bekommen alle Bookmarks zurück, welche noch nicht synchronisiert wurden.
                        if (bookmarks != null) {
                            // Order matters: unsent local bookmarks are created first, then
                            // remote deletions run, and every branch ends in adjustFcmsToLocal.
                            if (bookmarks.isEmpty()) {
                                // Wenn es keine Bookmarks mehr gibt, dann können wir die löschen, die
                                // wir lokal mit deleted gekennzeichnet haben.
                                deleteRemoteBookmarks(context);
                            } else {
                                // Es sind noch Moficationen vorhanden, daher starten wir den Sync
                                createAllNonSyncedBookmarks(context, bookmarks);
                            }
                        } else {
                            // Beim Auslesen der Bookmarks ist ein Fehler aufgetreten.
                            // Wir starten jedenfalls mit Schritt zwei des Sync-Prozesses.
                            adjustFcmsToLocal(context);
                        }
                    }

                    @Override
                    public void insert(long id) {

                    }

                    @Override
                    public void update() {

                    }

                    @Override
                    public void delete(int numberOfDeletedObjects) {

                    }

                    @Override
                    public void count(long size) {

                    }
                });

    }

    /**
     * Erzeugt im fCMS die angegeben Bookmarks.
     *
     * @param context
     */
    private void createAllNonSyncedBookmarks(Context context, List<Bookmark> bookmarks) {

        final int totalNumberOfBookmarks = bookmarks.size();

        if (totalNumberOfBookmarks == 0) {
            // Es sind keine mehr vorhanden, also machen wir direkt mit Schritt 2 weiter
            adjustFcmsToLocal(context);
        } else {
            // Step two starts once every reply has arrived and all creates succeeded.
            final AtomicInteger pending = new AtomicInteger(totalNumberOfBookmarks);
            final AtomicBoolean failed = new AtomicBoolean(false);

            // fCMS um Synchronisation bitten
            for (final Bookmark bookmark : bookmarks) {

                // A null entry sends no request, so its reply is never counted and step two is not
                // reached from this path.
                if (bookmark != null) {
                    getLogger().error("Dieses Boobkmark create ich remote: " + bookmark.getEpaperId() + ", " + bookmark.getEpaperPage() + ", " + bookmark.getDescription());

                    BookmarkWebService webservice =
                            new BookmarkWebService(new FcmsWebservice.IWebserviceCallback() {
                                @Override
                                public void webServiceResponse(WebserviceResponse response) {
                                    boolean created = false;

                                    if (response != null && response.getData() != null) {
                                        // Das fCMS antwortet als Map.
                                        Map<String, Object> map = new Json().decode(response.getData().toString());
                                        // Struktur der Antwort ausgeben
                                        getLogger().info(response.getData());

                                        // The server id is expected at data.id in the response; if
                                        // it is absent the local row stays unsynced and is sent
                                        // again next run.
                                        Object objSyncId = UtilsMap.getInt("data", "id", map);

                                        if (objSyncId != null) {
                                            int syncId = (int) objSyncId;

                                            // Bookmark in der Datenbank updaten
                                            ContentValues values = new ContentValues();
                                            values.put("ep_bo_synced", syncId);

                                            // Only the row with this local id is marked synced,
                                            // with the server id stored in ep_bo_synced.
                                            String where = "ep_bo_id=" + String.valueOf(bookmark.getId());

                                            BookmarkDbContract.updateBookmark(context, values, where, null);
                                            created = true;
                                        }

                                    }

                                    if (!created) {
                                        failed.set(true);
                                    }

                                    // This fires once the replies for all listed bookmarks have
                                    // arrived, in any order, and only if every create succeeded;
                                    // otherwise the next run sends the unsynced ones again.
                                    if (pending.decrementAndGet() == 0 && !failed.get()) {
                                        // Letztes Lesezeichen, nun die lokal gelöschten im fCMS
                                        // löschen; danach folgt Schritt 2 des Sync-Prozesses.
                                        deleteRemoteBookmarks(context);
                                    }

                                }
                            });

                    webservice.createBookmark(
                            // Parameter:
                            bookmark.getEpaperId(),
                            bookmark.getEpaperPage(),
                            bookmark.getDescription()
                    );

                }
            }

        }

    }


    /**
     * Löscht im fCMS die angegebenen Bookmarks.
     *
     * @param context
     */
    private void deleteRemoteBookmarks(final Context context) {

        BookmarkDbContract.select(
                context,
                BookmarkDbContract.getAllDeletedBookmarksQuery(),
                new BookmarkDBCallback() {
                    @Override
                    public void select(List<Bookmark> bookmarks) {

                        if (bookmarks != null && !bookmarks.isEmpty()) {
                            final int totalNumberOfBookmarks = bookmarks.size();
                            final AtomicInteger pending = new AtomicInteger(totalNumberOfBookmarks);
                            final AtomicBoolean failed = new AtomicBoolean(false);

                            // fCMS um Synchronisation bitten
                            for (final Bookmark bookmark : bookmarks) {

                                if (bookmark != null) {

                                    BookmarkWebService webservice =
                                            new BookmarkWebService(new FcmsWebservice.IWebserviceCallback() {
                                                @Override
                                                public void webServiceResponse(WebserviceResponse response) {

                                                    if (response == null || response.getData() == null) {
                                                        failed.set(true);
                                                    }

                                                    // Step two runs once every reply has arrived and only
                                                    // if no delete failed; local deleted rows are not touched
                                                    // here and are replaced later only when the server
                                                    // returns data.
                                                    if (pending.decrementAndGet() == 0 && !failed.get()) {
                                                        // Letztes Lesezeichen, wir können zum Schritt 2
                                                        adjustFcmsToLocal(context);
                                                    }

                                                }
                                            });

                                    // Deletion is addressed by the server id, not the local row
                                    // id.
                                    webservice.deleteBookmark(
                                            String.valueOf(bookmark.getSyncedId())
                                    );

                                }
                            }

                        } else {
                            // Keine Bookmarks, dann können wir Schritt zwei machen.
                            adjustFcmsToLocal(context);
                        }

                    }

                    @Override
                    public void insert(long id) {

                    }

                    @Override
                    public void update() {

                    }

                    @Override
                    public void delete(int numberOfDeletedObjects) {

                    }

                    @Override
                    public void count(long size) {

                    }
                }
        );

    }


    /**
     * Holt alle Lesezeichen aus dem fCMS und ersetzt damit die lokalen Lesezeichen,
     * sofern das fCMS Lesezeichen liefert.
     *
     * @param context
     */
    private void adjustFcmsToLocal(final Context context) {

        BookmarkWebService webservice = new BookmarkWebService(new FcmsWebservice.IWebserviceCallback() {
            @Override
            public void webServiceResponse(WebserviceResponse response) {


                if (response != null && response.getData() != null) {
                    JSONArray fetchAll = response.getData().optJSONArray("data");

                    // An empty or missing list from the server keeps local data, so a server that
                    // has lost every bookmark never clears the device.
                    if (fetchAll != null && fetchAll.length() != 0) {
                        // Lokalen Datensatz löschen
                        BookmarkDbContract.delete(context, null, null, new BookmarkDBCallback() {
                            @Override
                            public void delete(int numberOfDeletedObjects) {

                                // Entries the server flags as deleted are filtered out, so they
                                // vanish locally after the wipe.
                                for (Bookmark bm : getFilteredBookmarkList(fetchAll)) {
                                    BookmarkDbContract.insertBookmark(context, bm, null);
                                }

                            }

                            @Override
                            public void count(long size) {

                            }

                            @Override
                            public void insert(long id) {

                            }

                            @Override
                            public void select(List<Bookmark> bookmarks) {

                            }

                            @Override
                            public void update() {

                            }
                        });

                    } else {
                        getLogger().debug("Keine Lesezeichen vom fCMS, daher behalten wir die lokalen Lesezeichen.");
                    }

                }

            }
        });

        webservice.fetchAll();

    }

    /**
     * Vergleich mit der Datenbank
     *
     * @param localData
     * @param remoteData
     * @return
     */
    private List<Bookmark> compare(List<Bookmark> localData, List<Bookmark> remoteData) {

        getLogger().debug("compare");

        List<Bookmark> result = new ArrayList<>();

        // A null or empty side yields an empty list; note that an empty local list with remote
        // data also returns nothing.
        if (localData == null || remoteData == null || remoteData.isEmpty()) {
            // Es geht kein Vergleich
            return result;
        }

        Map<Integer, Bookmark> results = new HashMap<>();

        for (Bookmark b : remoteData) {
            for (Bookmark local : localData) {

                getLogger().info("remote-id: " + b.getSyncedId());
                getLogger().info("local-id: " + local.getSyncedId());

                // Every remote/local pair is compared, so an id added by one mismatch can be
                // removed by a later match and re-added by a still later mismatch.
                if (b.getSyncedId().equals(local.getSyncedId())) {
                    results.remove(Integer.parseInt(b.getSyncedId()));
                } else {
                    results.put(Integer.parseInt(b.getSyncedId()), b);
                }
            }
        }

        for (Map.Entry<Integer, Bookmark> entry : results.entrySet()) {
            result.add(entry.getValue());
        }

        getLogger().debug("Ergebnis von compare: ");
        for (Bookmark b : result) {
            getLogger().info(b.toString());
        }

        return result;
    }


    /**
     * Wandelt die Lesezeichen aus dem fCMS in Bookmarks um und lässt gelöschte weg.
     *
     * @param overallBookmarks
     * @return
     */
    private List<Bookmark> getFilteredBookmarkList(JSONArray overallBookmarks) {

        getLogger().debug("getFilteredBookmarkList ( " + overallBookmarks + " )");

        List<Bookmark> bookmarks = new ArrayList<>();

        for (int i = 0; i < overallBookmarks.length(); i++) {

            JSONObject bookmark = overallBookmarks.optJSONObject(i);

            // Skipped items include JSON entries that are not objects and ones with deleted=true,
            // so every returned bookmark has deleted "0".
            if (bookmark != null && !bookmark.optBoolean("deleted")) {

                // optInt gives 0 for a missing or non-numeric field, so such a bookmark gets
                // syncedId "0".
                Integer id = bookmark.optInt("id");
                String created = bookmark.optString("created");
                String description = bookmark.optString("description");
                Integer epaperId = bookmark.optInt("epaperId");
                Integer page = bookmark.optInt("page");
                boolean deleted = bookmark.optBoolean("deleted");

                Bookmark b = new Bookmark();
                b.setSyncedId(String.valueOf(id));
                b.setDescription(description);
                b.setEpaperPage(String.valueOf(page));
                b.setEpaperId(String.valueOf(epaperId));
                b.setCreated(created);
                b.setDeleted(String.valueOf(getBooleanValue(deleted)));

                bookmarks.add(b);

            }

        }

        return bookmarks;

    }

    private int getBooleanValue(boolean input) {
        // Stored as "1"/"0" text, e.g. false becomes "0", matching the string-typed deleted
        // column.
        return input ? 1 : 0;
    }

}
