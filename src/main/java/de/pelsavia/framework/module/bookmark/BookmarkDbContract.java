/*
 * Defines the bookmark_entries table and builds the SQL strings that read it, then runs the writes
 * and reads against the database from BookmarkDbHelper. Rows are never hidden by removing them:
 * ep_bo_deleted set to 1 marks a bookmark as deleted, and the list and count queries filter on it.
 * ep_bo_synced is 0 until the server answers, after which callers store the server id there
 * through updateBookmark. insertBookmark, updateBookmark, currentBookmarkCount and select hand
 * their work to ThreadFactory.trigger and report through BookmarkDBCallback, while delete runs
 * directly on the calling thread.
 */
package de.pelsavia.framework.module.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.ThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse wird in der entsprechenden Helper-Klasse benötigt.
 * Hier werden die Tabelle + die benötigten Spalten der Bookmark-Tabelle definiert
 * --> Hier auch die Select/Delete/Insert-Querys festhalten, damit wir diese an einer Stelle haben
 * --> Hier auch Lade-FieldQuerys und ähnliches
 */
public abstract class BookmarkDbContract {

    /**
     * Name der Lesezeichen-Tabelle
     */
    public static final String TABLE_BOOKMARK_ENTRIES = "bookmark_entries";

    /**
     * Column names are shared by the query builders here, by the ContentValues keys in
     * insertBookmark and by the cursor lookups in select, so renaming one means changing the
     * stored schema too.
     */
    public abstract static class Column {
        /**
         * Spaltenbezeichnung der Lesezeichen-Tabelle
         */
        public static final String EP_BO_ID = "ep_bo_id";                               // int
        public static final String EP_BO_EPAPER_ID = "ep_bo_epaper_id";                 // String (int)
        public static final String EP_BO_EPAPER_PAGE = "ep_bo_epaper_page";             // String (int)
        /**
         * Timestamps are stored as TEXT, so ORDER BY on this column compares strings; Unix times
         * with the same number of digits still sort in time order.
         */
        public static final String EP_BO_EPAPER_CREATED = "ep_bo_created";              // String (UnixTime)
        public static final String EP_BO_EPAPER_EDITED = "ep_bo_edited";                // String (UnixTime)
        public static final String EP_BO_EPAPER_DESCRIPTION = "ep_bo_description";      // String (String)
        public static final String EP_BO_DELETED = "ep_bo_deleted";                     // int 0 aktiv / 1 gelöscht
        /**
         * Holds the server-side id once the bookmark has been uploaded, so any value above 0 both
         * marks the row as synced and identifies it remotely.
         */
        public static final String EP_BO_SYNCED = "ep_bo_synced";                     // int 0 nicht synced / >0 synced
    }

    /**
     * Diese Methode liefert die Query, die zum Erstellen der Tabelle benötigt wird
     * @return String - SQLite-Befehl zum Erstellen der Tabelle
     */
    public static String createTable() {

        StringBuilder stringBuilder = new StringBuilder();

        // Zunächst wird nun die Tabelle erstellt
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_BOOKMARK_ENTRIES);
        stringBuilder.append(" (");
        // INTEGER PRIMARY KEY makes ep_bo_id SQLite's rowid, which is the value db.insert returns
        // in insertBookmark.
        stringBuilder.append(Column.EP_BO_ID).append(" INTEGER PRIMARY KEY,");
        stringBuilder.append(Column.EP_BO_EPAPER_ID).append(" TEXT NOT NULL,");
        stringBuilder.append(Column.EP_BO_EPAPER_PAGE).append(" TEXT NOT NULL,");
        stringBuilder.append(Column.EP_BO_EPAPER_CREATED).append(" TEXT NOT NULL,");
        stringBuilder.append(Column.EP_BO_EPAPER_EDITED).append(" TEXT NOT NULL,");
        stringBuilder.append(Column.EP_BO_EPAPER_DESCRIPTION).append(" TEXT NOT NULL,");
        stringBuilder.append(Column.EP_BO_DELETED).append(" INTEGER DEFAULT 0,");
        stringBuilder.append(Column.EP_BO_SYNCED).append(" INTEGER DEFAULT 0");
        // The trailing space is harmless inside the parentheses; the statement ends as
        // "...ep_bo_synced INTEGER DEFAULT 0 );".
        stringBuilder.append(" ");
        stringBuilder.append(");");

        return stringBuilder.toString();
    }

    /**
     * Diese Methode liefert ein String Query mit allen nicht gelöschten Einträgen der Tabelle
     *
     * @return String - EPaperindex Query für Sqlite um alles auszulesen
     */
    public static String getAllBookmarksQuery(String epaperId) {

        StringBuilder stringBuilder = new StringBuilder();

        // Wenn ein Filter vorhanden ist, dann können wir diesen setzen
        if (epaperId != null && !epaperId.isEmpty()) {
            // The id is quoted by sqlEscapeString, which wraps it in single quotes and doubles any
            // inner quote. For epaperId "12" the result is "SELECT * FROM bookmark_entries WHERE
            // ep_bo_epaper_id=='12' AND  ep_bo_deleted!=1 ORDER BY ep_bo_created DESC;".
            stringBuilder.append("SELECT * FROM ").append(TABLE_BOOKMARK_ENTRIES).append(" WHERE ").append(Column.EP_BO_EPAPER_ID).append("==").append(DatabaseUtils.sqlEscapeString(epaperId)).append(" AND ").append(" ").append(Column.EP_BO_DELETED).append("!=1 ").append("ORDER BY ").append(Column.EP_BO_EPAPER_CREATED).append(" DESC");
        } else {
            // Ansonsten laden wir alle Elemente nach dem Erstelldatum sortiert!
            stringBuilder.append("SELECT * FROM ").append(TABLE_BOOKMARK_ENTRIES).append(" WHERE ").append(Column.EP_BO_DELETED).append("!=1 ").append("ORDER BY ").append(Column.EP_BO_EPAPER_CREATED).append(" DESC");
        }

        stringBuilder.append(";");

        return stringBuilder.toString();
    }

    public static String getAllDeletedBookmarksQuery() {

        StringBuilder stringBuilder = new StringBuilder();

        // Returns only soft-deleted rows, the counterpart to the != 1 filter used for the visible
        // list.
        stringBuilder.append("SELECT * FROM ").append(TABLE_BOOKMARK_ENTRIES).append(" WHERE ").append(Column.EP_BO_DELETED).append("==1");
        stringBuilder.append(";");

        return stringBuilder.toString();
    }

    public static String getAllNotSyncedBookmarksQuery() {

        StringBuilder stringBuilder = new StringBuilder();

        // Matches rows whose server id has not been written back yet, because ep_bo_synced
        // defaults to 0.
        stringBuilder.append("SELECT * FROM ").append(TABLE_BOOKMARK_ENTRIES).append(" WHERE ").append(Column.EP_BO_SYNCED).append("==");
        stringBuilder.append(String.valueOf(0));
        stringBuilder.append(";");

        return stringBuilder.toString();
    }

    /**
     * Liefert die Query, um abzufragen, ob das Lesezeichen am Server gespeichert wurde
     *
     * @param epId Lesezeichen ID
     * @return String - Query
     */
    public static String getSyncFieldQuery(long epId) {
        StringBuilder stringBuilder = new StringBuilder();
        // epId is a long, so it is appended unquoted. For 5 this gives "SELECT ep_bo_synced FROM
        // bookmark_entries WHERE ep_bo_id==5;", a single-column result that lacks the columns
        // select() reads with getColumnIndexOrThrow.
        stringBuilder.append("SELECT ").append(Column.EP_BO_SYNCED).append(" FROM ").append(TABLE_BOOKMARK_ENTRIES).append(" WHERE ").append(Column.EP_BO_ID).append("==").append(epId).append(";");
        return stringBuilder.toString();
    }

    /**
     * Liefert die Query, um das Lesezeichen mit der übergebenen ID auszulesen
     *
     * @param epId Lesezeichen ID
     * @return String - Query
     */
    public static String getBookmarkSyncFieldQuery(long epId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT * FROM ").append(TABLE_BOOKMARK_ENTRIES).append(" WHERE ").append(Column.EP_BO_ID).append("==").append(epId).append(";");
        return stringBuilder.toString();
    }

    /**
     * Sorgt dafür, dass das Bookmark in die Datenbank geschrieben wird
     *
     * @param context  aktueller Kontext
     * @param bookmark Bookmark, was erstellt werden soll
     */
    public synchronized static void insertBookmark(final Context context, final Bookmark bookmark, final BookmarkDBCallback callback) {
        // A null context or bookmark only logs and returns, so the callback is never invoked in
        // that case.
        if (context == null || bookmark == null) {
            getLogger().panic("Kein Schreibzugriff, da context -> " + context + ", bookmark -> " + bookmark);
            return;
        }
        new ThreadFactory().trigger(() -> {
            try {
                SQLiteDatabase db = BookmarkDbHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(Column.EP_BO_EPAPER_ID, bookmark.getEpaperId());
                values.put(Column.EP_BO_EPAPER_PAGE, bookmark.getEpaperPage());
                values.put(Column.EP_BO_EPAPER_CREATED, bookmark.getCreated());
                // On insert, edited is filled with the creation time, so both columns start out
                // equal.
                values.put(Column.EP_BO_EPAPER_EDITED, bookmark.getCreated());
                values.put(Column.EP_BO_EPAPER_DESCRIPTION, bookmark.getDescription());
                // The bookmark's synced id is copied as is; a new bookmark from the dialog stores
                // whatever Bookmark holds before the server id arrives via updateBookmark.
                values.put(Column.EP_BO_SYNCED, bookmark.getSyncedId());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value
                // is passed to callback.insert unchanged.
                long rowId = db.insert(BookmarkDbContract.TABLE_BOOKMARK_ENTRIES, "null", values);
                if(callback != null) callback.insert(rowId);
            } catch (Exception e) {
                getLogger().panic(e);
            }
        });
    }

    public synchronized static void updateBookmark(final Context context, final ContentValues values, final String filter, final BookmarkDBCallback callback) {
        if (context == null || values == null || filter == null) {
            getLogger().panic("Kein Update-Zugriff, da context -> " + context + ", values -> " + values + ", filter -> " + filter);
            return;
        }
        new ThreadFactory().trigger(() -> {
            try {
                SQLiteDatabase db = BookmarkDbHelper.getInstance(context).getWritableDatabase();
                // The filter is used verbatim as the WHERE clause with no bound arguments, for
                // example "ep_bo_id=7" built by the dialog.
                int count = db.update(BookmarkDbContract.TABLE_BOOKMARK_ENTRIES, values, filter, null);
                // The affected row count is only logged; callback.update receives no count.
                getLogger().info("Von dem Update sind " + count + " Einträge betroffen");
                if(callback != null) callback.update();
            } catch (Exception e) {
                getLogger().panic(e);
            }
        });
    }

    public synchronized static void currentBookmarkCount(final Context context, final BookmarkDBCallback callback) {
        if (context == null) {
            getLogger().panic("Kein Count-Zugruff, da context == null");
            return;
        }
        new ThreadFactory().trigger(() -> {
            try {
                SQLiteDatabase db = BookmarkDbHelper.getInstance(context).getReadableDatabase();
                // Uses the same ep_bo_deleted != 1 condition as getAllBookmarksQuery, so the count
                // matches the length of the unfiltered list.
                long count = DatabaseUtils.queryNumEntries(db, TABLE_BOOKMARK_ENTRIES, "ep_bo_deleted != 1");
                if(callback != null) callback.count(count);
            } catch (Exception e) {
                getLogger().panic(e);
            }
        });
    }

    public synchronized static void select(final Context context, final String rawQuery, final BookmarkDBCallback callback) {
        if (context == null || rawQuery == null) {
            getLogger().panic("Kein Select-Zugriff, da context -> " + context + ", rawquery -> " + rawQuery);
            return;
        }
        new ThreadFactory().trigger(() -> {
            try {
                SQLiteDatabase db = BookmarkDbHelper.getInstance(context).getReadableDatabase();
                // The query must return every column read below; a missing column makes
                // getColumnIndexOrThrow throw, which the catch only logs, and the callback is then
                // not called.
                Cursor cursor = db.rawQuery(rawQuery, null);
                List<Bookmark> bookmarks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Edited and deleted are not read, so each Bookmark is built from id, epaper
                    // id, page, created, description and synced id.
                    bookmarks.add(new Bookmark(cursor.getInt(cursor.getColumnIndexOrThrow(Column.EP_BO_ID)), cursor.getString(cursor.getColumnIndexOrThrow(Column.EP_BO_EPAPER_ID)), cursor.getString(cursor.getColumnIndexOrThrow(Column.EP_BO_EPAPER_PAGE)), cursor.getString(cursor.getColumnIndexOrThrow(Column.EP_BO_EPAPER_CREATED)), cursor.getString(cursor.getColumnIndexOrThrow(Column.EP_BO_EPAPER_DESCRIPTION)), cursor.getInt(cursor.getColumnIndexOrThrow(Column.EP_BO_SYNCED))));
                }
                // The cursor is closed before the callback, so the callback receives only the
                // finished list.
                cursor.close();
                if(callback != null) callback.select(bookmarks);
            } catch (Exception e) {
                getLogger().panic(e);
            }
        });
    }

    public synchronized static void delete(final Context context, final String filter, final String[] filterArguments, final BookmarkDBCallback callback) {
        if (context == null) {
            getLogger().panic("Kein Delete-Zugriff, da context == null");
            return;
        }
        // Unlike the other operations, delete is done inline on the caller's thread and the
        // callback fires before the method returns.
        SQLiteDatabase db = BookmarkDbHelper.getInstance(context).getWritableDatabase();
        // filter and filterArguments go straight to SQLiteDatabase.delete, where a null filter
        // removes every row and each "?" in the filter is bound from filterArguments in order.
        int count = db.delete(BookmarkDbContract.TABLE_BOOKMARK_ENTRIES, filter, filterArguments);
        if(callback != null) callback.delete(count);
    }

    /**
     * A static logger tagged with this class, since all members are static.
     */
    private static Logger getLogger() {
        return Logger.getLogger(BookmarkDbContract.class);
    }
}
