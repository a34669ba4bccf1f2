/*
 * Both tests drive one helper on two hosts: the settings dialog over a plain AppCompatActivity,
 * and TrackingPolicyActivity. Each host's checkbox is found by the same id, data_privacy_checkBox.
 * setUp clears the stored choice before each test, so both start from the ticked state. After
 * every click the helper checks the stored preference string and what the measurement server
 * receives.
 */
package de.pelsavia.framework.module.tracking.szm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import de.pelsavia.framework.module.tracking.MeasurementServer;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The consent dialog of the settings and the full-screen tracking policy: each toggle of the
 * checkbox stores the user's choice and starts or stops the tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {

    private MeasurementServer server;

    @Before
    public void setUp() throws Exception {
        server = MeasurementServer.start();
        MeasurementServer.storeChoice(null);
    }

    @Test
    public void theDialogStoresTheChoiceAndStartsOrStopsTheTracker() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new SzmDataPrivacyDialog().show(activity);
        // The latest dialog is the one show() has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();

        toggleAndMeasure(dialog.findViewById(R.id.data_privacy_checkBox));
    }

    @Test
    public void thePolicyScreenStoresTheChoiceAndStartsOrStopsTheTracker() throws Exception {
        TrackingPolicyActivity activity = Robolectric.buildActivity(TrackingPolicyActivity.class).setup().get();

        toggleAndMeasure(activity.findViewById(R.id.data_privacy_checkBox));
    }

    /**
     * Nothing stored counts as consent, so the box starts ticked; it is unticked, then ticked again.
     */
    private void toggleAndMeasure(CheckBox checkBox) throws Exception {
        assertTrue(checkBox.isChecked());

        // Unticking stores the string "false", and views shown afterwards must not reach the
        // server.
        checkBox.performClick();
        assertEquals("false", storedChoice());
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_1", "galerie_1");
        assertNull(server.nextCategory(1));

        // Ticking again stores "true" and counting resumes without restarting the activity: both
        // later views arrive, in order.
        checkBox.performClick();
        assertEquals("true", storedChoice());
        MeasurementServer.showReaderPageAndGalleryPicture("epaper_seite_2", "galerie_2");
        assertEquals("epaper_seite_2", server.nextCategory(10));
        assertEquals("galerie_2", server.nextCategory(10));
    }

    private static String storedChoice() {
        // The choice is kept as text under the DATA_TRACKING key, so the asserts compare strings,
        // not booleans.
        return SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING);
    }
}
