/*
 * Unsubscribes the auto-download subscriptions tied to one ePaper issue through a chain of three
 * web calls. deactivate first fetches the issue list for the ePaper id and reads the issue id from
 * the decoded JSON. It then fetches the subscriptions with the Firebase token. For each
 * subscription whose condition id equals that issue id, it sends an unsubscribe with the token and
 * the subscription id. Each request is issued only inside the previous request's callback, so
 * nesting enforces the order. A missing response, issue id or subscription map ends the chain with
 * a logged error.
 */
package de.pelsavia.framework.module.push.autodownload;

import android.content.Context;

import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.WebserviceResponse;

import java.util.Map;

public class AutoDownloadDeactivator extends BasicClass {

    /**
     * Diese Methode sucht asynchron die Abonnements zur Ausgabe des ePapers heraus und meldet diese ab.
     */
    public void deactivate(Context context, String ePaperId) {
        getLogger().debug("deactivate ( "+context+", "+ePaperId+" )");

        // The context is only null-checked and is never handed to a request; a null context stops
        // the method before the first web call.
        if(context == null) {
            getLogger().panic("Konnte Deaktivierung des AutoDl einer Ausgabe nicht durchführen: context == null, ePaperId -> "+ePaperId);
            return;
        }

        // Zur Ausgabe die editionId fetchen
        DownloadWebService downloadWebService = new DownloadWebService((WebserviceResponse response) -> {

            if(response != null && response.getData() != null) {

                // Die Response wird als Map geparst, danach werden einzelne Werte ausgelesen
                Json json = new Json();
                Map<String, Object> map = json.decode(response.getData().toString());
                // The issue id sits four levels deep. For ePaperId "123" the decoded map must
                // contain data -> "123" -> data -> issueId; anything else yields null and the
                // error branch below.
                Integer editionId = UtilsMap.getInt("data", ePaperId, "data", "issueId", map);

                if(editionId != null) {

                    // Response wird gebraucht um Abos aufzulisten
                    DownloadWebService downloadWebService2 = new DownloadWebService((WebserviceResponse response2) -> {

                        if(response2 != null && response2.getData() != null) {

                            // The subscriptions are expected under the top-level "data" key of the
                            // second response; the decoder from the outer callback is reused.
                            Map<String, Object> subscriptions = UtilsMap.getMap("data",
                                    json.decode(response2.getData().toString()));

                            if(subscriptions == null) {
                                getLogger().error("Kann kein Unsubcribe durchführen, da das JSON nicht geparst werden konnte: "+response2.getData());
                                return;
                            }

                            // Durch Abos iterieren und Abos mit Issue-Ids == editionId löschen
                            for(int x = 0, len = subscriptions.size(); x < len; x++) {

                                Map<String, Object> subscription = UtilsMap.getMap(String.valueOf(x), subscriptions);
                                Integer id = UtilsMap.getInt("data", "id", subscription);
                                // The subscription's own id is read from data.id, and the issue it
                                // targets is read from data.conditions.id. Only when both are
                                // present and the latter equals editionId is an unsubscribe sent.
                                Integer conditionId = UtilsMap.getInt("data", "conditions", "id", subscription);

                                if(    id != null
                                       && conditionId != null
                                       && conditionId.intValue() == editionId.intValue()) {
                                    // A fresh service with a null callback is created per matching
                                    // subscription, so the outcome of each unsubscribe is not
                                    // evaluated here.
                                    DownloadWebService unSubscribeService = new DownloadWebService(null);
                                    unSubscribeService.unSubscribe(FirebaseHelper.getToken(), String.valueOf(id));
                                }
                            }
                        } else {
                            getLogger().error("Fehler bei searchAndFetch - : ePaperId -> "+ePaperId+", response -> "+response2);
                        }
                    });
                    // The subscription search runs only after a valid issue id was found, and it
                    // is keyed by the current Firebase token.
                    downloadWebService2.searchAndFetch(FirebaseHelper.getToken());

                } else {
                    getLogger().error("Fehler beim Auswerten von editionId: ePaperId -> "+ePaperId+", response.getData() -> "+response.getData());
                }

            } else {
                getLogger().error("Fehler bei fetchList - : ePaperId -> "+ePaperId+", response -> "+response);
            }

        });
        // Starts the chain; every later request is issued from inside the callbacks above.
        downloadWebService.fetchList(String.valueOf(ePaperId));
    }

}
