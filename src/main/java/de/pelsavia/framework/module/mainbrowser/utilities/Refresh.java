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
     * @param nowAsSeconds
     */
    public boolean start(final MainBrowserMvp.View mainbrowser, PropertiesRepo propertiesRepo, GlobalStateRepo globalStateRepo, long nowAsSeconds) {
        getLogger().debug("start");

        // The refresh runs only when all three sources are present and "mainbrowser.refresh" is
        // on; otherwise it returns false.
        if (null != propertiesRepo &&
                null != mainbrowser &&
                globalStateRepo != null &&
                propertiesRepo.getBool("mainbrowser.refresh")) {
            return workRefresh(mainbrowser, propertiesRepo, globalStateRepo, nowAsSeconds);
        }

        return false;
    }

    /**
     * In dieser Funktion wird ein Reload durchgeführt, sofern das Zeitintervall abgelaufen ist.
     *
     * @param mainbrowser
     * @return
     */
    private boolean workRefresh(final MainBrowserMvp.View mainbrowser, PropertiesRepo propertiesRepo, GlobalStateRepo globalStateRepo, long nowAsSeconds) {
        getLogger().debug("workRefresh");

        // The expire value is multiplied by 1000 while the difference uses nowAsSeconds, so with
        // expire = 60 a reload happens only after more than 60000 units since the last pause time.
        if (nowAsSeconds - globalStateRepo.getLastOnPauseTime() > (propertiesRepo.getInt("mainbrowser.expire")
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
