/*
 * Loads a picture gallery from a web service in windows of 20 containers, keeps them in a map
 * keyed by container index, and serves them to an MVP view. setBaseData must run first: it splits
 * a "galleryId/pictureId" string into starting data. getFirstData then requests the first window
 * and tells the view which index holds the initial picture. fetchNext requests the window after a
 * given position, unless it is already fully mapped or starts past the reported count. Every
 * response passes through createContainerStructure, which updates the progress counter, ad
 * parameters, gallery info and container map.
 */
package de.pelsavia.framework.module.gallery.presenter;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.google.android.gms.ads.AdSize;

import de.pelsavia.framework.module.ereader.ui.EventOmitter;
import de.pelsavia.framework.module.gallery.GalleryMvp;
import de.pelsavia.framework.module.gallery.ads.AdParams;
import de.pelsavia.framework.module.gallery.models.ContainerData;
import de.pelsavia.framework.module.gallery.models.ContainerInfo;
import de.pelsavia.framework.module.gallery.models.GalleryContainer;
import de.pelsavia.framework.module.gallery.models.GalleryInfo;
import de.pelsavia.framework.module.gallery.models.GalleryType;
import de.pelsavia.framework.module.tracking.core.BaseTracker;
import de.pelsavia.framework.module.tracking.core.TrackerManager;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.DateConverter;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryPresenterImpl extends BasicClass implements GalleryMvp.Presenter {
    /**
     * Page size sent as the count parameter of each request, and the width of the index window
     * checked before fetching.
     */
    private static final int NUMBER_OF_REQUESTING_CONTAINERS = 20;

    //Hält die gesamte Galerie im MemberData
    private GalleryStartingData startingData = null;
    /**
     * Overwritten from each response by setInfo; its count stops fetching past the end and its
     * maxIndex caps the window that fetchGalleryData checks.
     */
    private GalleryInfo info = new GalleryInfo();
    /**
     * Keyed by each container's info index from the response, so a view position is looked up
     * directly; nothing in this class removes entries, which is what lets later fetches skip
     * indices already present.
     */
    private volatile Map<Integer, GalleryContainer> containerMap = new HashMap<>();
    /**
     * Requests in flight: raised before each call and lowered in createContainerStructure, which
     * hides the progress bar once it is back at zero.
     */
    private int pendingRequests = 0;
    /**
     * Stays null until a response carries advert sizes.
     */
    private AdParams adParams = null;

    private GalleryMvp.View galleryView;

    public GalleryPresenterImpl(GalleryMvp.View view) {
        this.galleryView = view;
    }

    @Override
    public void getFirstData() {

        // startingData is null when setBaseData was not called or rejected its input.
        if (startingData == null) {
            getLogger().error("Konnte den fetchSeries-WS nicht starten, weil keine Daten vorhanden waren: " + startingData);
            galleryView.showErrorMessage("Die Daten für die Galerie konnte nicht geladen werden.");
            return;
        }
        galleryView.showProgressDialog();
        // Raised here because the callback goes through createContainerStructure, which lowers it
        // again.
        pendingRequests++;
        // The map must be filled before the lookup; initUi receives -1 when the initial picture is
        // not among the first 20 containers.
        triggerWebServiceCall(response -> {
            createContainerStructure(response);
            int containerId = getContainerIdByPictureId(startingData.getInitPictureId());
            galleryView.initUi(containerId);
            galleryView.hideProgressDialog();

        }, startingData.getGalleryType().getModule(), startingData.getGalleryType().getMethod(), startingData.getGalleryId(),
                getWebServiceParams("0", String.valueOf(NUMBER_OF_REQUESTING_CONTAINERS)));

    }

    /**
     * Linear search comparing each container's numeric data id, as a string, with pictureId; "42"
     * matches id 42 and yields that container's info index. Returns -1 when nothing matches or the
     * search throws.
     */
    private int getContainerIdByPictureId(String pictureId) {

        int containerId = -1;
        try {
            Map.Entry<Integer, GalleryContainer> alreadyMapped = null;
            alreadyMapped = Stream.of(containerMap)
                    .filter(item -> String.valueOf(item.getValue().getContainerData().getId()).equals(pictureId))
                    .findFirst().orElse(null);

            containerId = alreadyMapped != null ?
                    alreadyMapped.getValue().getContainerInfo().getIndex() : containerId;
        } catch (Exception e) {
            getLogger().error(e);
            return containerId;
        }
        return containerId;

    }

    private void triggerWebServiceCall(FcmsWebservice.IWebserviceCallback ws, String module, String method, String id, List<String> params) {

        // A null argument only logs, so the callback never runs for this request.
        if (module == null || method == null || id == null || params == null) {
            getLogger().error("Konnte Aufruf des WS nicht aufrufen.");
            return;
        }
        FcmsWebservice fcmsWebservice = new FcmsWebservice();
        fcmsWebservice.call(ws, module, method, id, params);
    }


    /**
     * Builds parameters such as "offset=0" and "count=20"; if either argument is null the list is
     * empty.
     */
    private List<String> getWebServiceParams(String offset, String count) {

        List<String> params = new ArrayList<>();
        if (offset != null && count != null) {
            params.add("offset=" + offset);
            params.add("count=" + count);
        }
        return params;
    }

    /**
     * offset is the first container index wanted. For offset 21 and maxIndex 100 the indices 21 to
     * 41 are checked, and a request is sent only if one of them is missing and 21 is below the
     * reported count.
     */
    private synchronized void fetchGalleryData(int offset) {
        getLogger().debug("fetchGalleryData ( " + offset + " )");

        if (startingData == null) {
            getLogger().error("Konnte den fetchSeries-WS nicht starten, weil keine Daten vorhanden waren: " + startingData);
            galleryView.showErrorMessage("Die Daten für die Galerie konnte nicht geladen werden.");
            return ;
        }
        boolean areNewValuesAlreadyFetched = areContainersAreaAlreadyMapped(offset, getMaxOffset(offset, NUMBER_OF_REQUESTING_CONTAINERS, info.getMaxIndex()));
        // An offset at or beyond the count means nothing is left to load.
        if (offset < info.getCount() && !areNewValuesAlreadyFetched) {
            pendingRequests++;
            galleryView.showProgressBar();
            String sOffset = String.valueOf(offset);

            triggerWebServiceCall(this::createContainerStructure, startingData.getGalleryType().getModule(), startingData.getGalleryType().getMethod(), startingData.getGalleryId(),
                    getWebServiceParams(sOffset, String.valueOf(NUMBER_OF_REQUESTING_CONTAINERS)));
        }
    }

    /**
     * Returns offset + count capped at maxIndex: (10, 20, 100) gives 30, (30, 20, 40) gives 40.
     * Invalid input gives 0, which makes the range check false for any positive offset, so the
     * fetch is not blocked by it.
     */
    private int getMaxOffset(int offset, int count, int maxIndex) {

        if (offset < 0 || count <= 0 || maxIndex < 0) {
            return 0;
        }

        int scopeOffset = offset + count;
        return scopeOffset <= maxIndex ? scopeOffset : maxIndex;
    }


    /**
     * Shared callback for every request; the counter is lowered first so that failed or forbidden
     * responses also clear the progress bar, and the > 0 guard keeps it from going negative.
     */
    private void createContainerStructure(WebserviceResponse response) {

        //Feedback to user
        if (pendingRequests > 0) {
            pendingRequests--;
        }
        if (pendingRequests == 0) {
            galleryView.hideProgressBar();
        }
        if (response == null || response.getData() == null) {
            galleryView.showErrorMessage("Die Daten für die Galerie konnte nicht geladen werden.");
            return;
        }
        // The "forbidden" field is tested as a client HTTP error status; only then is the access
        // message shown and nothing is mapped.
        boolean isForbidden = new HttpRequest().isClientHttpError(response.getData().optString("forbidden"));
        if (isForbidden) {
            galleryView.showErrorMessage("Sie haben keine Zugriffsberechtigung auf die Galerie.");
            return;
        }
        //Create GalleryInfo
        Map<String, Object> gallery = new Json().decode(response.getData().toString());
        setAdParams(gallery);
        setInfo(gallery);
        fillContainer(gallery);
    }


    /**
     * Reads data.containers and keys each entry by info.index. "picture" entries get full data,
     * with captureDate reformatted from "yyyy-MM-dd HH:mm:ss" to "dd.MM.yyyy"; "advert" entries
     * get an empty ContainerData; any other type is ignored.
     */
    private void fillContainer(Map<String, Object> gallery) {

        if (!(UtilsMap.getObject("data", "containers", gallery) instanceof Json.ArrayMap)) {
            getLogger().debug("Konnte das Container-Array nicht mappen");
            return;
        }
        // Unchecked cast; only the outer type was confirmed by the instanceof test above.
        Json.ArrayMap<String, Json.ObjectMap<String, Object>> containerList = (Json.ArrayMap<String, Json.ObjectMap<String, Object>>) UtilsMap.getObject("data", "containers", gallery);
        if (containerList == null) {
            getLogger().panic("Keine Container-Lister vorhanden: " + this.startingData);
            return;
        }

        try {
            Stream.of(containerList).forEach(container -> {

                // Each container has its own try, so one malformed entry is logged and the rest
                // still load.
                try {
                    Json.ObjectMap containerMap = container.getValue();

                    int index = UtilsMap.getInt("info", "index", containerMap);
                    // Indices already present are skipped, so a repeated or overlapping window
                    // never replaces earlier containers, and a duplicate index within one response
                    // keeps its first entry.
                    if (isContainerAlreadyMapped(index)) {
                        return;
                    }
                    String containerType = UtilsMap.getString("info", "type", containerMap);
                    if ("picture".equals(containerType)) {
                        ContainerInfo containerInfo = new ContainerInfo();
                        containerInfo.setType(containerType)
                                .setIndex(UtilsMap.getInt("info", "index", containerMap))
                                .setShowIndex(UtilsMap.getInt("info", "showIndex", containerMap));

                        ContainerData containerData = new ContainerData();
                        containerData.setText(UtilsMap.getString("data", "text", containerMap))
                                .setTitle(UtilsMap.getString("data", "title", containerMap))
                                .setPictureUrl(UtilsMap.getString("data", "pictureUrl", containerMap))
                                .setId(UtilsMap.getInt("data", "id", containerMap))
                                .setAuthor(UtilsMap.getString("data", "author", containerMap))
                                .setCaptureDate(new DateConverter().convert(UtilsMap.getString("data", "captureDate", containerMap), "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy"))
                                .setExtPixel(UtilsMap.getString("data", "extPixel", containerMap))
                                .setFcmsPixelUrl(UtilsMap.getString("data", "fcmsPixelUrl", containerMap));

                        GalleryContainer coupledContainer = new GalleryContainer();
                        coupledContainer.setContainerData(containerData);
                        coupledContainer.setContainerInfo(containerInfo);
                        putContainerToMap(coupledContainer);
                    } else if ("advert".equals(containerType)) {
                        ContainerInfo containerInfo = new ContainerInfo();
                        containerInfo
                                .setType(containerType)
                                .setIndex(UtilsMap.getInt("info", "index", containerMap));
                        GalleryContainer advertContainer = new GalleryContainer();
                        advertContainer.setContainerInfo(containerInfo);
                        advertContainer.setContainerData(new ContainerData());
                        putContainerToMap(advertContainer);
                    }
                } catch (Exception e) {
                    getLogger().panic(e + " beim Casten von der Map: " + containerList);
                }
            });
        } catch (Exception e) {
            getLogger().error(e);
        }

    }

    private synchronized boolean isContainerAlreadyMapped(Integer index) {
        return containerMap.containsKey(index);
    }

    private synchronized void putContainerToMap(GalleryContainer container) {

        if (container == null) {
            return;
        }
        // The key is the container's info index, the same number the view passes to getContainer.
        containerMap.put(container.getContainerInfo().getIndex(), container);

    }

    //Von, Bis inklusive
    private synchronized boolean areContainersAreaAlreadyMapped(int containerFrom, int containerTo) {

        // A reversed range counts as not mapped, so the caller may fetch.
        if (containerFrom > containerTo) {
            return false;
        }
        boolean allMapped = true;
        // Both ends are inclusive, so 21 to 41 needs 21 keys; the loop stops at the first gap.
        for (int i = containerFrom; i <= containerTo ; i++) {
            if (!containerMap.containsKey(i)) {
                allMapped = false;
                break;
            }
        }
        getLogger().debug("areContainersAreaAlreadyMapped(" + containerFrom + ", " + containerTo + " ): " + allMapped);
        return allMapped;
    }

    /**
     * Overwrites info on every response: count and showCount come from data.info, name and text
     * from data.data. If a read throws midway, the fields set before it keep their new values.
     */
    private void setInfo(Map<String, Object> gallery) {
        try {
            this.info.setCount(UtilsMap.getInt("data", "info", "count", gallery))
                                    .setShowCount(UtilsMap.getInt("data", "info", "showCount", gallery))
                                    .setType(UtilsMap.getString("data", "info", "type", gallery))
                                    .setName(UtilsMap.getString("data", "data", "name", gallery))
                                    .setText(UtilsMap.getString("data", "data", "text", gallery));
        } catch (Exception e) {
            getLogger().panic(e + " beim Casten von der Map: " + gallery);
        }

    }

    /**
     * Each entry in data.advert.sizes becomes an AdSize from its width and height, and targeting
     * values are turned into strings. A response without sizes leaves the previous adParams in
     * place, and any exception is logged without changing adParams.
     */
    private void setAdParams(Map<String, Object> gallery) {

        try {

            List <Map<String, Integer>> sizes = UtilsMap.getMapValuesAsList(UtilsMap.getMap("data", "advert", "sizes", gallery));
            if (sizes == null) {
                return;
            }
            AdSize[] adSizes = Stream.of(sizes)
                    .map(object -> new AdSize(object.get("width"), object.get("height")))
                    .toList()
                    .toArray(new AdSize[0]);
            List<Pair<String, String>> targeting = Stream.of(UtilsMap.<String, Object>getMap("data", "advert", "targetingKeyValueArray", gallery))
                    .map(item -> new Pair<>(item.getKey(), item.getValue().toString()))
                    .toList();
            String adUnitId  = UtilsMap.getString("data", "advert", "adUnitId", gallery);
            this.adParams = new AdParams(adUnitId, adSizes, targeting);

        } catch (Exception exception) {
            getLogger().panic(exception + " beim Casten der Map: " + gallery);
        }

    }

    @Override
    public void setBaseData(String projectId, String galleryTypeString) {
        // Replaced on every call; invalid input stores null, so later fetches show the error
        // message instead of calling the web service.
        this.startingData = getStartingData(projectId, galleryTypeString);
    }

    @Override
    public synchronized GalleryContainer getContainer(int position) {
        // position is the container index; returns null for an index not yet loaded.
        return containerMap.get(position);
    }

    @Override
    public synchronized void fetchNext(int position) {
        // Fetching starts at the container after position; the call goes through EventOmitter
        // under the key "fetchNext" with a value of 400 ms.
        EventOmitter.get().runFirst("fetchNext", () -> fetchGalleryData(position + 1), 400L);
    }

    @Override
    public void trackGalleryData(String trackName, String trackUrl) {

        // The native event is logged only for a non-empty trackName, while the URL tracker runs
        // each time the runnable does.
        EventOmitter.get().runFirst("tracking", () ->  {
            if(!TextUtils.isEmpty(trackName)) {
                TrackerManager.logNativeEvent(BaseTracker.NativeEvent.GalleryViewAppeared, trackName, null);
            }
            new FcmsGalleryTracker().track(trackUrl);
        }, 100L);
    }

    @Override
    public AdParams getAdParams() {
        return adParams;
    }

    @Override
    public GalleryInfo getInfo() {
        return info;
    }

    @Override
    public int getCount() {
        return info.getCount();
    }

    @Override
    public int getShowCount() {
        return info.getShowCount();
    }

    /**
     * Input "/123/456/" is trimmed to "123/456", giving galleryId "123" and initPictureId "456";
     * fewer than two segments returns null, and further segments are ignored.
     */
    private GalleryStartingData getStartingData (String projectId, String galleryType) {

        GalleryStartingData galleryStartingData;
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(galleryType)) {
            getLogger().error("Konnte die Gallery-Daten nicht setzen: " + projectId + ", " + galleryType);
            return null;
        }
        galleryStartingData = new GalleryStartingData();
        galleryStartingData.setGalleryType(new GalleryType(galleryType));
        projectId = FcmsUri.removeLeadingSlash(FcmsUri.removeTrailingSlash(projectId));
        String[] splitString = projectId.split("/");
        if (splitString.length < 2 || splitString[0] == null || splitString[1] == null) {
            getLogger().panic("Konnte die Gallery-Daten nicht setzen, da die Input-Daten korrupt waren: " + projectId);
            return null;
        }
        return galleryStartingData.setGalleryId(splitString[0]).setInitPictureId(splitString[1]);
    }
}
