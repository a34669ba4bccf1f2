package de.pelsavia.framework.module.push.epaperupdate;

import com.google.common.collect.ImmutableMap;

import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import org.json.JSONObject;

/**
 * Whether this device's user wants stored issues updated, as the back end keeps it for the FCM
 * token. Blocking.
 */
public class EpaperUpdateState extends BasicClass {

    /**
     * @return the state (data.userState); false without an answer, so nothing is changed unasked
     */
    public boolean getUserState() {
        // No callback: the answer is read from the return value. ImmutableMap.of throws for a null
        // token.
        JSONObject answer = new FcmsWebservice().callBlocking(null, "epaperupdate", "getUserState", "0",
                ImmutableMap.of("os", "android", "token", FirebaseHelper.getToken()));
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        // A missing answer, a missing "data" or a missing "userState" all give false.
        return data != null && data.optBoolean("userState", false);
    }
}
