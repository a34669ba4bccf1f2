package de.pelsavia.framework.module.brochure;

import static de.pelsavia.framework.module.ereader.EreaderTestSupport.ISSUE;
import static de.pelsavia.framework.module.ereader.EreaderTestSupport.page;
import static de.pelsavia.webapp.ka.news.TestUi.await;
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

import androidx.appcompat.widget.SwitchCompat;

import de.pelsavia.framework.module.brochure.presenter.InitValues;
import de.pelsavia.framework.module.brochure.view.BrouchureDialogActivity;
import de.pelsavia.framework.module.ereader.EreaderTestSupport;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;
import de.pelsavia.webapp.ka.news.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.backend.EpaperCalls;

/**
 * Brochures: the dialog before an issue with brochures opens, and the brochures loaded with the
 * issue in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BrochureTest {

    private static final int BROCHURE = 4800;

    @Before
    public void issueWithBrochure() throws Exception {
        EpaperCalls calls = EreaderTestSupport.backend();
        calls.addIssue(BROCHURE, "Baumarkt", "Baumarkt-Prospekt", "14.12.2026",
                Collections.singletonList(page("Angebote", "Prospekt", new String[]{"Alles muss raus"}, null, null)))
                .type("Prospekt");
        EreaderTestSupport.threePageIssue(calls).related(BROCHURE);
    }

    @Test
    public void dialogShowsTheIssueAndItsBrochuresAndOpensTheReaderWithTheChosenOnes() throws Exception {
        JSONObject data = new HttpRequest().getJson(BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/epaper/" + ISSUE + "/getAndroidConfig/"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrouchureDialogActivity.class)
                .putExtra("initValues", new JSONObject(EreaderTestSupport.initValues(ISSUE, 1)).put("androidConfig", data).toString());
        BrouchureDialogActivity dialog = Robolectric.buildActivity(BrouchureDialogActivity.class, intent).setup().get();

        await("issue shown", () -> "Ausgabe Mitte".equals(((TextView) dialog.findViewById(R.id.brochure_info_dialog_versionname)).getText().toString()));
        assertTrue(((TextView) dialog.findViewById(R.id.brochure_info_dialog_date_size)).getText().toString().startsWith("14.12.2026 | "));
        await("cover shown", () -> ((ImageView) dialog.findViewById(R.id.info_dialog_preview_background)).getDrawable() != null
                && dialog.findViewById(R.id.epaper_info_progress).getVisibility() != View.VISIBLE);
        ViewGroup brochures = dialog.findViewById(R.id.brochure_content_wrapper);
        await("brochure listed", () -> brochures.getChildCount() == 1);
        assertTrue(texts(brochures).contains("Baumarkt-Prospekt"));
        assertTrue(((ImageView) brochures.findViewById(R.id.brochure_element_image)).getDrawable() != null);
        TextView submit = dialog.findViewById(R.id.info_dialog_submit_button);
        assertEquals(dialog.getString(R.string.auto_download_info_dialog_download_button), submit.getText().toString());

        ((SwitchCompat) brochures.findViewById(R.id.brochure_element_infos_toogle)).setChecked(true);
        submit.performClick();
        Intent reader = shadowOf(dialog).getNextStartedActivity();
        assertEquals("de.pelsavia.framework.module.ereader.activity.EreaderActivity", reader.getComponent().getClassName());
        InitValues values = new InitValues().toObject(reader.getStringExtra("initValues"));
        assertEquals(String.valueOf(ISSUE), values.getEpaperId());
        assertEquals(Collections.singletonList(String.valueOf(BROCHURE)), values.getRelatedIssueIds());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void chosenBrochuresAreSavedWithTheIssue() throws Exception {
        // the reader started as the dialog starts it
        EreaderTestSupport.awaitPage(EreaderTestSupport.start(EreaderTestSupport.initValues(ISSUE, 1, String.valueOf(BROCHURE))).get(), 1);
        await("brochure saved", () -> !TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(BROCHURE)));
        await("told", () -> ShadowToast.showedToast("Die Prospekte werden heruntergeladen und stehen danach unter Meine Ausgaben bereit."));
    }
}
