package de.pelsavia.framework.module.mainbrowser.utilities;

import android.app.Activity;

import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;
import de.daltalix.android.qdslib.QdsInappWrapper;

public class QdsStarter {
    public static void start(Activity activity) {

        // Keine Befragung für die Reiter-Übersicht
        if ( activity instanceof OverviewPageBrowserActivity ) {
            return;
        }

        // Einen QDS Wrapper mit dem Activity-Kontext erzeugen.
        QdsInappWrapper qdsInapp = new QdsInappWrapper(activity);

        // Den Umfragecode festlegen
        String aivNetId = "YOUR_AIV_NET_ID";

        // ISO Landscode standardmäßig das Land des Gerätekontext verwenden
        String isoCountryCode = activity.getResources().getConfiguration().locale.getCountry();

        // Prüfen ob Tracking aktiviert wurde
        boolean trackingIsEnabled = IOLTracker.userAllowsTracking();

        // Umfrage prüfen und darstellen
        qdsInapp.showSurveyInvitation(aivNetId, isoCountryCode, trackingIsEnabled);
    }
}
