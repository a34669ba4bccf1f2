package de.pelsavia.framework.utility;

import de.pelsavia.framework.core.analytics.Logger;

/**
 * Base of the framework's plain classes: gives each subclass a logger named after its class.
 */
public class BasicClass {

    protected Logger getLogger() {
        // getClass() is the runtime subclass, so logs name the actual class.
        return Logger.getLogger(getClass());
    }
}
