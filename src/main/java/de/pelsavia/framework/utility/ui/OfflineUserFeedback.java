/*
 * Passes the offline feedback string with a short toast duration to SystemInterface.showToast, and
 * does nothing when the context is null.
 */
package de.pelsavia.framework.utility.ui;

import android.content.Context;
import android.widget.Toast;

import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.webapp.ka.news.R;

public class OfflineUserFeedback {

    public static void show(Context context) {
        // The context is needed both to read the string resource and for the toast call.
        if (context == null) {
            return;
        }

        SystemInterface.showToast(context, context.getResources().getString(R.string.feedback_user_offline), Toast.LENGTH_SHORT);
    }
}
