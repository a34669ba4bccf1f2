package de.pelsavia.framework.module.gallery;

import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.melletix.splitview.SplitView;

import de.pelsavia.framework.module.ereader.ui.EventOmitter;
import de.pelsavia.framework.module.gallery.view.GalleryActivity;
import de.pelsavia.framework.module.mainbrowser.UrlRouter;
import de.pelsavia.framework.module.gallery.view.TouchImageView;
import de.pelsavia.framework.module.tracking.MeasurementServer;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.GalleryCalls;

/**
 * The picture gallery opened from its links, against the back-end stand-in's galleries:
 * "gallery/7" (45 pictures, ids 101..145), "articlepictures/900" (3 pictures), "gallery/8"
 * (10 pictures, adverts at containers 2 and 5) and "gallery/9" (only for logged-in customers).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private final Backend backend = StandinApplication.backend();
    private GalleryCalls calls;
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity activity;

    @Before
    public void galleries() throws Exception {
        // a new app process: no throttled events from the last test
        EventOmitter.get().clear();
        // All galleries are registered again before each test, so a test may add more, as gallery
        // 10 does.
        calls = backend.gallery();
        addPictures(calls.addGallery("gallery", "7", "Stadtfest", "Bilder vom Fest", "galerie_7"), 101, 45);
        addPictures(calls.addGallery("articlepictures", "900", "Artikel", "Bilder zum Artikel", ""), 901, 3);
        // The two advert slots become two extra pager pages: gallery 8 has 10 pictures but 12
        // pages.
        addPictures(calls.addGallery("gallery", "8", "Mit Werbung", "", "galerie_8"), 801, 10)
                .adverts("/1234/galerie", new int[]{300, 250, 320, 50}, new String[]{"ressort", "lokal"}, 2, 5);
        // Ids 1 and 2 with login required; the access test opens it without any session cookie.
        addPictures(calls.addGallery("gallery", "9", "Geschlossen", "", ""), 1, 2).loginRequired();
    }

    @After
    public void restartBackend() {
        StandinApplication.backend();
    }

    @Test
    public void galleryLinkOpensAtItsPictureWithTexts() throws Exception {
        open("fcmsapp://gallery/7/104");

        // Picture 104 is the fourth of ids 101..145, so it is pager index 3 and "4 von 45". Its
        // day is 1 + 3 % 28 = 4, shown day first, and the author's bold tags are removed.
        assertEquals(3, pager().getCurrentItem());
        assertEquals("Text zu Bild 104", text(R.id.image_text));
        assertEquals("4 von 45", text(R.id.gallery_number));
        assertEquals("04.05.2024 - Foto: Anna Muster", text(R.id.gallery_date_and_author));
        TouchImageView picture = (TouchImageView) currentPage();
        await("picture loaded", () -> picture.getDrawable() != null);

        // Path segment 1 of this link is "901", the first of the three pictures, so the pager
        // starts at index 0. This kind is fetched through its own "articlepictures/fetchSeries"
        // path.
        open("fcmsapp://articlepictures/900/901/");
        assertEquals(0, pager().getCurrentItem());
        assertEquals("1 von 3", text(R.id.gallery_number));
        assertTrue(backend.calls().contains("articlepictures/fetchSeries"));
    }

    @Test
    public void swipingLoadsTheNextPagesUntilTheEnd() throws Exception {
        open("fcmsapp://gallery/7/101");
        // The adapter reports all 45 pages at once, although the pictures arrive over several
        // fetches.
        assertEquals(45, pager().getAdapter().getCount());
        for (int position = 1; position < 45; position++) {
            swipeTo(position);
            // Each title is awaited because a later page's data may still be loading when the
            // pager reaches it.
            awaitText(R.id.image_title, "Bild " + (101 + position));
        }
        // Only "gallery/fetchSeries" calls are counted; more than one means further pages were
        // requested while swiping.
        int fetches = fetches();
        assertTrue("pages after the first were loaded", fetches > 1);

        // everything is loaded: swiping back and to the end asks for nothing more
        swipeTo(30);
        swipeTo(44);
        assertEquals(fetches, fetches());
        // The counter is read after the last swipe, at position 44, the 45th picture.
        assertEquals("45 von 45", text(R.id.gallery_number));
    }

    @Test
    public void tapOnPictureTogglesTheTexts() throws Exception {
        open("fcmsapp://gallery/7/101");
        // These four views are expected to hide and show together.
        View[] texts = {view(R.id.gallery_number), view(R.id.gallery_share), view(R.id.gallery_footer), view(R.id.split_view)};

        // tap() sends a down and an up at (4, 4) 50 ms apart, then runs the looper 400 ms before
        // the visibilities are read.
        tap(currentPage());
        for (View view : texts) {
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
        tap(currentPage());
        for (View view : texts) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void pinchZoomsThePictureWhichThenKeepsHorizontalDrags() throws Exception {
        open("fcmsapp://gallery/7/101");
        TouchImageView picture = (TouchImageView) currentPage();
        await("picture loaded", () -> picture.getDrawable() != null);
        // canScrollHorizontally(1) is what a parent ViewPager asks before it takes a drag.
        // Unzoomed it is false; after a pinch from 200 to 400 px apart it is true; setZoom(1)
        // makes it false again.
        assertFalse(picture.canScrollHorizontally(1));

        pinch(picture, 200, 400);
        assertTrue(picture.canScrollHorizontally(1));
        picture.setZoom(1);
        assertFalse(picture.canScrollHorizontally(1));
    }

    @Test
    public void shareOffersThePictureUrl() throws Exception {
        open("fcmsapp://gallery/7/102");
        view(R.id.gallery_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is built from the base URL, the gallery type and id, and the picture id
        // with ".png".
        assertEquals("https://" + backend.baseUrl() + "gallery-pictures/gallery/7/102.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void advertSlotsShowAnAdThatFailsToLoadBetweenThePictures() throws Exception {
        open("fcmsapp://gallery/8/801");
        // 12 pages, while the counter counts only the 10 pictures.
        assertEquals(12, pager().getAdapter().getCount());
        assertEquals("1 von 10", text(R.id.gallery_number));

        swipeTo(1);
        // Pages run 0:801, 1:802, 2:slot, so the page at index 2 is an advert frame and the footer
        // is hidden for it. No network is reachable, so the ad logs its failure and the progress
        // bar is expected to be gone afterwards.
        swipeTo(2);
        FrameLayout adSlot = (FrameLayout) currentPage();
        assertTrue(adSlot.getChildAt(0) instanceof AdManagerAdView);
        assertEquals(View.GONE, view(R.id.gallery_footer).getVisibility());
        await("ad failed", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onAdFailedToLoad: Network Error.")));
        assertEquals(View.GONE, view(R.id.indeterminateBar).getVisibility());

        // Index 3 holds picture 803, counted as "3 von 10". The ad view in the slot just left is
        // expected to be hidden.
        swipeTo(3);
        awaitText(R.id.gallery_number, "3 von 10");
        assertEquals("Bild 803", text(R.id.image_title));
        assertEquals(View.GONE, adSlot.getChildAt(0).getVisibility());
        swipeTo(4);
        // The first slot shifts the pictures by one, so the slot for container 5 lands at index 5
        // (4:804) and index 6 holds 805, "5 von 10".
        swipeTo(5);
        assertTrue(currentPage() instanceof FrameLayout);
        swipeTo(6);
        awaitText(R.id.gallery_number, "5 von 10");
    }

    @Test
    public void galleryWithAdvertsOpensAtTheLastPictureOfItsFirstPage() throws Exception {
        // Gallery 10 has 30 pictures and one advert slot at container 25.
        addPictures(calls.addGallery("gallery", "10", "Lang", "", ""), 1, 30)
                .adverts("/1234/galerie", new int[]{300, 250}, new String[0], 25);

        open("fcmsapp://gallery/10/20");

        // Picture 20 comes before the slot at 25, so its index is 19 with no shift.
        assertEquals(19, pager().getCurrentItem());
        assertEquals("20 von 30", text(R.id.gallery_number));
    }

    @Test
    public void eachShownPictureIsHandedToTheTrackers() throws Exception {
        MeasurementServer measurement = MeasurementServer.start();
        MeasurementServer.storeChoice(null);
        IOLTracker.getInstance().start();

        open("fcmsapp://gallery/7/101");
        swipeTo(1);
        await("pixels", () -> backend.calls().contains("/gallery-pixel/gallery/7/101.gif")
                && backend.calls().contains("/gallery-pixel/gallery/7/102.gif"));
        // One category report for each of the two pictures, both carrying the category "galerie_7"
        // given in setup.
        assertEquals("galerie_7", measurement.nextCategory(10));
        assertEquals("galerie_7", measurement.nextCategory(10));
        // once per picture: the pager's later layouts do not count it again
        idle(Duration.ofSeconds(1));
        assertEquals(1, Collections.frequency(backend.calls(), "/gallery-pixel/gallery/7/101.gif"));
    }

    @Test
    public void forbiddenGalleryShowsTheAccessError() throws Exception {
        // No picture can appear here, so open() does not wait for a title.
        open("fcmsapp://gallery/9/1", false);
        await("toast", () -> "Sie haben keine Zugriffsberechtigung auf die Galerie.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableBackendOrBrokenLinkShowsTheLoadError() throws Exception {
        backend.stop();
        open("fcmsapp://gallery/7/101", false);
        await("toast", () -> "Die Daten für die Galerie konnte nicht geladen werden.".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // This link has no picture segment. Its toast is read without waiting, so it must already
        // be shown when setup returns.
        open("fcmsapp://gallery/7", false);
        assertEquals("Die Daten für die Galerie konnte nicht geladen werden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationResizesTheCaptionSplit() throws Exception {
        open("fcmsapp://gallery/7/101");
        View root = view(R.id.gallery_root);
        // Sizes are taken in the starting layout. In landscape the split is expected at half the
        // shorter side and in portrait at three quarters of the longer side; a 400×600 root gives
        // 200 and 450.
        int min = Math.min(root.getWidth(), root.getHeight());
        int max = Math.max(root.getWidth(), root.getHeight());
        SplitView split = (SplitView) view(R.id.split_view);

        rotate("+land", Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(min / 2, split.findViewById(R.id.split_view_primary).getLayoutParams().height);
        rotate("+port", Configuration.ORIENTATION_PORTRAIT);
        assertEquals(max * 3 / 4, split.findViewById(R.id.split_view_primary).getLayoutParams().height);
    }

    // helpers ------------------------------------------------------------------------------------

    private static GalleryCalls.Gallery addPictures(GalleryCalls.Gallery gallery, int firstId, int count) throws Exception {
        // Ids run from firstId to firstId + count - 1. Days cycle through 1..28, so "%02d" always
        // yields a two-digit day. The gallery is returned so that adverts() or loginRequired() can
        // be chained.
        for (int i = 0; i < count; i++) {
            int id = firstId + i;
            gallery.add(new GalleryCalls.Picture(id, png(id), "Bild " + id, "Text zu Bild " + id,
                    "<b>Anna</b> Muster", String.format("2024-05-%02d 10:00:00", 1 + i % 28)));
        }
        return gallery;
    }

    /** a small PNG of one colour per picture */
    private static byte[] png(int id) throws Exception {
        // An 8×6 image filled with one hue taken from id % 12, so colours repeat every 12 ids; id
        // 104 gives hue 8/12.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB((id % 12) / 12f, 0.6f, 0.9f)));
        graphics.fillRect(0, 0, 8, 6);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void open(String link) throws Exception {
        open(link, true);
    }

    /**
     * A link tapped in a page of the main browser: its UrlRouter starts the gallery.
     */
    private void open(String link, boolean waitForPicture) throws Exception {
        // A second of looper time first lets anything posted by an earlier open or swipe run.
        idle(Duration.ofSeconds(1));
        // A bare activity hosts the WebView that UrlRouter inspects, and the intent it starts is
        // taken from that activity's shadow.
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        new UrlRouter().inspect(link, new WebView(browser));
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        activity = controller.get();
        if (waitForPicture) {
            // the texts of the link's picture (titles here are "Bild <id>")
            String title = "Bild " + Uri.parse(link).getPathSegments().get(1);
            await("first picture", () -> text(R.id.image_title).equals(title));
        }
    }

    private void swipeTo(int position) throws Exception {
        // The jump is made without smooth scrolling. The wait ends when the pager reports the
        // position and a child lines up with its scroll offset.
        idle(Duration.ofMillis(500));
        pager().setCurrentItem(position, false);
        await("page " + position, () -> pager().getCurrentItem() == position && currentPage() != null);
    }

    private void awaitText(int id, String expected) throws Exception {
        await(expected, () -> expected.equals(text(id)));
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; the up comes 50 ms later at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 4, 4, 0));
        idle(Duration.ofMillis(400));
    }

    /** two fingers on the view's centre line, moved from `from` to `to` pixels apart */
    private static void pinch(View view, int from, int to) {
        // Both fingers stay on the centre line, each half the distance from the centre. Five moves
        // step the distance from 200 to 400 px in 40 px steps: 240, 280, 320, 360, 400.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, x, y, from));
        // Pointer index 1 is shifted into the action bits, so this event marks the second finger.
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(touch(time + step * 20, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * step / 5));
        }
        view.dispatchTouchEvent(touch(time + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to));
    }

    private static MotionEvent touch(long time, int action, float x, float y, int distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -distance : distance) / 2f;
            coords[i].y = y;
        }
        // ACTION_DOWN carries only the first finger; every other event carries both.
        int pointers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        return MotionEvent.obtain(time, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void rotate(String qualifiers, int orientation) {
        // The qualifiers are set first so that resources for the new orientation are used when the
        // controller applies the changed configuration.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        controller.configurationChange(configuration);
        idle(Duration.ofMillis(100));
    }

    private int fetches() {
        // Counts only "gallery/fetchSeries", so article-picture fetches are not included.
        return Collections.frequency(backend.calls(), "gallery/fetchSeries");
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.gallery_view_pager);
    }

    /** the page the pager shows, null before it is laid out */
    private View currentPage() {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The visible page is the child whose left edge equals the pager's scroll offset;
            // neighbouring pages sit a page width away.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        // String.valueOf turns the CharSequence, including styled text, into a plain String.
        return String.valueOf(((TextView) view(id)).getText());
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs every task due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
