/*
 * Checks that the e-reader side menu is built from a three-entry config block into the epaper
 * layout's list, and that clicking its rows drives the reader. A recording IEreaderView stands in
 * for the reader. The presenter gets the reader and the drawer-bound view, and the view gets the
 * presenter back, all before buildMenus reads the config. The test opens the menu and clicks the
 * switch, progress and plain entries in that order. It then checks the stored reading-help flag,
 * the toast, the recorded actions in click order and that the menu closed.
 */
package de.pelsavia.framework.module.navigation;

import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.loadConfig;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.MenuLocation;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.ereader.EreaderMenuPresenterImpl;
import de.pelsavia.framework.module.navigation.view.ereader.EreaderMenuViewImpl;
import de.pelsavia.framework.module.navigation.view.ereader.IEreaderView;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu of the e-paper reader, built from the config into the reader's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class EreaderMenuTest {

    /** The reader as the menu sees it: notes the actions it is asked for. */
    private static class Reader implements IEreaderView {
        /**
         * Actions are kept in call order, so the final assertEquals also checks that each click
         * reached the reader once and in sequence.
         */
        final List<String> actions = new ArrayList<>();
        public void showIndex() { actions.add("showIndex"); }
        public void showSlider() { actions.add("showSlider"); }
        public void enableInteractiveLayer() { actions.add("enableInteractiveLayer"); }
        public void disableInteractiveLayer() { actions.add("disableInteractiveLayer"); }
        /**
         * The entry's title is recorded too, so the test can tell that the download came from the
         * "PDF speichern" row.
         */
        public void startFullPdfDownload(ProgressListEntry listEntry) { actions.add("startFullPdfDownload " + listEntry.getTitle()); }
        public void reloadPdfPage() { actions.add("reloadPdfPage"); }
        public void search() { actions.add("search"); }
        public void goToBookmarks() { actions.add("goToBookmarks"); }
        public void goToOfflineLib() { actions.add("goToOfflineLib"); }
        public void close() { actions.add("close"); }
    }

    @Test
    public void entriesRunTheReaderActionsAndTheSwitchTurnsTheReadingHelp() throws Exception {
        // Items are keyed "0" to "2" and the test reads rows by those positions: row 1 is the
        // switch and row 2 the progress entry.
        loadConfig("navigation.ereaderMenu", new JSONObject("{\"id\": \"menuSideways\", \"items\": {"
                + "\"0\": {\"type\": \"BaseListEntry\", \"id\": \"inhalt\", \"title\": \"Inhalt\", \"action\": {\"type\": \"NativeView\", \"value\": \"showIndex\"}},"
                + "\"1\": {\"type\": \"SwitchListEntry\", \"id\": \"lesehilfe\", \"title\": \"Lesehilfe\", \"action\": {\"type\": \"NativeView\", \"value\": \"interactiveLayer\"}},"
                + "\"2\": {\"type\": \"ProgressListEntry\", \"id\": \"pdf\", \"title\": \"PDF speichern\", \"action\": {\"type\": \"NativeView\", \"value\": \"startFullPdfDownload\"}}}}"));
        // The reading help starts off, so the first switch click must turn it on and call
        // enableInteractiveLayer, not disableInteractiveLayer.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // The menu view is looked up in this layout, so the content view has to be set before
        // EreaderMenuViewImpl is built from R.id.drawer.
        activity.setContentView(R.layout.epaper);
        Reader reader = new Reader();
        EreaderMenuViewImpl menu = new EreaderMenuViewImpl(activity.findViewById(R.id.drawer));
        EreaderMenuPresenterImpl presenter = new EreaderMenuPresenterImpl(reader, menu);
        // View and presenter refer to each other; this link must exist before buildMenus fills the
        // view.
        menu.setPresenter(presenter);
        // The menu is looked up by the config path of the id written by loadConfig above.
        presenter.buildMenus(new String[]{"navigation.ereaderMenu.id"}, MenuLocation.EREADER, PageType.UNDEFINED);
        // Runs the pending main-thread work so the list adapter holds the built rows before they
        // are read.
        settle(activity);

        ListView list = activity.findViewById(R.id.list_sideways);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds one view per row from the adapter so the clicks below have a row view to pass
            // to performItemClick.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        assertEquals("Lesehilfe", ((TextView) rows.get(1).findViewById(R.id.list_entry_text)).getText().toString());

        // The menu must be shown first, because the last check relies on a row action closing it
        // again.
        presenter.toggle(MenuType.menuSideways);
        settle(activity);
        assertTrue(presenter.isShown(MenuType.menuSideways));
        // Position 1 is the switch: the stored flag flips from false to "true" and a toast reports
        // it.
        list.performItemClick(rows.get(1), 1, 0);
        assertEquals("true", SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER));
        assertEquals("Die Lesehilfe wurde eingeschaltet.", ShadowToast.getTextOfLatestToast());
        list.performItemClick(rows.get(2), 2, 0);
        list.performItemClick(rows.get(0), 0, 0);
        settle(activity);
        // Three clicks give three actions; the switch shows up as enableInteractiveLayer because
        // the flag was off before the click.
        assertEquals(List.of("enableInteractiveLayer", "startFullPdfDownload PDF speichern", "showIndex"), reader.actions);
        // An action that leaves the menu closes it.
        assertTrue(!presenter.isShown(MenuType.menuSideways));
    }
}
