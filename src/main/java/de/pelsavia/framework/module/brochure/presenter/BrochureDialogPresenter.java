package de.pelsavia.framework.module.brochure.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.brochure.EpaperOpeningDialogMvp;
import de.pelsavia.framework.module.ereader.data.EpaperLoader;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.UtilsMap;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the dialog shown before an issue with brochures is opened and opens the issue in the
 * reader, with the brochures the user chose. The issue's data (answer of getAndroidConfig) says
 * which brochures it has (data.relatedIssueIds).
 */
public class BrochureDialogPresenter extends BasicClass implements EpaperOpeningDialogMvp.Presenter {

    private final EpaperOpeningDialogMvp.View view;
    private InitValues initValues = new InitValues();
    private Map<String, Object> androidConfig = new HashMap<>();
    private final List<String> chosenIssues = new ArrayList<>();

    public BrochureDialogPresenter(EpaperOpeningDialogMvp.View view) {
        this.view = view;
    }

    @Override
    public void saveInitValues(String json) {
        // With no JSON or invalid JSON, the previous values and config stay as they were.
        InitValues values = json == null ? null : new InitValues().toObject(json);
        if (values == null) {
            getLogger().error("Keine Startwerte für den Dialog");
            return;
        }
        initValues = values;
        // A JSON without androidConfig leaves an empty map.
        JSONObject config = new JSONObject();
        try {
            config = new JSONObject(json).optJSONObject("androidConfig");
        } catch (Exception e) {
            getLogger().error(e);
        }
        // The config is kept as a decoded map so UtilsMap can walk its nested keys.
        androidConfig = config == null ? new HashMap<>() : new Json().decode(config.toString());
    }

    /**
     * @return the issue's cover (preview of its first page)
     */
    @Override
    public String getPreviewUrl() {
        return UtilsMap.getString("data", "pageList", "1", "previewUrl", androidConfig);
    }

    /**
     * The cover has loaded: the dialog shows the issue's edition, date and size and the cover.
     */
    @Override
    public void measureBitmap(Bitmap bitmap) {
        view.setVersionName(UtilsMap.getString("data", "edition", androidConfig));
        // dataSize comes as a bare number, so " MB" is added.
        view.setDateAndSize(UtilsMap.getString("data", "date", androidConfig) + " | " + UtilsMap.getString("data", "dataSize", androidConfig) + " MB");
        view.setPreviewIntoLayout(bitmap);
    }

    /**
     * The button downloads the issue (with the chosen brochures), or, when the issue is saved on
     * the device already, goes on to it. The push token does not change this.
     */
    @Override
    public void getLabelingDownloadButton(String firebaseToken) {
        // An issue that is saved on the device offers go on rather than download.
        if (new EpaperLoader().isLocalAvailable(epaperId())) {
            view.labelSubmitButtonWithGoOnText();
        } else {
            view.labelSubmitButtonWithDownloadText();
        }
    }

    @Override
    public Map<String, Object> getAndroidConfigMap() {
        return androidConfig;
    }

    /**
     * Opens the issue in the reader: with the chosen brochures when it is downloaded, alone when
     * it is saved already; the dialog closes.
     */
    @Override
    public void submitButtonClicked(String currentLabel, String downloadLabel) {
        // Brochures go along only when the button offered a download. An issue already saved opens
        // alone. The list is copied so later ticks don't change what was sent.
        List<String> related = currentLabel.equals(downloadLabel) ? new ArrayList<>(chosenIssues) : new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // The chosen brochures replace any related ids the dialog was given. The start page is
        // passed on unchanged.
        params.put("initValues", new InitValues(initValues.getEpaperId(), initValues.getInitPage(), related).toJson());
        // The view must be the Activity itself. Any other view makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) view;
        // The reader reads its start values from the "initValues" extra.
        BaseActivity.startActivity(activity, ResultCode.getInstance().getResultCode(activity), 2003, params);
        // The dialog closes only after the reader was started.
        view.goBack();
    }

    @Override
    public void addIssue(String issueId) {
        // No duplicates, so each brochure is loaded once.
        if (!chosenIssues.contains(issueId)) {
            chosenIssues.add(issueId);
        }
    }

    @Override
    public void removeIssue(String issueId) {
        // Removing an id that was never added does nothing.
        chosenIssues.remove(issueId);
    }

    /**
     * @param map an issue's data (answer of getAndroidConfig, decoded)
     */
    public boolean hasBrochure(Map<String, Object> map) {
        return !getBrochureIdsAsList(map).isEmpty();
    }

    /**
     * @param map an issue's data (answer of getAndroidConfig, decoded)
     * @return the ids of its brochures
     */
    public List<String> getBrochureIdsAsList(Map<String, Object> map) {
        List<String> ids = new ArrayList<>();
        Map<String, Object> related = UtilsMap.getMap("data", "relatedIssueIds", map);
        // Without relatedIssueIds the list is empty, so hasBrochure is false.
        if (related != null) {
            // Only the values are used and the keys are ignored. Numbers become text, e.g. 4712
            // becomes "4712".
            for (Object id : related.values()) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    /**
     * The id is kept as text. 0 when it is not a number.
     */
    private int epaperId() {
        try {
            return Integer.parseInt(initValues.getEpaperId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
