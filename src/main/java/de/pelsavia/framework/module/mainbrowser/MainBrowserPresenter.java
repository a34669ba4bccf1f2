package de.pelsavia.framework.module.mainbrowser;

import android.app.Activity;
import android.text.TextUtils;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.reminder.ReminderController;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ResultCode;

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
        if (isStartPage || TextUtils.isEmpty(sectionName)) {
            return;
        }
        view.showSectionName(sectionName, customTypeFace);
    }

    /**
     * Starts the reader (2003) with the extra "initValues": {"epaperId": id, "initPage": page}.
     * Called from the page's JavaScript thread, so the start is posted to the main thread.
     */
    @Override
    public void openEpaper(String epaperId, Integer page) {
        getLogger().debug("openEpaper(" + epaperId + ", " + page + ")");
        final Map<String, String> data = new HashMap<>();
        try {
            data.put("initValues", new JSONObject()
                    .put("epaperId", epaperId)
                    .put("initPage", String.valueOf(page == null || page < 1 ? 1 : page))
                    .toString());
        } catch (JSONException e) {
            getLogger().panic(e);
            return;
        }
        Poster.post(() -> BaseActivity.startActivity(activity, ResultCode.getInstance().getResultCode(activity), 2003, data));
    }
}
