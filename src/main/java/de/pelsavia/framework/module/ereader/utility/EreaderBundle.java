package de.pelsavia.framework.module.ereader.utility;

import de.pelsavia.framework.module.brochure.presenter.InitValues;
import de.pelsavia.framework.utility.SharedPrefsController;

/**
 * The issue open in the reader and its current page, kept in the app's settings
 * (CURRENTEPAPER_DATA) while the reader is open, so the reader can open it again where it was.
 */
public class EreaderBundle {

    /**
     * @return the saved state, null when none is
     */
    public InitValues get() {
        String json = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.CURRENTEPAPER_DATA);
        // No saved value means no issue was open.
        return json == null ? null : new InitValues().toObject(json);
    }

    /**
     * @return the state with the page, null when there is none
     */
    public InitValues setCurrentPage(InitValues values, int page) {
        if (values != null) {
            // Stored as a string in the state.
            values.setInitPage(String.valueOf(page));
        }
        // Changes the given object in place; nothing is stored until save is called.
        return values;
    }

    public void save(InitValues values) {
        if (values != null) {
            // Null is ignored, so a state saved before stays.
            SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.CURRENTEPAPER_DATA, values.toJson());
        }
    }

    public void delete() {
        // The cast picks the String overload of writeValue.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.CURRENTEPAPER_DATA, (String) null);
    }
}
