// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: an action (click or
// input), by name, with its event parameters.
package webtrekk.android.sdk.events;

import webtrekk.android.sdk.events.eventParams.EventParameters;

public class ActionEvent {

    private final String name;
    private EventParameters eventParameters = new EventParameters();

    public ActionEvent(String name) {
        this.name = name;
    }

    public void setEventParameters(EventParameters eventParameters) {
        this.eventParameters = eventParameters;
    }

    public String getName() {
        return name;
    }

    public EventParameters getEventParameters() {
        return eventParameters;
    }
}
