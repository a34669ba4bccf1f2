package de.pelsavia.framework.utility.ui;

import android.app.Activity;
import android.widget.ImageView;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

public class BadgeChanger {

    private Activity context;
    private int drawableId = 0;

    public BadgeChanger(Activity context) {
        this.context = context;
    }

    /**
     * Holt sich das Badge aus den Drawables und setzt dieses in das entsprechende Layout.
     */
    public void changeBadge() {
        setBadgePerDeviceType();
    }

    /**
     * Holt sich die Drawable-ID aus den drawables-folders
     */
    private void getDrawable() {
        String pack = context.getPackageName();

        // Looking up an empty name finds no resource and yields 0, so the fallback below always
        // picks ic_logo.
        drawableId = context.getResources().getIdentifier("", "drawable", pack);

        if (drawableId == 0) {
            drawableId = context.getResources().getIdentifier("ic_logo", "drawable", pack);
        }
    }

    /**
     * Setzt das Drawable dynamisch in das Layout
     */
    private void setDrawableInLayout() {
        // 0 means no drawable was found; setting it would show nothing.
        if (drawableId == 0) {
            return;
        }

        final ImageView logoView = context.findViewById(R.id.toolbar_logo);
        // Posted to the view so the image is set on the UI thread after the view is attached.
        logoView.post(() -> {
            boolean isOverview = context instanceof OverviewPageBrowserActivity;
            logoView.setImageResource(drawableId);
        });
    }

    private void setBadgePerDeviceType() {
        ImageView view = context.findViewById(R.id.toolbar_logo_small);

        // Layouts without the small logo are silently skipped.
        if (view == null) {
            return;
        }

        view.post(() -> {
            view.setImageDrawable(context.getResources().getDrawable(getDrawableId()));
        });
    }

    private int getDrawableId() {
        boolean isOverview = context instanceof OverviewPageBrowserActivity;
        // Always returns ic_logo; the overview check has no effect on the result.
        return R.drawable.ic_logo;
    }



    /**
     * Speichert die ID des Badges in den globalen Prefs
     * @param ID
     * @return
     */
    public BadgeChanger saveId(int ID) {
        // Stored as a string because the prefs store strings; getId parses it back.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.BADGE_CHANGER_ID, String.valueOf(ID));
        return this;
    }

    /**
     * Holt sich die ID des Badges aus den globalen Prefs
     * @return
     */
    public int getId() {
        try {
            String id = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.BADGE_CHANGER_ID);
            // A missing or non-numeric value yields 0.
            return id == null ? 0 : Integer.parseInt(id);
        }
        catch (NumberFormatException e) {
            Logger.getLogger(this).error(e);
        }

        return 0;
    }
}
