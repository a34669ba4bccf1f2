// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: a page view, by page
// name, with its page parameters.
package webtrekk.android.sdk.events;

import webtrekk.android.sdk.events.eventParams.PageParameters;

public class PageViewEvent {

    private final String name;
    private PageParameters pageParameters = new PageParameters();

    public PageViewEvent(String name) {
        this.name = name;
    }

    public void setPageParameters(PageParameters pageParameters) {
        this.pageParameters = pageParameters;
    }

    public String getName() {
        return name;
    }

    public PageParameters getPageParameters() {
        return pageParameters;
    }
}
