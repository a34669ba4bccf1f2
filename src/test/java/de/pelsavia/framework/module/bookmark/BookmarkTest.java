package de.pelsavia.framework.module.bookmark;

import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.BookmarkCalls;

/**
 * Bookmarks: the list (2008) as the reader (startCode 2003, extras of BookmarkActivityStarter) and
 * the settings (2001) open it, the add dialog, and the sync with the back-end stand-in's
 * bookmarks, started by the app (ApplicationWrapper.initBookmarkDb, the sync question of the list).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Start codes the list is opened with; the tests pass READER together with the three reader
     * extras, which limits the list to that issue's bookmarks.
     */
    private static final int READER = 2003;
    private static final int SETTINGS = 2001;
    /**
     * ALL goes through the contract's query, while TABLE selects every row unfiltered, so TABLE
     * also counts a row kept only as a deleted mark.
     */
    private static final String ALL = BookmarkDbContract.getAllBookmarksQuery(null);
    private static final String TABLE = "SELECT * FROM " + BookmarkDbContract.TABLE_BOOKMARK_ENTRIES;

    private final Backend backend = StandinApplication.backend();
    private final ApplicationWrapper app = (ApplicationWrapper) RuntimeEnvironment.getApplication();
    /**
     * Fetched in setUp rather than at construction, after the config has been loaded.
     */
    private BookmarkCalls calls;

    @Before
    public void setUp() throws Exception {
        TestUi.loadConfig();
        calls = backend.bookmarks();
        // Each test starts logged out with the sync question unanswered, because the allowance is
        // null.
        loggedOut();
    }

    /**
     * Also runs after each test, because both values live in singletons that would otherwise leak
     * into the next test class.
     */
    @After
    public void loggedOut() {
        GlobalState.getInstance().setLogged(false);
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE, (String) null);
    }

    @Test
    public void addingFromTheReaderAsksForADescription() throws Exception {
        // The add dialog's input is prefilled from the reader's description extra.
        BookmarkActivity list = open(READER, "42", "3", "Lokales");
        list.findViewById(R.id.bookmark_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.userInput);
        assertEquals("Lokales", input.getText().toString());

        // An empty description is refused with a toast and nothing is added; idling the main
        // looper lets the toast be posted before it is read.
        input.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Die Lesezeichen-Bezeichnung darf nicht leer sein", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), shown(list));

        // The new row takes its epaperId and page from the reader extras and keeps server id "0",
        // the value the tests also use for bookmarks not yet sent.
        add(list, "Stadtfest");
        assertEquals(List.of("Stadtfest"), shown(list));
        // The insert is asynchronous, so the table is polled until the row is there.
        List<Bookmark> stored = awaitRows(ALL, 1);
        assertEquals(Arrays.asList("42", "3", "Stadtfest", "0"), Arrays.asList(stored.get(0).getEpaperId(),
                stored.get(0).getEpaperPage(), stored.get(0).getDescription(), stored.get(0).getSyncedId()));
        // logged out: nothing goes to the back end
        assertFalse(backend.calls().toString().contains(BookmarkCalls.NAMESPACE));
    }

    @Test
    public void listOpensAndRemovesBookmarks() throws Exception {
        // The list orders rows by the larger created value first, so the expected order is Sport,
        // Beilage, Titelseite.
        store("42", "3", "1700000100", "Titelseite", 0);
        store("42", "7", "1700000300", "Sport", 0);
        store("43", "1", "1700000200", "Beilage", 0);

        // from the settings: all bookmarks, a tap opens the issue at the page
        BookmarkActivity settings = open(SETTINGS);
        awaitShown(settings, "Sport", "Beilage", "Titelseite");
        // Row 1 is Beilage, so the reader must start with start code 2008 on issue 43, page 1.
        row(settings, 1).findViewById(R.id.boobkmark_element_description_wrapper).performClick();
        assertReaderStarted(settings, 2008, "43", "1");

        // from the reader: the bookmarks of its issue, a tap goes back to the page
        BookmarkActivity reader = open(READER, "42", "3", "Lokales");
        // Opened from the reader of issue 42, the list shows only that issue's two bookmarks, in
        // the same order.
        awaitShown(reader, "Sport", "Titelseite");
        row(reader, 0).findViewById(R.id.boobkmark_element_description_wrapper).performClick();
        // A tap from a reader-opened list uses start code 2004 and also finishes the list.
        assertReaderStarted(reader, 2004, "42", "7");
        assertTrue(reader.isFinishing());

        // checking a row shows the counter; the header button removes the row
        row(settings, 0).findViewById(R.id.bookmark_element_content).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bookmark_activity_wrapper_counter).getVisibility());
        assertEquals("1 ausgewählt", ((TextView) settings.findViewById(R.id.bookmark_activity_counter_text)).getText().toString());
        settings.findViewById(R.id.bookmark_edit).performClick();
        // The adapter drops the row at once, while the database delete is awaited separately.
        assertEquals(List.of("Beilage", "Titelseite"), shown(settings));
        await("Sport removed", () -> rows(ALL).size() == 2);
        // A freshly opened list reads from the database, so this proves the removal was stored.
        awaitShown(open(SETTINGS), "Beilage", "Titelseite");
    }

    @Test
    public void removingMarksSentBookmarksAndDropsUnsentOnes() throws Exception {
        // Sport carries server id 107 and was therefore sent; Titelseite and the bookmark added
        // below keep 0.
        store("42", "7", "1700000300", "Sport", 107);
        store("42", "3", "1700000100", "Titelseite", 0);
        BookmarkActivity list = open(READER, "42", "5", "Wetter");
        awaitShown(list, "Sport", "Titelseite");
        add(list, "Neu");
        awaitRows(ALL, 3);

        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.bookmark_element_content).performClick();
        }
        list.findViewById(R.id.bookmark_edit).performClick();

        // One row stays in the table: Sport, kept as a deleted mark with its server id so that a
        // later sync can delete it on the back end. The two unsent rows are dropped outright.
        assertEquals(List.of(), shown(list));
        await("rows removed", () -> rows(TABLE).size() == 1);
        List<Bookmark> deleted = rows(BookmarkDbContract.getAllDeletedBookmarksQuery());
        assertEquals("Sport", deleted.get(0).getDescription());
        assertEquals("107", deleted.get(0).getSyncedId());
    }

    @Test
    public void userWhoAllowsSyncGetsTheBookmarksOfTheBackEnd() throws Exception {
        login("erika");
        // The back end already holds one of erika's bookmarks that is not in the local table.
        BookmarkCalls.Bookmark tablet = calls.add("erika", 50, 2, "Vom Tablet");
        store("42", "3", "1700000100", "Titelseite", 0);
        Thread.sleep(1000); // created is in seconds: Titelseite, sent by the sync, is the newer one

        // Logged in with the allowance unset, the settings list asks the sync question; the
        // positive button allows the sync.
        open(SETTINGS);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The sync first creates the unsent local bookmark on the back end, as the second entry
        // after the tablet one. The local rows then become the back end's list, each carrying its
        // server id.
        await("created on the back end", () -> calls.of("erika").size() == 2);
        BookmarkCalls.Bookmark created = calls.of("erika").get(1);
        assertEquals(Arrays.asList(42, 3, "Titelseite"), Arrays.asList(created.epaperId, created.page, created.description));
        await("list of the back end", () -> synced(rows(ALL)).equals(
                set("Titelseite/" + created.id, "Vom Tablet/" + tablet.id)));
        awaitShown(open(SETTINGS), "Titelseite", "Vom Tablet");
    }

    @Test
    public void syncAtStartSendsNewAndRemovedBookmarks() throws Exception {
        login("erika");
        // The allowance is already true, so no question is shown and initBookmarkDb can sync on
        // its own.
        allowSync();
        BookmarkCalls.Bookmark sport = calls.add("erika", 42, 7, "Sport");
        BookmarkCalls.Bookmark beilage = calls.add("erika", 43, 1, "Beilage");
        store("42", "7", "1700000300", "Sport", sport.id);
        store("43", "1", "1700000200", "Beilage", beilage.id);
        BookmarkActivity list = open(SETTINGS);
        awaitShown(list, "Sport", "Beilage");
        // Sport has a server id, so removing it leaves a deleted mark instead of dropping the row.
        row(list, 0).findViewById(R.id.bookmark_element_content).performClick();
        list.findViewById(R.id.bookmark_edit).performClick();
        await("Sport marked deleted", () -> rows(BookmarkDbContract.getAllDeletedBookmarksQuery()).size() == 1);
        store("42", "3", "1700000400", "Titelseite", 0);

        // The app-start path, which sends the deleted mark and the unsent row and then takes over
        // the back end's list.
        app.initBookmarkDb();

        await("Sport deleted on the back end", () -> sport.deleted);
        // The back end keeps Sport as its first entry with its deleted flag set, so its count is
        // three. Locally, only Beilage and the newly created Titelseite remain, now with server
        // ids.
        await("local list = list of the back end", () -> calls.of("erika").size() == 3
                && synced(rows(TABLE)).equals(set("Beilage/" + beilage.id, "Titelseite/" + calls.of("erika").get(2).id)));
        // only the unsent bookmark was created
        assertEquals("Titelseite", calls.of("erika").get(2).description);
    }

    @Test
    public void emptyListOfTheBackEndKeepsTheLocalBookmarks() throws Exception {
        login("max");
        allowSync();
        // max has no bookmarks on the back end, and the local row already carries server id 99.
        store("42", "3", "1700000100", "Titelseite", 99);

        app.initBookmarkDb();

        // Once fetchAll has been called, the short sleep gives any resulting local change time to
        // land; the row must be unchanged.
        await("list fetched", () -> backend.calls().contains(BookmarkCalls.NAMESPACE + "/fetchAll"));
        Thread.sleep(300);
        assertEquals(set("Titelseite/99"), synced(rows(TABLE)));
    }

    @Test
    public void nothingIsSentLoggedOutOrWithoutAllowance() throws Exception {
        // Allowance alone is not enough: logged out, initBookmarkDb sends nothing to the bookmark
        // namespace.
        allowSync();
        store("42", "3", "1700000100", "Titelseite", 0);
        app.initBookmarkDb();
        Thread.sleep(500);
        assertFalse(backend.calls().toString().contains(BookmarkCalls.NAMESPACE));

        // logged in, the sync question answered with no
        login("erika");
        // The allowance is cleared again so that the reader-opened list asks the question, which
        // is answered with the negative button.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE, (String) null);
        BookmarkActivity list = open(READER, "42", "5", "Wetter");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        add(list, "Neu");
        // Two rows: the stored Titelseite and the new bookmark, neither of them sent.
        awaitRows(ALL, 2);

        Thread.sleep(500);
        assertFalse(backend.calls().toString().contains(BookmarkCalls.NAMESPACE));
        // The negative answer is stored as "false".
        assertEquals("false", SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE));
    }

    // Helpers ------------------------------------------------------------------------------------

    /** Opens the list with the start code and the reader's extras (epaperId, page, description). */
    private BookmarkActivity open(int startCode, String... reader) {
        Intent intent = new Intent(app, BookmarkActivity.class).putExtra("startCode", startCode);
        // Reader extras are added only when exactly three values are given; setup() takes the
        // activity through create, start and resume.
        if (reader.length == 3) {
            intent.putExtra("epaperId", reader[0]).putExtra("page", reader[1]).putExtra("description", reader[2]);
        }
        return Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
    }

    /** Taps the header button and confirms the add dialog with the description. */
    private static void add(BookmarkActivity list, String description) {
        list.findViewById(R.id.bookmark_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInput)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a new row view from the adapter with no recycled view, instead of reading the
     * ListView's children; clicks go to the listeners the adapter attaches to it.
     */
    private static View row(BookmarkActivity list, int position) {
        ListView view = list.findViewById(R.id.bookmark_list);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Descriptions in adapter order, read from freshly built rows.
     */
    private static List<String> shown(BookmarkActivity list) {
        List<String> descriptions = new ArrayList<>();
        ListView view = list.findViewById(R.id.bookmark_list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            descriptions.add(((TextView) row(list, i).findViewById(R.id.boobkmark_element_desc)).getText().toString());
        }
        return descriptions;
    }

    private static void awaitShown(BookmarkActivity list, String... descriptions) {
        await("list shows " + Arrays.toString(descriptions), () -> shown(list).equals(Arrays.asList(descriptions)));
    }

    private static void assertReaderStarted(BookmarkActivity list, int startCode, String epaperId, String page) throws Exception {
        // Consumes the next started intent, so each call checks a different start. The reader's
        // page target is inside its initValues JSON.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals("de.pelsavia.framework.module.ereader.activity.EreaderActivity", started.getComponent().getClassName());
        assertEquals(startCode, started.getIntExtra("startCode", 0));
        JSONObject initValues = new JSONObject(started.getStringExtra("initValues"));
        assertEquals(epaperId + "/" + page, initValues.getString("epaperId") + "/" + initValues.getString("initPage"));
    }

    private void store(String epaperId, String page, String created, String description, int synced) {
        AtomicLong rowId = new AtomicLong();
        // The Bookmark is built with row id 0, and the insert callback's row id is awaited until
        // it is positive.
        BookmarkDbContract.insertBookmark(app, new Bookmark(0, epaperId, page, created, description, synced), new Rows() {
            @Override
            public void insert(long id) {
                rowId.set(id);
            }
        });
        await("stored " + description, () -> rowId.get() > 0);
    }

    private List<Bookmark> rows(String query) {
        AtomicReference<List<Bookmark>> rows = new AtomicReference<>();
        // Polls until the select callback has delivered a list, which may be empty.
        BookmarkDbContract.select(app, query, new Rows() {
            @Override
            public void select(List<Bookmark> bookmarks) {
                rows.set(bookmarks);
            }
        });
        await("rows", () -> rows.get() != null);
        return rows.get();
    }

    private List<Bookmark> awaitRows(String query, int count) {
        // The query runs again on every poll, and once more to return the matching rows.
        await(count + " rows", () -> rows(query).size() == count);
        return rows(query);
    }

    /** @return "description/server id" of each bookmark */
    private static Set<String> synced(List<Bookmark> bookmarks) {
        // A set, so the comparison ignores row order.
        Set<String> synced = new HashSet<>();
        for (Bookmark bookmark : bookmarks) {
            synced.add(bookmark.getDescription() + "/" + bookmark.getSyncedId());
        }
        return synced;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    private void login(String login) throws Exception {
        backend.addAccount(login, "geheim", new JSONObject().put("email", login + "@example.org"));
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(),
                Backend.SESSION_COOKIE + "=" + backend.startSession(login));
        GlobalState.getInstance().setLogged(true);
    }

    private static void allowSync() {
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_BOOKMARK_SYNC_ALLOWANCE, "true");
    }

    /** Callback that takes no result but the one a helper overrides. */
    private static class Rows implements BookmarkDBCallback {
        @Override
        public void select(List<Bookmark> bookmarks) {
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
    }
}
