package de.pelsavia.framework.module.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.bookmark.BookmarkDbContract.Column;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.BookmarkActivityBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bookmark list (activity code 2008), newest first. Started from the reader (startCode 2003,
 * BookmarkActivityStarter) it lists the bookmarks of the open issue, the header button adds the
 * reader's page and a tap on a description goes back to that page; started from the settings it
 * lists all bookmarks and a tap opens the issue at the page. Rows checked by a tap on their icon
 * are removed with the header button.
 */
public class BookmarkActivity extends BaseActivity {

    /** Extras of the start from the reader: the page a new bookmark is for. */
    static final String EXTRA_EPAPER_ID = "epaperId";
    /**
     * Read only when startCode is 2003; other starts ignore them.
     */
    static final String EXTRA_PAGE = "page";
    static final String EXTRA_DESCRIPTION = "description";

    private static final int EREADER = 2003;
    /** The start code on which the open reader goes to the page of its initValues (onNewIntent). */
    private static final int GO_TO_PAGE = 2004;

    private final List<Bookmark> bookmarks = new ArrayList<>();
    private BookmarkActivityBinding binding;
    private BookmarkAdapter adapter;
    /** The reader's page with its description, null when started from the settings. */
    private Bookmark entryBookmark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        binding = BookmarkActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
        setTitle(R.string.bookmark_settings_entry);
        initToolbar();
        Intent intent = getIntent();
        // Any other start code, or none (read as 0), means the settings mode with all bookmarks.
        if (intent.getIntExtra("startCode", 0) == EREADER) {
            // created stays null here; only the page and the description come from the reader.
            entryBookmark = new Bookmark(intent.getStringExtra(EXTRA_EPAPER_ID), intent.getStringExtra(EXTRA_PAGE),
                    null, intent.getStringExtra(EXTRA_DESCRIPTION));
        }
        // The flag tells the adapter that the list was started from the settings.
        adapter = new BookmarkAdapter(this, bookmarks, entryBookmark == null);
        binding.bookmarkList.setAdapter(adapter);
        binding.bookmarkEdit.setOnClickListener(view -> onHeaderButtonClick());
        adjustHeader();
        loadBookmarks();
        askForSyncAllowance();
    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * Shows the number of checked rows instead of the title while there are any; the header
     * button then removes them, else it adds a bookmark (only from the reader).
     */
    public void adjustHeader() {
        int counter = adapter.getCounter();
        binding.bookmarkActivityCounterText.setText(counter + " ausgewählt");
        binding.bookmarkActivityTitle.setVisibility(counter > 0 ? View.GONE : View.VISIBLE);
        binding.bookmarkActivityWrapperCounter.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
        binding.bookmarkDelete.setImageResource(counter > 0 ? android.R.drawable.ic_menu_delete : android.R.drawable.ic_menu_add);
        // Hidden only in the settings mode with nothing checked, where the button would do
        // nothing.
        binding.bookmarkEdit.setVisibility(counter > 0 || entryBookmark != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Back to the reader that started this list, at the bookmark's page.
     */
    public void goBackToParent(Bookmark bookmark) {
        // Finishing after the start means the list is gone when the reader shows the page.
        openEreader(GO_TO_PAGE, bookmark);
        finish();
    }

    /**
     * Opens the bookmark's issue at its page.
     */
    public void openBookmark(Bookmark bookmark) {
        // Passes the current result code as the start's origin.
        openEreader(ResultCode.getInstance().getResultCode(this), bookmark);
    }

    /**
     * Starts the reader (2003) with initValues {"epaperId", "initPage"}, as the main browser opens
     * an issue.
     */
    private void openEreader(int fromCode, Bookmark bookmark) {
        Map<String, String> extras = new HashMap<>();
        try {
            extras.put("initValues", new JSONObject().put("epaperId", bookmark.getEpaperId())
                    .put("initPage", bookmark.getEpaperPage()).toString());
        } catch (JSONException e) {
            getLogger().panic(e);
            return;
        }
        BaseActivity.startActivity(this, fromCode, EREADER, extras);
    }

    private void onHeaderButtonClick() {
        // Checked rows take precedence: the button removes them even when the list was started
        // from the reader.
        if (adapter.getCounter() > 0) {
            deleteCheckedBookmarks();
        } else if (entryBookmark != null) {
            new BookmarkDialogCreator().show(adapter, bookmarks, entryBookmark);
        }
    }

    private void loadBookmarks() {
        // A null issue id selects the bookmarks of all issues.
        String epaperId = entryBookmark == null ? null : entryBookmark.getEpaperId();
        BookmarkDbContract.select(this, BookmarkDbContract.getAllBookmarksQuery(epaperId), new BookmarkDBCallback() {
            @Override
            public void select(List<Bookmark> stored) {
                // Added to what the list holds: a bookmark added meanwhile stays at the top.
                doOnUiThread(() -> {
                    bookmarks.addAll(stored);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void insert(long rowId) {
            }

            @Override
            public void update() {
            }

            @Override
            public void delete(int count) {
            }

            @Override
            public void count(long size) {
            }
        });
    }

    private void deleteCheckedBookmarks() {
        // Collected first, since removing from bookmarks inside the loop would throw
        // ConcurrentModificationException.
        List<Bookmark> checked = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.isChecked()) {
                checked.add(bookmark);
            }
        }
        // The list changes at once; the rows are deleted later on a background thread.
        bookmarks.removeAll(checked);
        adapter.clearCheckedList();
        adapter.notifyDataSetChanged();
        adjustHeader();
        // The application context, so the background work holds no reference to this activity.
        Context context = getApplicationContext();
        new ThreadFactory().trigger(() -> {
            for (Bookmark bookmark : checked) {
                // A failing row is logged and the others are still deleted.
                try {
                    delete(context, bookmark);
                } catch (Exception e) {
                    getLogger().panic(e);
                }
            }
        });
    }

    /**
     * A bookmark the back end doesn't have (ep_bo_synced 0) is removed; one it has is marked
     * deleted, so that the next sync deletes it there (BookmarkSyncer).
     */
    private static void delete(Context context, Bookmark bookmark) {
        // A bookmark never written has id 0 and matches no row.
        String[] id = {String.valueOf(bookmark.getId())};
        // After this delete, the update below finds the row only when the bookmark was synced.
        BookmarkDbContract.delete(context, Column.EP_BO_ID + "=? AND " + Column.EP_BO_SYNCED + "=0", id, null);
        ContentValues deleted = new ContentValues();
        deleted.put(Column.EP_BO_DELETED, 1);
        BookmarkDbHelper.getInstance(context).getWritableDatabase()
                .update(BookmarkDbContract.TABLE_BOOKMARK_ENTRIES, deleted, Column.EP_BO_ID + "=?", id);
    }

    /**
     * A logged-in user is asked once whether the bookmarks may be synced with the customer
     * account; yes syncs at once.
     */
    private void askForSyncAllowance() {
        BookmarkSyncer syncer = new BookmarkSyncer();
        // The question comes only while the allowance key is absent, whatever value the key later
        // holds.
        if (!syncer.isLoggedIn() || SharedPrefsController.getInstance().contains(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE)) {
            return;
        }
        AlertDialogHandler.getExtendedAlertDialog(this, "Lesezeichen synchronisieren",
                "Sollen Ihre Lesezeichen mit Ihrem Kundenkonto synchronisiert werden? So finden Sie sie auf allen Ihren Geräten.",
                "Nein", "Ja",
                (dialog, which) -> syncer.setUserAllowance(false),
                (dialog, which) -> {
                    syncer.setUserAllowance(true);
                    // Yes starts a sync right away; no only records the choice.
                    syncer.startUniqueSync(getApplicationContext());
                }).show();
    }
}
