package de.pelsavia.framework.module.push.autodownload;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import java.util.Map;

/**
 * The F-CMS calls of the automatic e-paper download: the list entry (issue id and name),
 * the auto-download subscriptions of this device, ending one of them, and the e-paper data.
 * The answer goes to the callback given (none: it is dropped).
 */
public class DownloadWebService extends BasicClass {

    private final FcmsWebservice.IWebserviceCallback callback;

    public DownloadWebService(FcmsWebservice.IWebserviceCallback callback) {
        this.callback = callback;
    }

    /**
     * Not blocking. Answer: data.&lt;ePaperId&gt;.data.{issueId, issueName}.
     */
    public void fetchList(String ePaperId) {
        new FcmsWebservice().call(callback, "epaper", "fetchList", "0", listParams(ePaperId));
    }

    public void fetchListBlocking(String ePaperId) {
        new FcmsWebservice().callBlocking(callback, "epaper", "fetchList", "0", listParams(ePaperId));
    }

    /**
     * Not blocking. Answer: data.&lt;n&gt;.data.{id, conditions.id}, the subscription and the
     * issue it downloads.
     */
    public void searchAndFetch(String token) {
        new FcmsWebservice().call(callback, "apnsphp_subscription", "searchAndFetch", "0",
                ImmutableMap.of("os", "android", "token", token));
    }

    /**
     * Not blocking.
     */
    public void unSubscribe(String token, String subscriptionId) {
        new FcmsWebservice().call(callback, "apnsphp_subscription", "unSubscribe", "0",
                ImmutableMap.of("os", "android", "token", token, "id", subscriptionId));
    }

    /**
     * The e-paper data (a non-empty "forbidden" when the user may not have it).
     */
    public void getAndroidConfigBlocking(String ePaperId) {
        new FcmsWebservice().callBlocking(callback, "epaper", "getAndroidConfig", ePaperId, (Map<String, Object>) null);
    }

    private Map<String, Object> listParams(String ePaperId) {
        return ImmutableMap.of("ids", ImmutableList.of(ePaperId));
    }
}
