package de.pelsavia.framework.module.mainbrowser.utilities;

import de.pelsavia.framework.core.app.GlobalStateRepo;
import de.pelsavia.framework.core.config.PropertiesRepo;
import de.pelsavia.framework.module.mainbrowser.MainBrowserMvp;
import de.pelsavia.framework.utility.BasicClass;

/**
 * Innerhalb dieses Moduls wird das Refresh-Verhalten des MainBrowsers beeinflusst.
 * Ist seit dem letzten Pausieren mehr Zeit vergangen als "mainbrowser.expire" Sekunden,
 * wird ein Reload durchgeführt.
 */
public class Refresh extends BasicClass {

    /**
     * Ruft die Funktion für das Auswerten und Ausführen von Refresh auf.
     *
     * @param mainbrowser
     * @param nowInMillis
     */
    public boolean start(final MainBrowserMvp.View mainbrowser, PropertiesRepo propertiesRepo, GlobalStateRepo globalStateRepo, long nowInMillis) {
        getLogger().debug("start");

        // The refresh runs only when all three sources are present and "mainbrowser.refresh" is
        // on; otherwise it returns false.
        if (null != propertiesRepo &&
                null != mainbrowser &&
                globalStateRepo != null &&
                propertiesRepo.getBool("mainbrowser.refresh")) {
            return workRefresh(mainbrowser, propertiesRepo, globalStateRepo, nowInMillis);
        }

        return false;
    }

    /**
     * In dieser Funktion wird ein Reload durchgeführt, sofern das Zeitintervall abgelaufen ist.
     *
     * @param mainbrowser
     * @return
     */
    private boolean workRefresh(final MainBrowserMvp.View mainbrowser, PropertiesRepo propertiesRepo, GlobalStateRepo globalStateRepo, long nowInMillis) {
        getLogger().debug("workRefresh");

        // The expire value is in seconds and multiplied by 1000 to compare with the difference in
        // milliseconds, so with expire = 60 a reload happens after more than 60 seconds since the
        // last pause time.
        if (nowInMillis - globalStateRepo.getLastOnPauseTime() > (propertiesRepo.getInt("mainbrowser.expire")
                * 1000)) {
            getLogger().debug("führe Refresh automatischen Refresh durch.");
            // Reload ohne zu prüfen, welche URL gerade offen ist.
            mainbrowser.reload();
            return true;
        } else {
            getLogger().debug("kein Refresh möglich, da das Zeitintervall noch nicht vorbei ist");
            return false;
        }
    }
}
