package de.pelsavia.framework.module.session;

import java.util.Map;

/**
 * Answers of SessionWebService; they arrive on a worker thread.
 */
public interface ISessionCallback {

    void loggedIn();

    void loggedOut();

    /**
     * message is text for the user; a failed logout reports here too.
     */
    void loginError(String message);

    /**
     * @param data the decoded session answer (the customer under data.customer.data), null when
     *             the back end could not be reached
     */
    void fetched(Map data);
}
