package de.pelsavia.framework.core.app;

/**
 * Implemented by screens that react to events of their web views, menus and page scripts.
 */
public interface IEventDistributor {

    /**
     * Events carry no data; a receiver learns only which one happened.
     */
    enum Event {
        ContentLoaded,
        InspectCookieState,
        NavigationOpened,
        OverflowTriggered,
        PullToRefreshEnable,
        PullToRefreshDisable
    }

    void triggerEvent(Event event);
}
