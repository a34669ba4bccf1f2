package de.pelsavia.framework.module.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the bookmark database and creates its table (BookmarkDbContract.createTable) on first use.
 */
public class BookmarkDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "bookmark.db";
    /**
     * The schema has no migrations (createTable is CREATE TABLE IF NOT EXISTS), so it stays at 1.
     */
    public static final int DATABASE_VERSION = 1;

    private static BookmarkDbHelper instance;

    private final Context application;

    private BookmarkDbHelper(Context application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
        this.application = application;
    }

    /**
     * @return the helper of the context's application (one per application object)
     */
    public static synchronized BookmarkDbHelper getInstance(Context context) {
        // The application context is kept rather than the caller's context, so the single helper
        // does not hold on to a screen. The method is synchronized so two threads can't each
        // create one.
        Context application = context.getApplicationContext();
        // Compared by identity: another application object gets a helper of its own and the old
        // one is no longer held here.
        if (instance == null || instance.application != application) {
            instance = new BookmarkDbHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called only when the database file does not exist yet.
        db.execSQL(BookmarkDbContract.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
