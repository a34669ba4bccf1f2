/*
 * Fills the storage settings screen loaded from settings_space. It shows how many e-paper files
 * are saved and their total size. It then shows either a free-space summary, when exactly one
 * storage directory exists, or two mutually exclusive internal and external choices, when there
 * are several. Preferences that do not fit the current case are removed from the
 * settings_space_storage category, and the remaining summaries are tinted with the secondary
 * colour.
 */
package de.pelsavia.framework.module.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.annimon.stream.Stream;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ui.RadioButtonPreference;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SpaceSettingsActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_space);
        init();
    }

    private void init() {
        setInformationData();
        initStoragePreferences();
    }

    private void setInformationData() {
        Preference preference = findPreference("settings_space_download_count");

        HashMap<String, String> savedEpaperPaths = SharedPrefsController.getInstance().getSavedEpaperPaths();
        if (preference != null) {
            // The count is the number of entries in the saved-paths map.
            preference.setSummary(Integer.toString(savedEpaperPaths.size()));
        }

        preference = findPreference("settings_space_current_size");
        if (preference != null) {

            // Bytes are divided by 1048576 using integer division. For example, 3,500,000 bytes
            // shows "3 MB", and anything under 1 MiB shows "0 MB".
            String value = new FileSystemHelper().getPathsSize(savedEpaperPaths.values()) / 1048576L + " MB";

            preference.setSummary(value);
        }

        setSummaryColorToBlack("settings_space_auto_delete");
    }

    private void initStoragePreferences() {
        try {
            List<File> availableSpace = new FileSystemHelper().availableStorageDirectories(this);

            // Several directories offer a choice, and a single one shows its free space. An empty
            // list makes get(0) throw; the catch logs it and the screen stays as inflated.
            if (availableSpace != null) {
                if (availableSpace.size() > 1) {
                    initStorageSelection(availableSpace);
                } else {
                    initStorageInformation(availableSpace.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStorageInformation(File storage) {
        removeSpaceStoragePreferences("settings_space_storage_internal", "settings_space_storage_external", "settings_space_storage_fallback");
        setSummaryColorToBlack("settings_space_storage_internal_only_title");
        showFreeSpaceSummary("settings_space_storage_internal_only", storage);
    }

    private void initStorageSelection(List<File> storages) {
        removeSpaceStoragePreferences("settings_space_storage_internal_only", "settings_space_storage_internal_only_title");
        List<CheckBoxPreference> storagePrefs = new ArrayList<>();
        // Clicking an option checks it and unchecks every other option. Returning false lets the
        // default click handling run as well.
        Preference.OnPreferenceClickListener listener = preference -> {
            // keep exactly the clicked storage option checked
            for (CheckBoxPreference storagePref : storagePrefs) {
                storagePref.setChecked(storagePref.getKey().equals(preference.getKey()));
            }
            return false;
        };
        // Only the first two directories are offered; any further ones are not shown.
        File internalStorage = null, externalStorage = null;
        if (storages != null && storages.size() > 0) {
            internalStorage = storages.get(0);
        }
        if (storages != null && storages.size() > 1) {
            externalStorage = storages.get(1);
        }
        storagePrefs.add(initStorageSelectionPreference(listener, "settings_space_storage_internal", internalStorage));
        storagePrefs.add(initStorageSelectionPreference(listener, "settings_space_storage_external", externalStorage));
        setSummaryColorToBlack("settings_space_storage_fallback");
    }

    private void showFreeSpaceSummary(String preferenceKey, File storage) {
        try {
            Preference storageInternalOnly = findPreference(preferenceKey);
            FileSystemHelper helper = new FileSystemHelper();
            // A null directory is queried with an empty path.
            String path = storage != null ? storage.getPath() : "";
            long availableMemory = helper.availableMemory(path);
            long totalMemory = helper.totalMemory(path);

            // Formatted with the German locale as "<free> von <total> frei.". A missing preference
            // or a failing size query is only logged.
            storageInternalOnly.setSummary(String.format(Locale.GERMAN, "%s von %s frei.",
                    helper.humanize(availableMemory, true),
                    helper.humanize(totalMemory, true)));

            setSummaryColorToBlack(preferenceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSummaryColorToBlack(String preferenceKey) {
        // Despite the method's name, the summary colour applied is R.color.secondaryColor.
        getUiHelper().setColorOnPreferenceSummary(findPreference(preferenceKey), getUiHelper().getColor(this, R.color.secondaryColor));
    }

    private void removeSpaceStoragePreferences(String... preferenceKey) {
        try {
            PreferenceCategory storageSettingsCategory = (PreferenceCategory) findPreference("settings_space_storage");
            // If a key has no preference, or the category is missing, the error is caught once.
            // Any keys after that one are not removed, and the error is only logged.
            Stream.of(preferenceKey).forEach(key -> storageSettingsCategory.removePreference(findPreference(key)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RadioButtonPreference initStorageSelectionPreference(Preference.OnPreferenceClickListener listener, String key, File internalStorage) {
        // Returns null when the key has no preference, and then attaches no listener.
        RadioButtonPreference pref = (RadioButtonPreference) findPreference(key);
        if (pref != null) {
            pref.setOnPreferenceClickListener(listener);
            showFreeSpaceSummary(key, internalStorage);
        }
        return pref;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void goBack() {
        finish();
    }
}
