package de.pelsavia.framework.utility.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.webapp.ka.news.R;

/**
 * @input view Controller sollte Nullable sein
 * @process Kümmert sich um sämtliche Dinge in der Überarbeitung des Designs
 */
@SuppressWarnings("all")
public class UiHelperClass extends BasicClass {


    /**
     * Eine View "verschwinden" lassen
     *
     * @param views
     */
    public void hide(View... views) {
        for (View v : views) {
            if (v == null) {
                continue;
            }

            // Every view gets its own posted task, so visibility changes run on the main thread
            // even when called from a background thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                v.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the view's space in the layout, unlike goneView.
                v.startAnimation(AnimationUtils.loadAnimation(v.getContext(),
                        R.anim.slide_out_to_bottom_menu));
            });
        }
    }


    public void hideWithoutAnimation(View... views) {
        for (View v : views) {
            if (v == null) {
                continue;
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                v.setVisibility(View.INVISIBLE);
            });
        }
    }

    /**
     * Eine View "erscheinen" lassen
     *
     * @param views
     */
    public void showView(View... views) {
        for (View v : views) {
            if (v == null) {
                continue;
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(AnimationUtils.loadAnimation(v.getContext(),
                        R.anim.slide_in_from_bottom_menu));
            });
        }
    }

    /**
     * Eine View ohne Animation "erscheinen" lassen
     *
     * @param views
     */
    public void showViewWithoutAnimation(View... views) {
        for (View v : views) {
            if (v == null) {
                continue;
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                v.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * View unsichtbar machen und nicht anzeigen
     * Im Gegensatz zu hide()
     * @param view
     */
    public void goneView(View view) {
        if (view == null) {
            return;
        }

        // GONE removes the view from layout, so surrounding views move into its space.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.setVisibility(View.GONE);
        });
    }

    /**
     * @param visible, Sichtbar oder nicht?
     * @param view
     */
    public void setVisible(boolean visible, View... view) {
        // Showing animates in, but hiding uses GONE without animation, so the two directions are
        // not symmetric.
        for (View v : view) {
            if (visible) {
                showView(v);
            } else {
                goneView(v);
            }
        }
    }


    /**
     * @param view      , auf der die Width und Height gesetzt werden soll
     * @param width     , -1 wenn es keine Änderung geben soll
     * @param height    , -1 wenn es keine Änderung geben soll
     * @process Setzt bei einem Smartphone die Höhe und Breite
     */
    public void setWidthAndHeight(View view, int width, int height) {
        if (view == null) {
            getLogger().error("View ist null");
            return;
        }



        // -1 is the sentinel for leaving that dimension unchanged.
        boolean isWidth = width != -1;
        boolean isHeight = height != -1;

        // Only phones are resized; on other devices the call does nothing.
        if (Device.getInstance().isPhone()) {
            if (isHeight) {
                // Bei einem Telefon wird immer die Höhe gesetzt, egal wie die
                // Ausrichtung ist
                view.getLayoutParams().height = height;
            }

            if (isWidth) {
                view.getLayoutParams().width = width;
            }
        }
    }


    /**
     * @param act, die Parent-Activity, auf der die Orientation gesetzt wird
     *                 Es wird auf die Inhalte von act = Intent eingegangen
     *                 Parameter lassen. Daher sollte eine Intent nicht immer manipuliert werden,
     *                 sondern hier auf Bool Abfragen geprüft werden
     *                 Beispiel: ForcedOrientaion
     */
    public void setOrientation(Activity act) {
        if (act == null) {
            getLogger().panic("Fehler beim Setzen des Orientation-Modus: act parent == null");
            return;
        }

        // Both branches only log, so the orientation itself is never changed.
        boolean isForcedOrientation = getForcedOrientation(act.getIntent());

        if (isForcedOrientation) {
            getLogger().debug("Es wird die System-Default-Ausrichtung genommen");
            return;
        }

        getLogger().debug("Es wird die Syste-Default-Ausrichtung - Block 2 - genommen");
    }


    /**
     * Legt fest ob eine Activity, selbst wenn die Ausrichtung explizit mit der LandscapeOrientation festgelegt wurde
     * trotzdem die Einstellung des Geräts / System für die Ausrichtung benutzen will
     * @param intent
     * @param isForceIt
     */
    public void forceUnspecifiedOrientation(Intent intent, boolean isForceIt) {
        if (intent == null) {
            getLogger().error("Konnte die Ausrichtung nicht auf dem Intent setzen");
            return;
        }
        
        // The key spelling must match getForcedOrientation exactly, or the flag reads as false.
        intent.putExtra("forcedOrientaion", isForceIt);
    }

    /**
     * Liest die forcedOrientaion aus dem übergebenen Intent aus
     * @param intent
     * @return
     */
    public boolean getForcedOrientation(Intent intent) {
        if (intent == null) {
            getLogger().error("Konnte die gewünschte Ausrichtung nicht auslesen.");
            return false;
        }

        // false = Standard-Ausrichtung
        return intent.getBooleanExtra("forcedOrientaion", false);
    }

    /**
     * Setzt auf einer View den requestLayout nach einer GlobalLayoutEvent
     *
     * @param view
     */
    public void requestLayoutOnGlobalLayoutEvent(View view) {
        requestLayoutOnGlobalLayoutEvent(view, 0);
    }

    /**
     * Setzt auf einer View den requestLayout nach einer GlobalLayoutEvent mit einem Delay-Parameter
     * in Millisekunden
     *
     * @param view
     * @param delay
     */
    public void requestLayoutOnGlobalLayoutEvent(View view, int delay) {
        requestLayoutOnGlobalLayoutEvent(view, () -> view.requestLayout(), delay);
    }

    /**
     * Setzt auf einer View den requestLayout nach einer GlobalLayoutEvent mit einem Delay-Parameter
     * in Millisekunden. Diese Methode hat noch einen Runable Parameter. Dieser wird ausgeführt, wenn
     * der GlobalLayout zu Ende ist.
     *
     * @param view
     * @param delay
     * @param r
     */
    public void requestLayoutOnGlobalLayoutEvent(final View view, final Runnable r, final int delay) {
        if (view == null || r == null) {
            Logger.getLogger(UiHelperClass.class).error("Fehler beim Adden eines requestLayoutOnGlobalLayoutEventDelayed: view --> " + view);
            return;
        }
        // The listener removes itself after the first layout pass, so r runs once per call.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.postDelayed(r, delay);
                // Before API 16 only the older removal method exists.
                boolean beforeApi16 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
                if (beforeApi16) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    /**
     * Löscht alle Child-Views auf parent
     *
     * @param parent
     */
    public void removeViews(ViewGroup parent) {
        if (parent == null) {
            Logger.getLogger(UiHelperClass.class).error("Fehler beim Removen der Childs: parent == null");
            return;
        }

        // Über post() auf dem UI-Thread ausführen
        parent.post(() -> parent.removeAllViews());
    }


    /**
     * Setzt einen benutzerdefinierten Font
     */
    public void setCustomFont(TextView view, Typeface font) {
        if (view == null || font == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            view.setTypeface(font);
        });
    }

    public void setColorOnProgressbarCircle(ProgressBar progress, String colorCode) {
        if (progress == null) {
            return;
        }

        // Throws IllegalArgumentException for an unparsable code and NullPointerException for
        // null.
        int color = Color.parseColor(colorCode);
        // This tints the shared indeterminate drawable without mutate, which can affect other
        // progress bars using it.
        progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


    /**
     * @param view
     * @param color
     * @process Färbt die Summary in den Einstellungen neu ein,
     * normalerweise rot
     */
    public void setColorOnPreferenceSummary(Preference view, int color) {
        if (view == null) {
            return;
        }

        CharSequence summary = getSpannable(view.getSummary(), color);

        // Null title or summary stays untouched.
        if (summary != null) {
            view.setSummary(summary);
        }
    }

    /**
     * @param view
     * @param color
     * @process Färbt den Titel in den Einstellungen neu ein,
     * normalerweise rot
     */
    public void setColorOnPreferenceTitle(Preference view, int color) {
        if (view == null) {
            return;
        }

        CharSequence title = getSpannable(view.getTitle(), color);

        if (title != null) {
            view.setTitle(title);
        }
    }

    private CharSequence getSpannable(CharSequence view, int color) {
        if (view == null) {
            return null;
        }

        CharSequence summary = view;
        Spannable outSummary = new SpannableString(summary);
        // Spans the whole text, e.g. length 5 colors indices 0 to 5.
        outSummary.setSpan(new ForegroundColorSpan(color), 0, outSummary.length(), 0);

        return outSummary;
    }


    /**
     * @param drawable
     * @param color
     */
    public void setColorOnDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }

        // mutate keeps the tint from spreading to other users of the same drawable state.
        Drawable d = drawable.mutate(); // Wichtig um eine Kopie zu bekommen
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Baut einen AlertDialog
     *
     * @param ctx
     * @param styleResId
     */
    public AlertDialog.Builder getAlertDialogBuilder(Context ctx, Integer styleResId) {
        if (ctx == null) {
            return null;
        }

        AlertDialog.Builder bld = null;
        // Null style uses the context's default dialog theme.
        if (styleResId == null) {
            bld = new AlertDialog.Builder(ctx);
        } else {
            bld = new AlertDialog.Builder(ctx, styleResId);
        }

        return bld;
    }

    /**
     * Setzt einen neuen Text auf einem TextView
     *
     * @param view
     * @param msg
     */
    public void setTextOnTextView(TextView view, String msg) {
        if (view == null || msg == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            view.setText(msg);
        });
    }

    /**
     * Gibt eine Farbe passen zur System-Version aus
     * @param colorId
     * @return
     */
    public int getColor(Context ctx, int colorId) {
        // From API 23 the theme-aware overload is used; the older one is deprecated.
        if (new BuildInfo().getAndroidVersion() >= Build.VERSION_CODES.M) {
            return ctx.getResources().getColor(colorId, null);
        }
        else {
            return ctx.getResources().getColor(colorId);
        }
    }


    public void bringViewToFront(View v) {
        if (v == null) {
            return;
        }

        // bringToFront changes child order in the parent, so it is posted to run on the view's UI
        // thread.
        v.post(() -> v.bringToFront());
    }


    /**
     * Ändert auf dem UI Thread einen Button
     * @param b
     * @param text
     */
    public void setButtonTitle(Button b, String text) {
        if (b == null || text == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            b.setText(text);
        });
    }

    /**
     * Setzt die LayoutParams
     */
    public void setLayoutParams(View v, ViewGroup.LayoutParams params) {
        // No null check here, unlike the other helpers: a null view throws.
        v.setLayoutParams(params);
    }


}
