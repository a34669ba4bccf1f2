/*
 * Each test starts from a running tracker: setUp starts the measurement server, clears the stored
 * choice, launches StartUpActivity and waits for the consent banner. Tests then log views and read
 * back, in arrival order, the categories the server received; assertNull on nextCategory checks
 * that nothing arrived.
 */
package de.pelsavia.framework.module.tracking.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.usercentrics.sdk.UsercentricsBanner;

import de.pelsavia.framework.module.startup.StartUpActivity;
import de.pelsavia.framework.module.tracking.MeasurementServer;
import de.pelsavia.webapp.ka.news.TestUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Views of the e-paper reader and the gallery, handed to TrackerManager, reach the measurement's
 * URL once a plain start of the app has started the tracker; the rules for which views count.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    private MeasurementServer server;

    @Before
    public void setUp() throws Exception {
        server = MeasurementServer.start();
        MeasurementServer.storeChoice(null);
        // A plain start (no push): the start sequence starts the tracker, then its consent banner asks.
        new UsercentricsBanner(RuntimeEnvironment.getApplication(), null);
        Robolectric.buildActivity(StartUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class)).setup();
        // Waiting on the banner lets the start's posted work run on the main looper; once the
        // banner shows, the tracker has been started.
        TestUi.await("consent banner", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readerAndGalleryViewsReachTheMeasurementUrl() throws Exception {
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_3", "galerie_4711");

        assertEquals("epaper_seite_3", server.nextCategory(10));
        assertEquals("galerie_4711", server.nextCategory(10));
    }

    @Test
    public void viewsWithoutIdentifierOrWithoutConsentAreNotCounted() throws Exception {
        // Four calls that must be dropped: no identifier, an empty one, the text "null", and no
        // event type.
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.EreaderViewAppeared, null, null);
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.GalleryViewAppeared, "", null);
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.GalleryViewAppeared, "null", null);
        TrackerManager.logNativeEvent(null, "epaper_seite_1", null);
        MeasurementServer.storeChoice("false");
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_2", "galerie_1");
        // One read covers all six views above: none of them may reach the server.
        assertNull(server.nextCategory(1));

        // Upper case "TRUE" must count as consent, so the stored value is not compared
        // case-sensitively.
        MeasurementServer.storeChoice("TRUE");
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_4", "galerie_2");
        // Had a refused view been kept and sent later, it would arrive here before epaper_seite_4.
        assertEquals("the tracker was on all along", "epaper_seite_4", server.nextCategory(10));
    }
}
