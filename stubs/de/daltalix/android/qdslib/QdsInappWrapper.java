// Stand-in for the QDS in-app survey SDK, which no registry serves: asks for a survey invitation
// for the app's survey code and country. Whether a survey runs is the survey service's answer, which
// can't be had (no outside host is called), so no invitation is ever shown.
package de.daltalix.android.qdslib;

import android.app.Activity;

public class QdsInappWrapper {

    private final Activity activity;

    public QdsInappWrapper(Activity activity) {
        this.activity = activity;
    }

    public void showSurveyInvitation(String aivNetId, String isoCountryCode, boolean trackingEnabled) {
        // Without tracking consent no survey is asked for; with it, the survey service would decide,
        // and there is none to ask.
    }
}
