package de.pelsavia.framework.module.settings;

import static de.pelsavia.framework.module.settings.SettingsTests.className;
import static de.pelsavia.framework.module.settings.SettingsTests.click;
import static de.pelsavia.framework.module.settings.SettingsTests.find;
import static de.pelsavia.framework.module.settings.SettingsTests.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;

import de.pelsavia.webapp.ka.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Menu screen (2022): newsletter page, push settings, feedback mail, the app's store page and the
 * version with its information dialog on a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void entriesOpenTheirTargetsAndVersionShowsItsInformation() throws Exception {
        SettingsTests.loadConfig(null);
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class,
                new Intent(SettingsTests.app(), MenuActivity.class)).setup().windowFocusChanged(true);
        MenuActivity screen = controller.get();

        click(screen, screen.getString(R.string.settings_menu_newsletter));
        Intent newsletter = next(screen);
        assertEquals("de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity", className(newsletter));
        assertEquals("/newsletter", newsletter.getStringExtra("url"));
        assertEquals(2022, newsletter.getIntExtra("startCode", 0));

        click(screen, screen.getString(R.string.settings_common_things_pushnotification_title));
        assertEquals("de.pelsavia.framework.module.push.view.PushServiceActivity", className(next(screen)));

        click(screen, screen.getString(R.string.settings_menu_send_feedback));
        Intent feedback = next(screen);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("Feedback zu Beispiel News", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"kontakt@newsapp.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(screen, screen.getString(R.string.settings_menu_rate_app));
        assertEquals("market://details?id=de.pelsavia.webapp.ka.news", next(screen).getDataString());

        // the version entry: its title is the app's version, a long press opens the information
        Preference version = find(screen, "1.0");
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == version) {
                assertTrue(screen.getListView().getOnItemLongClickListener().onItemLongClick(screen.getListView(), null, i, i));
            }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
