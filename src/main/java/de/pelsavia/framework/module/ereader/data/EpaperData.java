/*
 * Turns the "data" object of an issue JSON into plain fields and per-page TreeMaps keyed by page
 * number, with every per-page value kept as a string. fillWithJsonData must run first. It stores
 * the raw pageList and ressortIndex objects that its helpers read, then counts the pages, builds
 * the ressort number-to-name map and fills all page maps. Until then the maps are null and the
 * page count is 0, and the getters hand out the live maps.
 */
package de.pelsavia.framework.module.ereader.data;

import de.pelsavia.framework.utility.BasicClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpaperData extends BasicClass {

    /**
     * Kept as fields because extractRessortValues and extractPageListValues look up entries here
     * rather than in their arguments, so each must be assigned before its helper runs.
     */
    private JSONObject pageList = null, ressortIndex = null;

    private String issueName = "";
    private String date = "";
    private int pageListIndex = 0;
    private TreeMap<Integer, String> ressortIndexMap = null;
    private String edition = "";

    /**
     * Each map is rebuilt on every fill. Size values default to "0" and other values to "" when a
     * page lacks the key.
     */
    private TreeMap<Integer, String> title, ressortTitle, pdfUrl, pdfHeight, pdfWidth, isPanorama,
            thumbUrl, previewUrl, originalUrl, thumbnailHeight, previewHeight, originalHeight,
            thumbnailWidth, previewWidth, originalWidth;
    private HashMap<Integer, Integer> mediaToPdfMap = null;
    private String type = "";
    private List<String> relatedIssueIds = null;
    private String pageContentChanged = "";

    public void fillWithJsonData(JSONObject pJsonData) throws JSONException {
        // getString and getJSONObject throw JSONException when issueName, date, ressortIndex,
        // edition or pageList is missing, and fields already set in this call stay in place. type,
        // pageContentChanged and extPixel fall back to "" through optString.
        issueName = pJsonData.getString("issueName");
        date = pJsonData.getString("date");
        ressortIndex = pJsonData.getJSONObject("ressortIndex");
        edition = pJsonData.getString("edition");
        type = pJsonData.optString("type");
        pageContentChanged = pJsonData.optString("pageContentChanged");
        extractRelatedIssues(pJsonData);

        pageList = pJsonData.getJSONObject("pageList");

        List<Integer> pageListIndices = new ArrayList<Integer>();

        // Page Index deklarieren
        for (Iterator iterator = pageList.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();
            // A non-numeric key throws NumberFormatException, which is not a JSONException.
            pageListIndices.add(Integer.parseInt(key));
        }

        // This is the count of keys, not the highest key: keys 1, 2 and 4 give 3, and callers
        // looping 1..3 then never reach page 4 and look for a page 3 instead.
        pageListIndex = pageListIndices.size();

        // The cast holds because extractRessortValues always returns a TreeMap.
        ressortIndexMap = (TreeMap<Integer, String>) extractRessortValues(ressortIndex.keys());
        extractPageListValues(pageList.keys());

        extPixel = pJsonData.optString("extPixel");
    }

    private void extractRelatedIssues(JSONObject pJsonData) {
        try {
            // A fresh list is made on each call and left empty, not null, when the issue has no
            // relatedIssueIds array. A JSONException is logged and keeps the ids read before it.
            relatedIssueIds = new ArrayList<String>();
            JSONArray relatedIssuesArray = pJsonData.optJSONArray("relatedIssueIds") ;
            if(relatedIssuesArray == null) {
                getLogger().debug("Die Ausgabe hat keine verbundenden Issues");
                return;
            }
            for (int i = 0; i < relatedIssuesArray.length(); i++) {
                relatedIssueIds.add(relatedIssuesArray.getString(i));
            }
        } catch (JSONException e) {
            getLogger().panic(e);
        }
    }

    private TreeMap<Integer, JSONObject> extractPageListValues(Iterator pKeys)
            throws JSONException {
        TreeMap<Integer, JSONObject> pageListMap = new TreeMap<Integer, JSONObject>();


        title = new TreeMap<Integer, String>();
        ressortTitle = new TreeMap<Integer, String>();
        pdfUrl = new TreeMap<Integer, String>();
        pdfHeight = new TreeMap<Integer, String>();
        pdfWidth = new TreeMap<Integer, String>();
        isPanorama = new TreeMap<Integer, String>();
        thumbUrl = new TreeMap<Integer, String>();
        previewUrl = new TreeMap<Integer, String>();
        originalUrl = new TreeMap<Integer, String>();
        thumbnailHeight = new TreeMap<Integer, String>();
        thumbnailWidth = new TreeMap<Integer, String>();
        previewHeight = new TreeMap<Integer, String>();
        previewWidth = new TreeMap<Integer, String>();
        originalHeight = new TreeMap<Integer, String>();
        originalWidth = new TreeMap<Integer, String>();
        mediaToPdfMap = new HashMap<Integer, Integer>();

        for (; pKeys.hasNext(); ) {
            int i = Integer.parseInt((String) pKeys.next());
            // The lookup key is rebuilt from the parsed number, so a key like "01" is looked up as
            // "1". A value that is absent or not an object makes the JSONObject constructor throw.
            pageListMap.put(i, new JSONObject(pageList.optString(String.valueOf(i))));
        }
        // Aufbau der Objekte


        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            title.put(entry.getKey(), entry.getValue().optString("title"));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            ressortTitle.put(entry.getKey(), entry.getValue().optString("ressortTitle"));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            pdfUrl.put(entry.getKey(), entry.getValue().optString("pdfUrl"));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            pdfHeight.put(entry.getKey(), String.valueOf(entry.getValue().optString("pdfHeight", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            pdfWidth.put(entry.getKey(), String.valueOf(entry.getValue().optString("pdfWidth", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            isPanorama.put(entry.getKey(), String.valueOf(entry.getValue().optString("isPanorama")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            // A non-empty scaledThumbUrl takes precedence over thumbUrl.
            if (entry.getValue().optString("scaledThumbUrl").equals("")) {
                thumbUrl.put(entry.getKey(), entry.getValue().optString("thumbUrl"));
            } else {
                thumbUrl.put(entry.getKey(), entry.getValue().optString("scaledThumbUrl"));
            }
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            previewUrl.put(entry.getKey(), entry.getValue().optString("previewUrl"));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            originalUrl.put(entry.getKey(), entry.getValue().optString("originalUrl"));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            thumbnailHeight.put(entry.getKey(), String.valueOf(entry.getValue().optString("thumbnailHeight", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            thumbnailWidth.put(entry.getKey(), String.valueOf(entry.getValue().optString("thumbnailWidth", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            // Preview sizes come from the normalHeight and normalWidth keys.
            previewHeight.put(entry.getKey(), String.valueOf(entry.getValue().optString("normalHeight", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            previewWidth.put(entry.getKey(), String.valueOf(entry.getValue().optString("normalWidth", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            originalHeight.put(entry.getKey(), String.valueOf(entry.getValue().optString("originalHeight", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            originalWidth.put(entry.getKey(), String.valueOf(entry.getValue().optString("originalWidth", "0")));
        }

        for (Map.Entry<Integer, JSONObject> entry : pageListMap.entrySet()) {
            // Maps each page's "id" to its page number. A missing id gives "", and Integer.valueOf
            // then throws NumberFormatException. When two pages share an id, the higher page
            // number wins, because entries are visited in ascending order.
            mediaToPdfMap.put(Integer.valueOf(entry.getValue().optString("id")), entry.getKey());
        }

        return pageListMap;

    }

    /**
     * Turns each numbered ressortIndex entry into a mapping from its number to its "name" value,
     * ordered by number. get throws JSONException when an entry has no name.
     */
    private Map extractRessortValues(Iterator pKeys) throws JSONException {
        Map ressortMap = new TreeMap<Integer, JSONObject>();
        for (; pKeys.hasNext(); ) {
            int i = Integer.parseInt(pKeys.next().toString());
            ressortMap.put(i, new JSONObject(ressortIndex.optString(String.valueOf(i))));
        }
        Map<Integer, String> sorted = new TreeMap<Integer, String>();//has to be a treemap to keep the order
        for (Map.Entry entry : (Set<Map.Entry>) ressortMap.entrySet()) {
            JSONObject jsonObject = (JSONObject) entry.getValue();
            sorted.put((Integer) entry.getKey(), jsonObject.get("name").toString());
        }
        ressortMap = sorted;

        return ressortMap;

    }

    @Override
    public String toString() {
        String tostring = "title " + title;
        tostring += "date: " + date;
        tostring += "issueName: " + issueName;
        tostring += "isPanorama " + isPanorama;
        tostring += "thumbNailUrl " + thumbUrl;
        tostring += "pdfUrl " + pdfUrl;
        return tostring;
    }

    /**
     * Adds one for each page before the given one whose isPanorama value is exactly "true",
     * starting the check at key 0. For example, page 5 with pages 2 and 3 flagged gives 7. This
     * needs fillWithJsonData first, because isPanorama is null before that.
     */
    public int getEpaperPage(int page) {
        int panoramas = 0;
        for (int i = 0; i < page; i++) {
            if ("true".equals(isPanorama.get(i))) {
                panoramas++;
            }
        }
        return page + panoramas;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String newDate) {
        date = newDate;
    }

    public TreeMap<Integer, String> getRessortIndexMap() {
        return ressortIndexMap;
    }

    /**
     * Returns the number of pageList keys from the last fill, or 0 before any fill.
     */
    public int getPageListIndex() {
        return pageListIndex;
    }

    public TreeMap<Integer, String> getTitle() {
        return title;
    }

    /**
     * The replaced map is overwritten again by the next fillWithJsonData.
     */
    public void setTitle(TreeMap<Integer, String> title) {
        this.title = title;
    }

    public TreeMap<Integer, String> getRessortTitle() {
        return ressortTitle;
    }

    public TreeMap<Integer, String> getPdfUrl() {
        return pdfUrl;
    }

    public TreeMap<Integer, String> getPdfHeight() {
        return pdfHeight;
    }

    public TreeMap<Integer, String> getPdfWidth() {
        return pdfWidth;
    }

    public TreeMap<Integer, String> getIsPanorama() {
        return isPanorama;
    }

    public TreeMap<Integer, String> getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Keyed by a page's "id" value, giving its page number.
     */
    public HashMap<Integer, Integer> getMediaToPdfMap() {
        return mediaToPdfMap;
    }

    public String getEdition() {
        return edition;
    }

    /**
     * Null until fillWithJsonData runs, then "" when the JSON has no extPixel.
     */
    private String extPixel;

    public String getType() {
        return type;
    }

    public String getPageContentChanged() {
        return pageContentChanged;
    }

    public String getExtPixel() {
        return extPixel;
    }
}
