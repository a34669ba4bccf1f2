package de.pelsavia.framework.module.ereader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.TouchView;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.EpaperCalls;

/**
 * Shared by the reader's tests: page PDFs made with PDFBox, issues given to the back-end
 * stand-in, and the reader opened as the main browser opens it (extra "initValues").
 */
public final class EreaderTestSupport {

    /**
     * This is also the id the tests look up the download notification by, and the key of the saved
     * issue path.
     */
    public static final int ISSUE = 4711;
    /** page size in points (portrait) */
    public static final float WIDTH = 300;
    public static final float HEIGHT = 420;

    private EreaderTestSupport() {
    }

    /**
     * A page with the text lines at the top left (12 pt, 20 pt apart, first baseline at y 40 from
     * the top) and, optionally, a link area (x, y from the top left, width, height).
     */
    public static byte[] page(String title, String ressort, String[] lines, String linkUrl, String linkContents, float... link) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(new PDRectangle(WIDTH, HEIGHT));
            document.addPage(page);
            document.getDocumentInformation().setTitle(title);
            document.getDocumentInformation().setSubject(ressort);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.newLineAtOffset(20, HEIGHT - 40);
                for (String line : lines) {
                    content.showText(line);
                    content.newLineAtOffset(0, -20);
                }
                // body text below, so the page's PDF has the size of a real one (over 1 KB)
                content.setFont(new PDType1Font(Standard14Fonts.FontName.TIMES_ROMAN), 8);
                for (int i = 0; i < 20; i++) {
                    content.showText("Text der Seite " + title + ", Zeile " + i + ": Die Stadt berichtet über Straßen, Plätze und Termine.");
                    content.newLineAtOffset(0, -10);
                }
                content.endText();
                // a dark block, so rendered pages have content of their own
                content.addRect(20, 20, WIDTH - 40, 120);
                content.fill();
            }
            if (linkUrl != null) {
                PDAnnotationLink annotation = new PDAnnotationLink();
                // PDF space counts y from the bottom, so the lower edge is HEIGHT - y - height.
                // Page 1's area (40, 200, 120 x 60) covers y 160 to 220.
                annotation.setRectangle(new PDRectangle(link[0], HEIGHT - link[1] - link[3], link[2], link[3]));
                PDActionURI action = new PDActionURI();
                action.setURI(linkUrl);
                annotation.setAction(action);
                annotation.setContents(linkContents);
                page.getAnnotations().add(annotation);
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Three pages: Politik, Politik, Sport; "Hafen" on page 2; an area opening its link in the
     * reader on page 1 (40, 200, 120 x 60) and one opening it outside on page 3 (40, 250, 100 x 50).
     */
    public static EpaperCalls.Issue threePageIssue(EpaperCalls calls) throws Exception {
        List<byte[]> pages = new ArrayList<>();
        pages.add(page("Titelseite", "Politik", new String[]{"Neue Brücke eröffnet", "Der Stadtrat tagt"},
                "https://www.example.org/bruecke", null, 40, 200, 120, 60));
        pages.add(page("Stadt", "Politik", new String[]{"Im Hafen liegt ein Schiff", "Wetter heute"}, null, null));
        pages.add(page("Sport", "Sport", new String[]{"Der KSC gewinnt"}, "https://www.example.org/ksc", "extern", 40, 250, 100, 50));
        return calls.addIssue(ISSUE, "Stadtausgabe", "Ausgabe Mitte", "14.12.2026", pages);
    }

    /** Loads the app config and gives the back end the e-paper calls. */
    public static EpaperCalls backend() throws Exception {
        // Firebase's worker threads fail without Play services here; their uncaught exceptions
        // would end the test JVM, so they are only printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        TestUi.loadConfig();
        // SharedPrefsController keeps its settings object from test to test: the reader's
        // entries are cleared
        SharedPrefsController prefs = SharedPrefsController.getInstance();
        for (Object id : prefs.getSavedEpaperPaths().keySet()) {
            prefs.removeEpaperPath((Integer) id);
        }
        // The cast picks the String overload of writeValue.
        prefs.writeValue(SharedPrefsController.GlobalePrefs.CURRENTEPAPER_DATA, (String) null);
        prefs.writeValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER, (String) null);
        return StandinApplication.backend().epaper();
    }

    public static String initValues(int issue, int page, String... related) throws Exception {
        // The issue id and page go as strings, and the related issue ids as a JSON array.
        return new JSONObject().put("epaperId", String.valueOf(issue)).put("initPage", String.valueOf(page))
                .put("relatedIssueIds", new org.json.JSONArray(related)).toString();
    }

    /** Starts the reader as the main browser does. */
    public static ActivityController<EreaderActivity> start(String initValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EreaderActivity.class)
                .putExtra("initValues", initValues).putExtra("startCode", 2000);
        // setup() takes the activity through creation to resumed and visible.
        return Robolectric.buildActivity(EreaderActivity.class, intent).setup();
    }

    /** Opens the issue and waits until the page is shown with its rendered image. */
    public static EreaderActivity open(int issue, int page) throws Exception {
        return awaitPage(start(initValues(issue, page)).get(), page);
    }

    /** Waits until the page is shown with its rendered image. */
    public static EreaderActivity awaitPage(EreaderActivity activity, int page) {
        TestUi.await("page " + page + " rendered", () -> {
            Ereader ereader = activity.getEreader();
            // Each check guards the next. A width over 0 means the page has been laid out, and
            // isRendered means its image is there and not only its view.
            return ereader != null && ereader.getCreator() != null && ereader.getCurrentPageView() != null
                    && ereader.getCurrentPage() == page && ereader.getCurrentPageView().getWidth() > 0
                    && ereader.getCreator().isRendered(ereader.getCurrentPageDescriptor());
        });
        return activity;
    }

    public static Intent nextStarted(EreaderActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the side menu with its icon and taps the entry with the title. */
    public static BaseListEntry menu(EreaderActivity activity, String title) {
        activity.findViewById(R.id.menuEpaper).performClick();
        // The drawer slides open over drawn frames, which the test host does not draw: it is put
        // where the slide ends.
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.list_sideways);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            BaseListEntry entry = (BaseListEntry) list.getAdapter().getItem(i);
            if (title.equals(entry.getTitle())) {
                // performItemClick needs the entry's view, so the adapter builds one. The position
                // is passed as the id as well.
                View view = list.getAdapter().getView(i, null, list);
                list.performItemClick(view, i, i);
                ShadowLooper.idleMainLooper();
                return entry;
            }
        }
        throw new AssertionError("kein Menüeintrag " + title);
    }

    /** A tap (finger down and up) at the point of the view; the tap is confirmed after the double-tap time. */
    public static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time + 50, MotionEvent.ACTION_UP, x, y);
        // The main looper is moved past the double-tap timeout, so a single tap is confirmed once
        // no second tap has come.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    /**
     * The second down comes 100 ms after the first up, within the platform's default 300 ms
     * double-tap timeout. The looper is not advanced here.
     */
    public static void doubleTap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time + 50, MotionEvent.ACTION_UP, x, y);
        touch(view, time + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time + 200, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // A down event starts its own gesture. Later events get a down time 50 ms earlier,
        // matching the down sent 50 ms before them. In doubleTap the ups at +50 and +200 get down
        // times 0 and +150.
        MotionEvent event = MotionEvent.obtain(time - (action == MotionEvent.ACTION_DOWN ? 0 : 50), time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The current page's view in its frame (the pager's page). */
    public static TouchView currentTouchView(Ereader ereader) {
        // The cast holds only while the page view sits directly in its TouchView.
        return (TouchView) ereader.getCurrentPageView().getParent();
    }

    /** Taps the page at a point given in page units (points). */
    public static void tapPage(Ereader ereader, float x, float y) {
        PageView page = ereader.getCurrentPageView();
        // The tap goes to the frame, so the page's offset within it is added. With 600 px over 300
        // pt, the point (40, 200) becomes (left + 80, top + 400).
        float scale = page.getWidth() / WIDTH;
        tap(currentTouchView(ereader), page.getLeft() + x * scale, page.getTop() + y * scale);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
