// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: the JavaScript bridge
// the app adds to its external browser so web pages can track through the app's Webtrekk instance.
// Which calls the pages make is not known from the app, so it offers none; it only holds the instance.
package webtrekk.android.sdk;

public class WebtrekkWebInterface {

    private final Webtrekk webtrekk;

    public WebtrekkWebInterface(Webtrekk webtrekk) {
        this.webtrekk = webtrekk;
    }
}
