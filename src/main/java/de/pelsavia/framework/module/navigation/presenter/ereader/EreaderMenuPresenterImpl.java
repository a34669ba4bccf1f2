/*
 * Runs the reader's side-menu entries by calling the IEreaderView method that the action value
 * names. The first switch handles actions that report back in the entry itself; these return and
 * leave the menu open. Every other value hides the sideways menu and then goes through the second
 * switch. A null reader or a null value is logged and ignored.
 */
package de.pelsavia.framework.module.navigation.presenter.ereader;

import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.general.MenuPresenter;
import de.pelsavia.framework.module.navigation.view.ereader.EreaderMenuViewImpl;
import de.pelsavia.framework.module.navigation.view.ereader.IEreaderView;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;

/**
 * Presenter of the reader's side menu: an entry's action value names the reader method it runs
 * (IEreaderView), e.g. "showIndex" or "startFullPdfDownload".
 */
public class EreaderMenuPresenterImpl extends MenuPresenter {

    /**
     * May be null; triggerAction checks it before every call.
     */
    private final IEreaderView ereader;

    public EreaderMenuPresenterImpl(IEreaderView ereader, EreaderMenuViewImpl view) {
        super(view);
        this.ereader = ereader;
    }

    @Override
    public void triggerAction(BaseListEntry entry, String actionValue) {
        getLogger().debug("triggerAction(" + entry + ", " + actionValue + ")");
        // A switch on a null String throws a NullPointerException, so both nulls are rejected here
        // first.
        if (ereader == null || actionValue == null) {
            getLogger().error("triggerAction: ereader -> " + ereader + ", action -> " + actionValue);
            return;
        }
        switch (actionValue) {
            // The switch and the download show their result in the entry, so the menu stays open.
            case "enableInteractiveLayer":
                ereader.enableInteractiveLayer();
                return;
            case "disableInteractiveLayer":
                ereader.disableInteractiveLayer();
                return;
            case "startFullPdfDownload":
                // The download reports its progress through the entry's progress bar. Any other
                // entry type is logged as a panic, and the menu stays open.
                if (entry instanceof ProgressListEntry) {
                    ereader.startFullPdfDownload((ProgressListEntry) entry);
                } else {
                    getLogger().panic("startFullPdfDownload braucht einen ProgressListEntry: " + entry);
                }
                return;
            default:
                break;
        }
        // Reached only for values the first switch did not take. The menu is hidden even for an
        // unknown value, which is then logged below.
        hide(MenuType.menuSideways);
        switch (actionValue) {
            case "showIndex":
                ereader.showIndex();
                break;
            case "showSlider":
                ereader.showSlider();
                break;
            case "reloadPdfPage":
                ereader.reloadPdfPage();
                break;
            case "search":
                ereader.search();
                break;
            case "goToBookmarks":
                ereader.goToBookmarks();
                break;
            case "goToOfflineLib":
                ereader.goToOfflineLib();
                break;
            case "close":
                ereader.close();
                break;
            default:
                // An unknown value is logged only after the menu has already closed.
                getLogger().panic("Die Aktion '" + actionValue + "' gibt es im Ereader-Menü nicht.");
                break;
        }
    }
}
