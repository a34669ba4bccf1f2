package de.pelsavia.framework.module.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.pelsavia.framework.module.externalbrowser.ExternalBrowserActivity;
import de.pelsavia.framework.module.startup.StartUpActivity;

/**
 * Builds the intent a tapped breaking-news notification opens, with the extras the app reads from
 * it: "pushId" (counted as opened), "pushedUrl" (the article) and "type".
 */
public class PushBreakingNewsIntentBuilder {

    /** Value of "pushServices.openBreakingNewsIn" that opens the article in the external browser. */
    public static final String EXTERNAL_BROWSER = "externalBrowser";

    /**
     * One bundle per builder: calling an add method twice keeps only the last value.
     */
    private final Bundle extras = new Bundle();

    public PushBreakingNewsIntentBuilder addPushId(String pushId) {
        extras.putString("pushId", pushId);
        return this;
    }

    public PushBreakingNewsIntentBuilder addShortUrl(String url) {
        extras.putString("pushedUrl", url);
        return this;
    }

    public PushBreakingNewsIntentBuilder addType(String type) {
        extras.putString("type", type);
        return this;
    }

    /**
     * @param target the configured screen: EXTERNAL_BROWSER, else the main browser, reached through
     *               the start screen (which hands the extras on)
     */
    public Intent build(Context context, String target) {
        // Any other target, null included, opens the start screen; equals on the constant makes
        // null harmless.
        Class<?> activity = EXTERNAL_BROWSER.equals(target) ? ExternalBrowserActivity.class : StartUpActivity.class;
        Intent intent = new Intent(context, activity);
        intent.putExtras(extras);
        // Needed when the context is not an activity (e.g. a service building a notification),
        // since Android refuses to start an activity from such a context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
