/*
 * Checks the storage settings screen under Robolectric. Each test loads the served config, sets
 * the external storage state and opens the screen through the shared open helper, then reads
 * preference summaries and radio states by key. The first test also writes e-paper folders with
 * save beforehand. WithCard returns a second storage directory with registered block stats, which
 * brings up the two storage radios. The plain activity keeps Robolectric's single directory and
 * shows the internal-only entries instead.
 */
package de.pelsavia.framework.module.settings;

import static de.pelsavia.framework.module.settings.SettingsTests.click;
import static de.pelsavia.framework.module.settings.SettingsTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ui.RadioButtonPreference;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Storage settings (2019): count and size of the saved e-papers, and the choice of the storage
 * when there is a second one (else the internal storage's free space only).
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceSettingsActivityTest {

    @Test
    public void savedEpapersAreCountedAndSizedAndTheStorageIsChosen() throws Exception {
        // A null edit keeps the config as served; it is in place before open builds the activity.
        SettingsTests.loadConfig(null);
        // Two e-papers of 3 × 1,048,576 = 3,145,728 bytes and 2,621,440 bytes, together 5,767,168
        // bytes (5.5 × 1,048,576), which the size summary is expected to show as "5 MB".
        save(11, 3 * 1048576L);
        save(12, 2621440L);
        // Mounted external storage plus WithCard's second directory is the setup in which both
        // storage radios appear.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        SpaceSettingsActivity screen = open(WithCard.class, new Intent());
        // The count "2" matches the two folders written by save.
        assertEquals("2", screen.findPreference("settings_space_download_count").getSummary().toString());
        assertEquals("5 MB", screen.findPreference("settings_space_current_size").getSummary().toString());

        RadioButtonPreference internal = (RadioButtonPreference) screen.findPreference("settings_space_storage_internal");
        RadioButtonPreference external = (RadioButtonPreference) screen.findPreference("settings_space_storage_external");
        // With a second storage present, the internal-only entry must be absent.
        assertNull(screen.findPreference("settings_space_storage_internal_only"));
        FileSystemHelper helper = new FileSystemHelper();
        // The expected text is built with the same humanize call, so block size and number format
        // are not hard-coded: 300 free of 1000 blocks, as registered in WithCard.
        assertEquals(helper.humanize(300L * ShadowStatFs.BLOCK_SIZE, true) + " von "
                + helper.humanize(1000L * ShadowStatFs.BLOCK_SIZE, true) + " frei.", external.getSummary().toString());
        // Internal storage is the preselected choice before any tap.
        assertTrue(internal.isChecked());
        // click goes through the root adapter's onItemClick like a list tap; the radios must swap
        // so only one stays checked.
        click(screen, "Speicherkarte");
        assertTrue(external.isChecked());
        assertFalse(internal.isChecked());
        // A second tap on the chosen entry must leave it checked, not toggle it off.
        click(screen, "Speicherkarte");
        assertTrue(external.isChecked());
    }

    @Test
    public void withOneStorageOnlyItsFreeSpaceIsShown() throws Exception {
        SettingsTests.loadConfig(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted external storage and the plain activity give the single-storage layout.
        SpaceSettingsActivity screen = open(SpaceSettingsActivity.class, new Intent());
        // This test saves nothing, so the count is "0".
        assertEquals("0", screen.findPreference("settings_space_download_count").getSummary().toString());
        assertNull(screen.findPreference("settings_space_storage_internal"));
        assertNotNull(screen.findPreference("settings_space_storage_internal_only_title"));
        // Only the ending is checked, since the internal free space comes from Robolectric's
        // default stats.
        assertTrue(screen.findPreference("settings_space_storage_internal_only").getSummary().toString().endsWith(" frei."));
    }

    /**
     * The screen on a device with a memory card of 1000 blocks, 300 free (Robolectric's context
     * offers one storage only).
     */
    public static class WithCard extends SpaceSettingsActivity {
        @Override
        public File[] getExternalFilesDirs(String type) {
            // The card folder lies under the app's cache dir; registerStats gives it 1000 blocks
            // in total, 300 free and 300 available.
            File card = new File(getCacheDir(), "sdcard");
            ShadowStatFs.registerStats(card, 1000, 300, 300);
            // Index 0 is the primary external dir and index 1 the card, so the screen sees two
            // storages.
            return new File[]{getExternalFilesDir(type), card};
        }
    }

    /** An e-paper saved in its folder with one file of the size. */
    private static void save(int epaperId, long size) throws Exception {
        // mkdirs is asserted, so the test fails if a folder for that id already exists instead of
        // mixing sizes.
        File folder = new File(SettingsTests.app().getFilesDir(), "epaper/" + epaperId);
        assertTrue(folder.mkdirs());
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, "1.pdf"), "rw")) {
            // setLength gives the file exactly size bytes without writing any content.
            file.setLength(size);
        }
        // Registers the folder path under the id in the shared preferences.
        SharedPrefsController.getInstance().writeEpaperPath(epaperId, folder.getPath());
    }
}
