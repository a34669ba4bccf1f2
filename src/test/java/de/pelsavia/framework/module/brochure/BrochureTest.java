package de.pelsavia.framework.module.brochure;

import static de.pelsavia.framework.module.ereader.EreaderTestSupport.ISSUE;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.page;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.settle;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static de.pelsavia.webapp.ka.news.TestUi.tap;
import static de.pelsavia.webapp.ka.news.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelsavia.framework.module.brochure.view.BrouchureDialogActivity;
import de.pelsavia.framework.module.ereader.EreaderTestSupport;
import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.mainbrowser.utilities.MainBrowserJavaScriptInterface;
import de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.backend.EpaperCalls;

/**
 * Brochures: the dialog the main browser shows before an issue with brochures opens, and the
 * chosen brochures loaded with the issue in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BrochureTest {

    /**
     * Issue ids of the two brochures, which are linked to ISSUE in setUp.
     */
    private static final int BROCHURE = 4800;
    private static final int OTHER_BROCHURE = 4801;

    @Before
    public void issueWithBrochures() throws Exception {
        EpaperCalls calls = EreaderTestSupport.backend();
        calls.addIssue(BROCHURE, "Baumarkt", "Baumarkt-Prospekt", "14.12.2026",
                Collections.singletonList(page("Angebote", "Prospekt", new String[]{"Alles muss raus"}, null, null)))
                .type("Prospekt");
        calls.addIssue(OTHER_BROCHURE, "Möbelhaus", "Möbel-Prospekt", "14.12.2026",
                Collections.singletonList(page("Sofas", "Prospekt", new String[]{"Sofas im Angebot"}, null, null)))
                .type("Prospekt");
        // Linking the issue to both brochures is what makes opening it show the dialog first.
        EreaderTestSupport.threePageIssue(calls).related(BROCHURE, OTHER_BROCHURE);
    }

    @Test
    public void issueWithBrochuresShowsTheDialogAndTheReaderSavesTheChosenOne() throws Exception {
        Intent started = openFromMainBrowser(ISSUE);
        assertEquals(BrouchureDialogActivity.class.getName(), started.getComponent().getClassName());
        BrouchureDialogActivity dialog = Robolectric.buildActivity(BrouchureDialogActivity.class, started).setup().get();

        // The version name, date and cover are loaded after the dialog appears, so each is
        // awaited; the date line continues after " | ".
        await("issue shown", () -> "Ausgabe Mitte".equals(((TextView) dialog.findViewById(R.id.brochure_info_dialog_versionname)).getText().toString()));
        assertTrue(((TextView) dialog.findViewById(R.id.brochure_info_dialog_date_size)).getText().toString().startsWith("14.12.2026 | "));
        await("cover shown", () -> ((ImageView) dialog.findViewById(R.id.info_dialog_preview_background)).getDrawable() != null
                && dialog.findViewById(R.id.epaper_info_progress).getVisibility() != View.VISIBLE);
        ViewGroup brochures = dialog.findViewById(R.id.brochure_content_wrapper);
        await("brochures listed", () -> brochures.getChildCount() == 2);
        assertTrue(texts(brochures).contains("Möbel-Prospekt"));
        // findViewById returns the first brochure row's image, which must already have a drawable.
        assertTrue(((ImageView) brochures.findViewById(R.id.brochure_element_image)).getDrawable() != null);
        TextView submit = dialog.findViewById(R.id.info_dialog_submit_button);
        // Before any choice, the submit button carries the download label.
        assertEquals(dialog.getString(R.string.auto_download_info_dialog_download_button), submit.getText().toString());

        settle(dialog);
        // The rows are found by their text rather than their position, and only the Baumarkt row's
        // toggle is tapped.
        for (int i = 0; i < brochures.getChildCount(); i++) {
            if (texts(brochures.getChildAt(i)).contains("Baumarkt-Prospekt")) {
                tap(brochures.getChildAt(i).findViewById(R.id.brochure_element_infos_toogle));
            }
        }
        // Submitting finishes the dialog and starts the reader, which must reach page 1 of the
        // issue.
        tap(submit);
        assertTrue(dialog.isFinishing());
        EreaderTestSupport.awaitPage(Robolectric.buildActivity(EreaderActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get(), 1);
        // Only the chosen brochure gets a saved path, and the user is told where the brochures
        // will be.
        await("brochure saved", () -> !TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(BROCHURE)));
        await("told", () -> ShadowToast.showedToast("Die Prospekte werden heruntergeladen und stehen danach unter Meine Ausgaben bereit."));
        assertTrue(TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(OTHER_BROCHURE)));
    }

    @Test
    public void issueWithoutBrochuresOpensTheReader() throws Exception {
        // A brochure issue has no related brochures of its own, so the browser starts the reader
        // directly.
        Intent started = openFromMainBrowser(BROCHURE);
        assertEquals(EreaderActivity.class.getName(), started.getComponent().getClassName());
        EreaderTestSupport.awaitPage(Robolectric.buildActivity(EreaderActivity.class, started).setup().get(), 1);
    }

    /** The main browser's page calls window.Android.openEpaper(id); returns the screen it starts. */
    private static Intent openFromMainBrowser(int issue) {
        // The activity's bridge object is fetched by its JavaScript name "Android" from the shadow
        // WebView, then called as the page would call it.
        MainBrowserActivity browser = BrowserTestSupport.start(MainBrowserActivity.class, new Intent()).get();
        ((MainBrowserJavaScriptInterface) shadowOf(BrowserTestSupport.webView(browser)).getJavascriptInterface("Android")).openEpaper(String.valueOf(issue));
        // peekNextStartedActivity only looks, so the wait does not consume the intent that
        // getNextStartedActivity returns.
        await("started", () -> shadowOf(browser).peekNextStartedActivity() != null);
        return shadowOf(browser).getNextStartedActivity();
    }
}
