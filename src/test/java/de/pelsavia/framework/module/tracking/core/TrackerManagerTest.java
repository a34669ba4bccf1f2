package de.pelsavia.framework.module.tracking.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.pelsavia.framework.module.tracking.MeasurementServer;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Views of the e-paper reader and the gallery, handed to TrackerManager, reach the measurement's
 * URL once the tracker runs; the rules for which views count.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    private MeasurementServer server;

    @Before
    public void setUp() throws Exception {
        server = MeasurementServer.start();
        MeasurementServer.storeChoice(null);
        IOLTracker.getInstance().start();
    }

    @Test
    public void readerAndGalleryViewsReachTheMeasurementUrl() throws Exception {
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_3", "galerie_4711");

        assertEquals("epaper_seite_3", server.nextCategory(10));
        assertEquals("galerie_4711", server.nextCategory(10));
    }

    @Test
    public void viewsWithoutIdentifierOrWithoutConsentAreNotCounted() throws Exception {
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.EreaderViewAppeared, null, null);
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.GalleryViewAppeared, "", null);
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.GalleryViewAppeared, "null", null);
        TrackerManager.logNativeEvent(null, "epaper_seite_1", null);
        MeasurementServer.storeChoice("false");
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_2", "galerie_1");
        assertNull(server.nextCategory(1));

        MeasurementServer.storeChoice("TRUE");
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_4", "galerie_2");
        assertEquals("the tracker was on all along", "epaper_seite_4", server.nextCategory(10));
    }
}
