/*
 * Carries the reader's start values between screens. BrochureDialogPresenter builds them and
 * serializes them with toJson into the "initValues" extra, and they are read back with toObject.
 * Unset values default to an empty issue id, page "1" and no related issues.
 */
package de.pelsavia.framework.module.brochure.presenter;

import de.pelsavia.framework.core.analytics.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader is opened with (intent extra "initValues", JSON):
 * {"epaperId": "4711", "initPage": "1", "relatedIssueIds": ["4712", …]} – the issue, the page
 * to show first and the related issues (brochures) to load with it.
 */
public class InitValues {

    private String epaperId = "";
    private String initPage = "1";
    private List<String> relatedIssueIds = new ArrayList<>();

    public InitValues() {
    }

    public InitValues(String epaperId, String initPage, List<String> relatedIssueIds) {
        this.epaperId = epaperId;
        this.initPage = initPage;
        // A null list becomes an empty one, so getRelatedIssueIds never returns null.
        this.relatedIssueIds = relatedIssueIds == null ? new ArrayList<>() : relatedIssueIds;
    }

    /**
     * @return the values of the JSON, null when it is no valid JSON
     */
    public InitValues toObject(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InitValues values = new InitValues();
            // A missing epaperId becomes "", and a missing initPage falls back to "1".
            values.epaperId = object.optString("epaperId");
            values.initPage = object.optString("initPage", "1");
            JSONArray related = object.optJSONArray("relatedIssueIds");
            // A missing or non-array relatedIssueIds leaves the list empty.
            for (int i = 0; related != null && i < related.length(); i++) {
                values.relatedIssueIds.add(related.getString(i));
            }
            return values;
        } catch (JSONException | NullPointerException e) {
            Logger.getLogger(InitValues.class).error("Keine gültigen Startwerte: " + json);
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("epaperId", epaperId).put("initPage", initPage)
                    .put("relatedIssueIds", new JSONArray(relatedIssueIds)).toString();
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so callers of toJson need no handler.
            throw new IllegalStateException(e);
        }
    }

    public String getEpaperId() {
        return epaperId;
    }

    public String getInitPage() {
        return initPage;
    }

    public void setInitPage(String initPage) {
        this.initPage = initPage;
    }

    public List<String> getRelatedIssueIds() {
        // This is the live list, not a copy, so changes to it show up in a later toJson.
        return relatedIssueIds;
    }
}
