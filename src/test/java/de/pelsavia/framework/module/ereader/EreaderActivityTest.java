package de.pelsavia.framework.module.ereader;

import static de.pelsavia.framework.module.ereader.EreaderTestSupport.ISSUE;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.awaitPage;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.currentTouchView;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.menu;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.nextStarted;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.open;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.tapPage;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.toast;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static de.pelsavia.webapp.ka.news.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.nativeApi.OpaqueImageView;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.PagingController;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTaskResult;
import de.pelsavia.framework.module.ereader.ui.DisengageableViewPager;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.module.ereader.ui.IndexLayer;
import de.pelsavia.framework.module.ereader.ui.InteractiveContentLayer;
import de.pelsavia.framework.module.ereader.ui.ScrollDirection;
import de.pelsavia.framework.module.ereader.ui.SearchLayer;
import de.pelsavia.framework.module.ereader.utility.EreaderBundle;
import de.pelsavia.framework.module.push.epaperupdate.CurrentEpaper;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import standin.backend.Backend;
import standin.backend.EpaperCalls;

/**
 * The reader's jobs, reached as the user reaches them (the main browser's start of the reader,
 * its page, its side menu), against the back-end stand-in serving an issue of three page PDFs.
 */
@RunWith(RobolectricTestRunner.class)
public class EreaderActivityTest {

    /**
     * Held as a class name string; both paging past the last page and "Meine Ausgaben" start this
     * screen.
     */
    private static final String MAIN_BROWSER_DETAIL = "de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity";

    private final Backend backend = StandinApplication.backend();
    private EpaperCalls.Issue issue;

    @Before
    public void issue() throws Exception {
        issue = EreaderTestSupport.threePageIssue(EreaderTestSupport.backend());
    }

    @After
    public void restartBackend() {
        StandinApplication.backend();
    }

    @Test
    public void openShowsTheOverlayThenThePage() throws Exception {
        // While the issue data is held back, the opening overlay must stay visible with its title.
        CountDownLatch held = issue.holdData();
        EreaderActivity activity = EreaderTestSupport.start(EreaderTestSupport.initValues(ISSUE, 2)).get();
        View overlay = activity.findViewById(R.id.fragment_dialog_wrapper);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(texts(overlay).contains(activity.getString(R.string.epaper_open_dialog_title)));

        held.countDown();
        Ereader ereader = awaitPage(activity, 2).getEreader();
        await("overlay hidden", () -> overlay.getVisibility() == View.GONE);
        // Once the page is shown, CurrentEpaper holds the issue id as a string and the page view
        // has been laid out.
        assertEquals(String.valueOf(ISSUE), new CurrentEpaper().get());
        assertTrue(ereader.getCurrentPageView().getWidth() > 0);
    }

    @Test
    public void bookmarkOfTheOpenIssueGoesToItsPage() throws Exception {
        org.robolectric.android.controller.ActivityController<EreaderActivity> reader = EreaderTestSupport.start(EreaderTestSupport.initValues(ISSUE, 1));
        awaitPage(reader.get(), 1);
        // A second intent with start code 2004, as the bookmark list sends it, moves the running
        // reader to page 3 without building a new activity.
        reader.newIntent(new Intent().putExtra("startCode", 2004).putExtra("initValues", EreaderTestSupport.initValues(ISSUE, 3)));
        awaitPage(reader.get(), 3);
    }

    @Test
    public void rotationKeepsThePage() throws Exception {
        org.robolectric.android.controller.ActivityController<EreaderActivity> reader = EreaderTestSupport.start(EreaderTestSupport.initValues(ISSUE, 1));
        awaitPage(reader.get(), 1);
        // The loader must be gone before the first page turn is tapped.
        await("all pages rendered", () -> !reader.get().findViewById(R.id.loader).isShown());
        TestUi.tap(reader.get().findViewById(R.id.rightFlipArea));
        awaitPage(reader.get(), 2);

        // Switching to landscape and passing the new configuration rebuilds the pages, seen as a
        // new PageView instance, while the reader stays on page 2.
        RuntimeEnvironment.setQualifiers("+land");
        PageView before = reader.get().getEreader().getCurrentPageView();
        reader.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        await("pages rebuilt", () -> reader.get().getEreader().getCurrentPageView() != before);
        awaitPage(reader.get(), 2);
    }

    @Test
    public void cancelWhileOpeningLeavesWithoutOpening() throws Exception {
        CountDownLatch held = issue.holdData();
        EreaderActivity activity = EreaderTestSupport.start(EreaderTestSupport.initValues(ISSUE, 1)).get();
        // Cancel is tapped while the data is still held back.
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());

        // The data is released only after the cancel; after the sleep and an idled looper, neither
        // CurrentEpaper nor EreaderBundle may show that the issue was opened late.
        held.countDown();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("", new CurrentEpaper().get());
        assertNull(new EreaderBundle().get());
    }

    @Test
    public void backLeavesTheReader() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        // EreaderBundle holds the init page while the reader is open; back clears it and
        // CurrentEpaper, and starts no other screen.
        assertEquals("1", new EreaderBundle().get().getInitPage());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(new EreaderBundle().get());
        assertEquals("", new CurrentEpaper().get());
        assertNull(nextStarted(activity));
    }

    @Test
    public void arrowsAndSwipesTurnThePagesAndPastTheLastOneTheReaderLeaves() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        Ereader ereader = activity.getEreader();
        // On the first page the left flip area is not visible.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.leftFlipArea).getVisibility());

        activity.findViewById(R.id.rightFlipArea).performClick();
        awaitPage(activity, 2);
        activity.findViewById(R.id.leftFlipArea).performClick();
        awaitPage(activity, 1);

        DisengageableViewPager pager = ereader.viewPager();
        // Dragging left by 60 percent of the pager width is more than half a page, so the pager
        // settles on the next page.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        awaitPage(activity, 2);
        activity.findViewById(R.id.rightFlipArea).performClick();
        awaitPage(activity, 3);

        activity.findViewById(R.id.rightFlipArea).performClick();
        Intent next = nextStarted(activity);
        assertEquals(MAIN_BROWSER_DETAIL, next.getComponent().getClassName());
        assertEquals("https://" + backend.baseUrl(), next.getStringExtra("urlFromEreader"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleTapZoomsInWithSharpTiles() throws Exception {
        Ereader ereader = open(ISSUE, 1).getEreader();
        PageView page = ereader.getCurrentPageView();
        int fittedWidth = page.getWidth();

        // Tapped twice near the top left corner of the page.
        EreaderTestSupport.doubleTap(currentTouchView(ereader), 60, 60);
        await("tiles", () -> !tiles(page).isEmpty());

        assertTrue(page.scale() > 1);
        assertTrue(page.getWidth() > fittedWidth);
        // each tile is drawn 1:1 on screen, i.e. at the zoomed size, sharper than the page's image
        float pixelsPerPoint = page.getWidth() / EreaderTestSupport.WIDTH;
        float imagePixelsPerPoint = ((BitmapDrawable) imageOf(page).getDrawable()).getBitmap().getWidth() / EreaderTestSupport.WIDTH;
        assertTrue(pixelsPerPoint > imagePixelsPerPoint);
        for (ImageView tile : tiles(page)) {
            assertEquals(tile.getWidth(), ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());
            assertEquals(tile.getHeight(), ((BitmapDrawable) tile.getDrawable()).getBitmap().getHeight());
        }
        // zoomed in at the top left: a swipe to the left scrolls the page instead of turning it
        assertFalse(PagingController.instance().isPagingEnabled(ScrollDirection.Right));
    }

    @Test
    public void tapOnAnInteractiveAreaOpensItsLink() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        Ereader ereader = activity.getEreader();
        // The interactive areas are drawn after the page appears, so they are awaited before
        // tapping.
        await("areas drawn", () -> areas(ereader.getCurrentPageView()) > 0);

        // These page coordinates lie on page 1's link area; its content layer loads the link in
        // its WebView, and back closes only that layer.
        tapPage(ereader, 100, 230);
        await("content layer", () -> find(ereader, InteractiveContentLayer.class::isInstance) != null);
        View layer = find(ereader, InteractiveContentLayer.class::isInstance);
        assertEquals("https://www.example.org/bruecke", shadowOf((android.webkit.WebView) layer.findViewById(R.id.epaper_webview)).getLastLoadedUrl());

        activity.onBackPressed();
        assertNull(find(ereader, InteractiveContentLayer.class::isInstance));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapOnAnOutsideAreaOpensTheBrowser() throws Exception {
        EreaderActivity activity = open(ISSUE, 3);
        Ereader ereader = activity.getEreader();
        await("areas drawn", () -> areas(ereader.getCurrentPageView()) > 0);

        // On page 3 this point lies on a link that is handed to the system with ACTION_VIEW
        // instead of a layer.
        tapPage(ereader, 90, 275);
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/ksc", browser.getDataString());
    }

    @Test
    public void thumbnailSliderGoesToAPage() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        menu(activity, "Seitenübersicht");
        ViewGroup gallery = activity.findViewById(R.id.slider_gallery);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroller).getVisibility());
        // The slider has one thumbnail per page; tapping the third goes to page 3 and hides the
        // slider.
        assertEquals(3, gallery.getChildCount());
        assertTrue(texts(gallery.getChildAt(2)).contains("3"));

        gallery.getChildAt(2).findViewById(R.id.thumbnail).performClick();
        awaitPage(activity, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.scroller).getVisibility());
    }

    @Test
    public void tableOfContentsGoesToARessort() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        menu(activity, "Inhaltsverzeichnis");
        Ereader ereader = activity.getEreader();
        assertTrue(ereader.isLayer());
        ListView list = ereader.findViewById(R.id.index_listview);
        // The table of contents has two entries, the second of which is Sport on page 3.
        assertEquals(2, list.getAdapter().getCount());
        View sport = list.getAdapter().getView(1, null, list);
        assertTrue(texts(sport).contains("Sport"));
        assertTrue(texts(sport).contains("Seite 3"));

        sport.performClick();
        awaitPage(activity, 3);
        assertNull(find(ereader, IndexLayer.class::isInstance));
        assertFalse(ereader.isLayer());
    }

    @Test
    public void searchHighlightsTheHitOnItsPage() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        android.webkit.WebView results = search(activity, "Hafen");
        String html = shadowOf(results).getLastLoadDataWithBaseURL().data;
        // The media id is ISSUE * 1000 + page, so the hit on page 2 is written as ISSUE * 1000 +
        // 2.
        assertTrue(html, html.contains("openSearchItem(" + (ISSUE * 1000 + 2) + ", 'Hafen')"));

        // the result page calls the reader for the hit
        openSearchItem(results, ISSUE * 1000 + 2, "Hafen");
        awaitPage(activity, 2);
        await("highlight", () -> SearchTaskResult.get() != null && highlight(activity.getEreader().getCurrentPageView()) != null);
        // One box for the single hit, on page 2.
        assertEquals(1, SearchTaskResult.get().getSearchBoxes().length);
        assertEquals(2, SearchTaskResult.get().getPageNumber());
    }

    @Test
    public void searchWithoutHitSaysSoAndHighlightsNothing() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        android.webkit.WebView results = search(activity, "Zeppelin");
        assertTrue(shadowOf(results).getLastLoadDataWithBaseURL().data.contains("Keine Treffer"));

        // Without a hit the search still runs for page 1 and produces a result, but one with no
        // boxes and no highlight view.
        openSearchItem(results, ISSUE * 1000 + 1, "Zeppelin");
        await("searched", () -> SearchTaskResult.get() != null);
        assertEquals(0, SearchTaskResult.get().getSearchBoxes().length);
        assertNull(highlight(activity.getEreader().getCurrentPageView()));
    }

    @Test
    public void reloadLoadsAndRendersThePageAgain() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        String pdf = "/epaper-files/" + ISSUE + "/1.pdf";
        long before = backend.calls().stream().filter(pdf::equals).count();

        menu(activity, "Seite neu laden");
        // (the toast of the issue's finished download may come after it)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.reload_page_toast_message)));
        await("loaded again", () -> backend.calls().stream().filter(pdf::equals).count() > before);
        awaitPage(activity, 1);
    }

    @Test
    public void wholeIssueIsSavedAsOnePdfForALoggedInCustomer() throws Exception {
        // Logs in by registering the account and setting its session cookie, and grants storage
        // permission before the reader opens.
        backend.addAccount("erika", "geheim", new JSONObject().put("email", "erika@example.org"));
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(), Backend.SESSION_COOKIE + "=" + backend.startSession("erika"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EreaderActivity activity = open(ISSUE, 1);

        menu(activity, "Ausgabe als PDF speichern");
        // The saved file is opened with PDFBox to check that it holds all three pages.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ka-news/" + ISSUE + ".pdf");
        await("saved", () -> pdf.isFile() && ShadowToast.showedToast("Das PDF " + ISSUE + ".pdf liegt unter Download/ka-news."));
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(3, document.getNumberOfPages());
        }
    }

    @Test
    public void wholeIssueIsRefusedWhenLoggedOut() throws Exception {
        // Permission is granted but no session is set, so the refusal comes from being logged out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EreaderActivity activity = open(ISSUE, 1);

        menu(activity, "Ausgabe als PDF speichern");
        await("refused", () -> activity.getString(R.string.download_pdf_error_user_is_not_logged_in).equals(toast()));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ka-news/" + ISSUE + ".pdf").exists());
    }

    @Test
    public void bookmarksOpenTheBookmarkScreen() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        menu(activity, "Lesezeichen");
        assertEquals("de.pelsavia.framework.module.bookmark.BookmarkActivity", nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void savedIssueReopensWithoutTheBackEndAndLeadsToTheLibrary() throws Exception {
        EreaderActivity first = open(ISSUE, 1);
        await("saved", () -> !TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(ISSUE)));
        first.onBackPressed();
        backend.stop();

        EreaderActivity again = open(ISSUE, 3);
        menu(again, "Meine Ausgaben");
        Intent next = nextStarted(again);
        assertEquals(MAIN_BROWSER_DETAIL, next.getComponent().getClassName());
        // The library screen gets a site-relative path, unlike the base URL passed on paging past
        // the end.
        assertEquals("/epaper/meine-ausgaben", next.getStringExtra("urlFromEreader"));
    }

    @Test
    public void readingHelpSwitchTurnsTheAreasOffAndOn() throws Exception {
        EreaderActivity activity = open(ISSUE, 1);
        Ereader ereader = activity.getEreader();
        await("areas drawn", () -> areas(ereader.getCurrentPageView()) > 0);

        // The menu entry toggles the interactive-layer preference; turned off, the areas disappear
        // and a tap on the former link area opens nothing.
        menu(activity, "Lesehilfe");
        assertEquals("false", SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER));
        await("areas gone", () -> areas(ereader.getCurrentPageView()) == 0);
        tapPage(ereader, 100, 230);
        assertNull(find(ereader, InteractiveContentLayer.class::isInstance));

        menu(activity, "Lesehilfe");
        assertEquals("true", SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER));
        await("areas back", () -> areas(ereader.getCurrentPageView()) > 0);
    }

    @Test
    public void pdfsAreLoadedInTheBackgroundWithANotification() throws Exception {
        // The held PDF keeps the download running, so its notification, whose id is ISSUE, can be
        // read.
        CountDownLatch held = issue.holdPdf(3);
        EreaderActivity activity = open(ISSUE, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> shadowOf(notifications).getNotification(ISSUE) != null);
        Notification notification = shadowOf(notifications).getNotification(ISSUE);
        assertEquals("Lade PDF für Ausgabe Mitte", notification.extras.getString(Notification.EXTRA_TITLE));

        held.countDown();
        // After release, the issue is saved, the notification is removed and a finished toast
        // names the library.
        await("saved", () -> !TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(ISSUE))
                && shadowOf(notifications).getNotification(ISSUE) == null);
        await("told", () -> activity.getString(R.string.epaper_download_finished, activity.getString(R.string.final_name_bibliothek)).equals(toast()));
    }

    // -------------------------------------------------------------------------------------------

    /** Searches with the side menu's search dialog; returns the result page once it is there. */
    private static android.webkit.WebView search(EreaderActivity activity, String term) {
        menu(activity, "Suche");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_dialgog_userinput)).setText(term);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ereader ereader = activity.getEreader();
        await("results", () -> find(ereader, SearchLayer.class::isInstance) != null
                && shadowOf((android.webkit.WebView) ereader.findViewById(R.id.searchWebView)).getLastLoadDataWithBaseURL() != null);
        return ereader.findViewById(R.id.searchWebView);
    }

    /** What the result page's JavaScript calls for a hit. */
    private static void openSearchItem(android.webkit.WebView results, int mediaId, String term) throws Exception {
        Object android = shadowOf(results).getJavascriptInterface("Android");
        Method open = android.getClass().getMethod("openSearchItem", int.class, String.class);
        // setAccessible is set because the bridge class and method need not be public.
        open.setAccessible(true);
        open.invoke(android, mediaId, term);
    }

    /**
     * Checks only the direct children and returns the first match, or null.
     */
    private static View find(ViewGroup group, Predicate<View> condition) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (condition.test(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** The page's image. */
    private static ImageView imageOf(PageView page) {
        return (ImageView) find(page, OpaqueImageView.class::isInstance);
    }

    /** The zoom tiles over the page's image. */
    private static List<ImageView> tiles(PageView page) {
        List<ImageView> tiles = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // Tiles are ImageViews other than the page's own image that already have a drawable.
            if (child instanceof ImageView && !(child instanceof OpaqueImageView) && ((ImageView) child).getDrawable() != null) {
                tiles.add((ImageView) child);
            }
        }
        return tiles;
    }

    /** How many interactive areas the page shows. */
    private static int areas(PageView page) {
        ViewGroup wrapper = page.findViewWithTag("layerWrapper");
        // 0 when the tagged wrapper is missing or not visible, otherwise one child per area.
        return wrapper == null || wrapper.getVisibility() != View.VISIBLE ? 0 : wrapper.getChildCount();
    }

    /** The view that draws the search hits over the page. */
    private static View highlight(PageView page) {
        // The hit view is recognized only as the first direct child whose class is anonymous.
        return find(page, view -> view.getClass().isAnonymousClass());
    }
}
