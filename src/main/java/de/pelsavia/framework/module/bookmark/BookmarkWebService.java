package de.pelsavia.framework.module.bookmark;

import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Webservice, um Lesezeichen zu synchronisieren.
 */
public class BookmarkWebService extends BasicClass {

    /**
     * Callback, der die Antworten des fCMS erhält.
     */
    private FcmsWebservice.IWebserviceCallback callback;

    /**
     * Konstruktor
     *
     * @param cb
     */
    public BookmarkWebService(FcmsWebservice.IWebserviceCallback cb) {
        // The callback may be null; every request below then runs without reporting its response.
        callback = cb;
    }


    /**
     * Sendet eine Anfrage, ein Lesezeichen zu erzeugen
     *
     * @param where
     * @param description
     */
    public void createBookmark(String epaperId, String where, String description) {

        FcmsWebservice webservice = new FcmsWebservice();
        // Every response, including failures and null, is passed through unchanged; interpreting
        // it is left to the caller.
        webservice.call(new FcmsWebservice.IWebserviceCallback() {
            @Override
            public void webServiceResponse(WebserviceResponse response) {

                if (callback != null) {
                    callback.webServiceResponse(response);
                }

            }
        }, "epaper_bookmark", "create", String.valueOf(0), getParamsForBookmarkCreation(epaperId, where, description));

    }

    /**
     * Erstellt die Parameterliste für die Anfrage, ob ein Lesezeich erstellt werden soll.
     *
     * @param epaperId
     * @param where
     * @param description
     * @return
     */
    private Map<String, Object> getParamsForBookmarkCreation(String epaperId, String where, String description) {

        Map<String, Object> parameter = new HashMap<>();
        UtilsMap.setParam("epaperId", epaperId, parameter);
        // The parameter named where holds the epaper page number as a string and is sent under the
        // key "page".
        UtilsMap.setParam("page", where, parameter);
        UtilsMap.setParam("description", description, parameter);

        return parameter;
    }


    /**
     * Sendet eine Anfrage, ein Lesezeichen zu löschen.
     *
     * @param syncId
     */
    public void deleteBookmark(String syncId) {

        FcmsWebservice webservice = new FcmsWebservice();
        webservice.call(new FcmsWebservice.IWebserviceCallback() {
            @Override
            public void webServiceResponse(WebserviceResponse response) {

                if (callback != null) {
                    callback.webServiceResponse(response);
                }

            }
        }, "epaper_bookmark", "delete", syncId, new HashMap<String, Object>());

    }


    /**
     * Fordert alle saved Bookmarks auf
     */
    public void fetchAll() {

        FcmsWebservice webservice = new FcmsWebservice();
        webservice.call(new FcmsWebservice.IWebserviceCallback() {
            @Override
            public void webServiceResponse(WebserviceResponse response) {

                if (callback != null) {
                    callback.webServiceResponse(response);
                }

            }
        }, "epaper_bookmark", "fetchAll", String.valueOf(0), new HashMap<String, Object>());

    }


    /**
     * Holt alle neuen Bookmarks ab einem bestimmten Datum. Das Datum ist als parameter since enthalten.
     *
     * @param since
     */
    public void fetchSince(String since) {

        FcmsWebservice webservice = new FcmsWebservice();
        webservice.call(new FcmsWebservice.IWebserviceCallback() {
            @Override
            public void webServiceResponse(WebserviceResponse response) {

                if (callback != null) {
                    callback.webServiceResponse(response);
                }

            }
        }, "epaper_bookmark", "fetchSince", String.valueOf(0), getParamsForFetchSince(since));

    }

    private Map<String, Object> getParamsForFetchSince(String since) {

        Map<String, Object> parameter = new HashMap<>();
        UtilsMap.setParam("since", since, parameter);

        return parameter;
    }

}
