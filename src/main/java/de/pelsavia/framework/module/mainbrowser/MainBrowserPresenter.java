/*
 * Drives the browser screens' view. For the start page it loads the home URL, offers the offline
 * dialog when the app is offline and starts the reminder controller. It shows a section name in
 * place of the logo except on the start page. It opens e-paper issues by fetching the issue's
 * config on a background thread, then posting the activity start to the main thread.
 */
package de.pelsavia.framework.module.mainbrowser;

import android.app.Activity;
import android.text.TextUtils;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.brochure.presenter.BrochureDialogPresenter;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.reminder.ReminderController;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the browser screens.
 */
public class MainBrowserPresenter extends BasicClass implements MainBrowserMvp.Presenter {

    private final MainBrowserMvp.View view;
    private final Activity activity;

    public MainBrowserPresenter(MainBrowserMvp.View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onCreate(boolean isStartPage) {
        // Overview screens take their page from the intent, so they skip the home load, the
        // offline dialog and the reminder start.
        if (!isStartPage) {
            return;
        }
        view.loadContent("url", BaseClass.getInstance().getHomeUrl(), false);
        if (!GlobalState.getInstance().isOnline()) {
            view.showOfflineDialog();
        }
        new ReminderController().start(activity);
    }

    @Override
    public void setSectionName(String sectionName, boolean customTypeFace, boolean isStartPage) {
        // A null or empty name is ignored, so the view keeps whatever it shows.
        if (isStartPage || TextUtils.isEmpty(sectionName)) {
            return;
        }
        view.showSectionName(sectionName, customTypeFace);
    }

    /**
     * Starts the reader (2003) with the extra "initValues": {"epaperId": id, "initPage": page};
     * an issue with brochures first shows the brochure dialog (2014), its init values holding the
     * issue's data as "androidConfig". The data is loaded on a thread of its own and the start is
     * posted to the main thread.
     */
    @Override
    public void openEpaper(String epaperId, Integer page) {
        getLogger().debug("openEpaper(" + epaperId + ", " + page + ")");
        new ThreadFactory().trigger(() -> {
            JSONObject config = new HttpRequest().getJson(BaseClass.getInstance().buildBaseUrlHttps("_fWS/json/epaper/" + epaperId + "/getAndroidConfig/"));
            // A failed request gives a null config, which counts as no brochures, so the reader
            // opens directly.
            boolean brochures = config != null && new BrochureDialogPresenter(null).hasBrochure(new Json().decode(config.toString()));
            final Map<String, String> data = new HashMap<>();
            try {
                data.put("initValues", new JSONObject()
                        .put("epaperId", epaperId)
                        .put("initPage", String.valueOf(page == null || page < 1 ? 1 : page))
                        .put("androidConfig", brochures ? config : null)
                        .toString());
            } catch (JSONException e) {
                getLogger().panic(e);
                // If building the JSON fails, no activity is started.
                return;
            }
            Poster.post(() -> BaseActivity.startActivity(activity, ResultCode.getInstance().getResultCode(activity), brochures ? 2014 : 2003, data));
        });
    }
}
