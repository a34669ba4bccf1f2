package de.pelsavia.framework.module.ereader;

import static de.pelsavia.framework.module.ereader.EreaderTestSupport.ISSUE;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.menu;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.open;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Rect;

import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.data.Epaper;
import de.pelsavia.framework.module.ereader.data.EpaperCreator;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.data.EpaperDownloader;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTask;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTaskResult;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.backend.Backend;
import standin.backend.EpaperCalls;

/**
 * The rules the reader's jobs rest on: when a rendered page counts, where search hits are drawn,
 * how page downloads are retried and how downloads stop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EreaderRulesTest {

    /**
     * Set fresh for each test; its holdPdf and holdDownload latches keep a response pending until
     * they are counted down.
     */
    private EpaperCalls.Issue issue;

    @Before
    public void issue() throws Exception {
        // backend() first clears the reader entries that the prefs singleton keeps between tests,
        // then the issue is registered under ISSUE.
        issue = EreaderTestSupport.threePageIssue(EreaderTestSupport.backend());
    }

    @Test
    public void aRenderedPageCountsOnlyWhenItsImageIsLargeEnoughForItsPdf() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EpaperCreator creator = new EpaperCreator(new Epaper(ISSUE, "{}"));
        // isRendered reads page 1's cached image from here; the parent directory is made so that
        // size() can create the file.
        File image = new EpaperDirFactory(context).getEpaperCacheFile(ISSUE, 1);
        image.getParentFile().mkdirs();
        File pdf = File.createTempFile("page", ".pdf");

        // a fifth of the PDF's size, e.g. 120 KB for 600 KB
        size(pdf, 600);
        // With a 600 KB PDF the limit is a fifth, 120 KB: 100 KB fails and the image is deleted,
        // and size() below creates it again at 130 KB, which passes.
        size(image, 100);
        assertFalse(creator.isRendered(context, 1, pdf.getPath()));
        assertFalse("a failed render is deleted", image.exists());
        size(image, 130);
        assertTrue(creator.isRendered(context, 1, pdf.getPath()));
        // 300 KB for PDFs over 2000 KB
        size(pdf, 2500);
        // With a 2500 KB PDF the limit is 300 KB rather than a fifth (500 KB), so 350 KB passes.
        size(image, 250);
        assertFalse(creator.isRendered(context, 1, pdf.getPath()));
        size(image, 350);
        assertTrue(creator.isRendered(context, 1, pdf.getPath()));
        // 30 KB when the PDF can't be read
        size(image, 20);
        // An empty path stands for a PDF that can't be read, so the fixed 30 KB limit applies: 20
        // KB fails and 40 KB passes.
        assertFalse(creator.isRendered(context, 1, ""));
        size(image, 40);
        assertTrue(creator.isRendered(context, 1, ""));
    }

    @Test
    public void searchHitsAreDrawnAtTheirPlaceScaledFromPagePointsToPixels() throws Exception {
        EreaderActivity activity = open(ISSUE, 2);
        Ereader ereader = activity.getEreader();
        PageView page = ereader.getCurrentPageView();
        String pdf = page.getPageDescriptor().getUri();
        // the page size the issue's data gives is the PDF page's size in points
        Rect bounds = Document.openDocument(pdf).loadPage(0).getBounds();
        assertEquals(bounds.x1, page.getPageDescriptor().getPageSizeF().x, 0.01);
        assertEquals(bounds.y1, page.getPageDescriptor().getPageSizeF().y, 0.01);

        List<String> paths = new ArrayList<>();
        paths.add(pdf);
        // The search gets a copy of the one-path list and looks for "Hafen", the word placed on
        // page 2.
        new SearchTask(new ArrayList<>(paths), ereader).go(activity, "Hafen", 2);
        // The overlay child only appears once the search has drawn hits, so it is polled until
        // present.
        await("highlight", () -> highlight(page) != null);

        View highlight = highlight(page);
        Bitmap drawn = Bitmap.createBitmap(highlight.getWidth(), highlight.getHeight(), Bitmap.Config.ARGB_8888);
        highlight.draw(new Canvas(drawn));
        // The first box of the first result, still in page points.
        Rect hit = SearchTaskResult.get().getSearchBoxes()[0][0].toRect();
        // Pixels per point, e.g. a 600 px wide view over a 300 pt page gives 2, so a hit centred
        // at (100, 60) pt is read at pixel (200, 120).
        float scale = page.getWidth() / bounds.x1;
        int y = (int) ((hit.y0 + hit.y1) / 2 * scale);
        assertTrue("hit highlighted", Color.alpha(drawn.getPixel((int) ((hit.x0 + hit.x1) / 2 * scale), y)) > 0);
        // 20 px past the hit's right edge, clamped to the last column so the read stays inside the
        // bitmap.
        assertEquals("nothing right of it", 0, Color.alpha(drawn.getPixel(Math.min(drawn.getWidth() - 1, (int) (hit.x1 * scale) + 20), y)));
        assertEquals("nothing below it", 0, Color.alpha(drawn.getPixel((int) ((hit.x0 + hit.x1) / 2 * scale), (int) (hit.y1 * scale) + 20)));
    }

    @Test
    public void aPageDownloadIsRetriedUntilThePdfIsThere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Page 1's PDF response is held, so the first download stays in progress.
        CountDownLatch held = issue.holdPdf(1);
        Epaper epaper = new EpaperDownloader().start(context, ISSUE, null);
        EpaperCreator creator = new EpaperCreator(epaper);
        String url = epaper.getEpaperData().getPdfUrl().get(1);
        String dir = new EpaperDirFactory(context).getEpaperPdfDir(ISSUE);
        List<Object> first = new CopyOnWriteArrayList<>();
        List<Object> second = new CopyOnWriteArrayList<>();

        // The first call starts the download; the sleep lets it be underway before the second call
        // for the same page.
        creator.storeCurrentPdf(url, dir, 1, null, values -> first.add(values[0]));
        Thread.sleep(300);
        // the same page while it is still loading: this one waits and tries again
        creator.storeCurrentPdf(url, dir, 1, null, values -> second.add(values[0]));
        Thread.sleep(600);
        // Neither callback may fire while the PDF is still held.
        assertTrue(first.isEmpty() && second.isEmpty());

        held.countDown();
        // Once released, each of the two callbacks fires exactly once.
        await("both stored", () -> first.size() == 1 && second.size() == 1);
        assertTrue(new EpaperDirFactory(context).getEpaperPdf(ISSUE, 1).length() > 0);
    }

    @Test
    public void closingTheReaderStopsTheBackgroundDownload() throws Exception {
        // Holding page 3 keeps the background download running, and its notification, keyed by the
        // issue id, stays visible.
        CountDownLatch held = issue.holdPdf(3);
        EreaderActivity activity = open(ISSUE, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await("downloading", () -> shadowOf(notifications).getNotification(ISSUE) != null);

        // Leaving the reader removes the notification at once.
        activity.onBackPressed();
        assertNull(shadowOf(notifications).getNotification(ISSUE));
        // The held PDF arrives only after closing; it must neither bring back the notification nor
        // save the issue's path.
        held.countDown();
        Thread.sleep(1000);
        assertNull(shadowOf(notifications).getNotification(ISSUE));
        assertNull("the issue is not saved", SharedPrefsController.getInstance().readEpaperPath(ISSUE));
    }

    @Test
    public void theWholeIssueDownloadStopsWithItsCancelButton() throws Exception {
        Backend backend = StandinApplication.backend();
        backend.addAccount("erika", "geheim", new JSONObject().put("email", "erika@example.org"));
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(), Backend.SESSION_COOKIE + "=" + backend.startSession("erika"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CountDownLatch held = issue.holdDownload();
        EreaderActivity activity = open(ISSUE, 1);

        // Taps the side-menu entry that saves the whole issue as a PDF.
        BaseListEntry entry = menu(activity, "Ausgabe als PDF speichern");
        View cancel = entry.getRoot().findViewById(R.id.mButton);
        await("cancel button", () -> cancel.getVisibility() == View.VISIBLE);
        await("downloading", () -> backend.calls().stream().anyMatch(call -> call.startsWith("/epaper-download/")));
        cancel.performClick();
        // Released after the cancel, so the held response arrives too late to be stored.
        held.countDown();

        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ka-news/" + ISSUE + ".pdf");
        await("progress gone", () -> entry.getRoot().findViewById(R.id.mProgressbar).getVisibility() != View.VISIBLE);
        Thread.sleep(500);
        assertFalse(pdf.exists());
        // After cancelling, the entry's text shows its plain title again.
        assertEquals(entry.getTitle(), ((android.widget.TextView) entry.getRoot().findViewById(R.id.list_entry_text)).getText().toString());
    }

    // -------------------------------------------------------------------------------------------

    private static void size(File file, int kiloBytes) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Sets the length to the given KB plus 512 bytes, e.g. 130 becomes 133632, so each
            // size lies just above its whole KB count; "rw" creates the file if it is missing.
            out.setLength(kiloBytes * 1024L + 512);
        }
    }

    /** The view that draws the search hits over the page. */
    private static View highlight(PageView page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            // The first anonymous-class child is taken as the overlay; null is returned until the
            // search has added it.
            if (page.getChildAt(i).getClass().isAnonymousClass()) {
                return page.getChildAt(i);
            }
        }
        return null;
    }
}
