package de.pelsavia.framework.module.customertopic;

import static de.pelsavia.framework.module.push.PushTests.await;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.push.PushTests;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.PushCalls;

/**
 * The main browser's bottom menu shows on its "themes" entry how many new articles the logged-in
 * customer's topics have.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTopicRefresherTest {

    @Test
    public void bottomMenuBadgeShowsTheCountOfNewArticles() throws Exception {
        // The served config's bottom menu with its "themes" entry.
        PushTests.loadConfig(null);
        Backend backend = StandinApplication.backend();
        // erika has 3 for "Article" and 9 for "Event"; the badge must show 3.
        backend.push().setCustomerTopicCount("erika", "Article", 3).setCustomerTopicCount("erika", "Event", 9);
        PushTests.login(backend, "erika");

        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        await(() -> counters(browser.getWindow().getDecorView()).contains("3"));
    }

    /** Texts of the visible counters. */
    private static List<String> counters(View view) {
        List<String> texts = new ArrayList<>();
        // A counter is collected only when its parent is visible, so counters of hidden menu
        // entries are ignored.
        if (view.getId() == R.id.list_entry_counter && ((View) view.getParent()).getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(counters(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
