/*
 * Owns the sliding login layer placed over the activity's root view and runs the session checks
 * around it. initUI must run first: it inflates the wrapper, adds it to rootView and keeps the
 * content container that screens draw into, and later methods use these views without null checks.
 * show() slides the layer in with the wait overlay on and fetches the session, and LoginOpenCheck
 * then picks LoggedInScreen or LoggedOutScreen. hide() slides the layer out, starts a status-only
 * check and clears the content once the animation ends. isShown lets back presses and navigation
 * events close the layer only while it is open, and informAboutLogState forwards login changes to
 * an optional callback.
 */
package de.pelsavia.framework.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.session.ISessionCallback;
import de.pelsavia.framework.module.session.SessionWebService;
import de.pelsavia.framework.module.settings.ProfileActivity;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.ui.OfflineUserFeedback;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.Map;

public class LoginLayerHandler extends BasicClass {

    /**
     * Serves as context, as the UI thread for runOnUiThread and as the starting point for
     * ProfileActivity.
     */
    private Activity activity;
    /**
     * Optional; when it is null, login state changes are only logged.
     */
    private ICallback loginCallback;
    private ViewGroup rootView;
    private ViewGroup layoutWrapper;
    private ViewGroup loginContent;
    /**
     * Set true when the slide-in starts, and set false only after hide's delay has run out.
     */
    private boolean isShown = false;

    public LoginLayerHandler(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void initUI() {

        // The wrapper is inflated without a parent, so its layout params are set by hand to fill
        // the root view.
        layoutWrapper = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.login_wrapper, null);
        loginContent = layoutWrapper.findViewById(R.id.login_content);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutWrapper.setLayoutParams(rp);
        // An attached click listener makes the wrapper consume taps, so they do not reach the
        // views underneath it.
        layoutWrapper.setOnClickListener(v -> {
            //ignore Clicks on wrapper
        });
        rootView.addView(layoutWrapper);
    }


    public void hide() {
        activity.runOnUiThread(() -> {
            togglePleaseWait(false);
            Animation slideUp = AnimationUtils.loadAnimation(activity, R.anim.login_screen_anim_slide_up_to_top);
            layoutWrapper.startAnimation(slideUp);
            ViewGroup content = layoutWrapper.findViewById(R.id.login_content);
            // The delay equals the slide-up duration, so the content is removed only after the
            // animation has finished.
            int slideToTopDuration = activity.getResources().getInteger(R.integer.login_animation_duration); //slide to top animation duration
            // This runs a status-only fetch: the callback learns the login state, but no status
            // screen is built.
            checkLoginState(); // check login state
            layoutWrapper.postDelayed(() -> {
                content.removeAllViews(); //remove native login content
                // Until this point isShown is still true, so toggleLogin during the slide-out
                // calls hide again.
                isShown = false;
                // A hidden view that still holds its animation goes on taking taps.
                layoutWrapper.clearAnimation();
                layoutWrapper.setVisibility(View.GONE);
            }, slideToTopDuration);
        });
    }

    public void show() {
        activity.runOnUiThread(() -> {
            showSlideIn();
            // The overlay covers the layer while the session fetch below is pending.
            togglePleaseWait(true);
        });
        // The fetch result goes to LoginOpenCheck, which builds the logged-in or logged-out screen
        // inside loginContent.
        new ThreadFactory().trigger(() -> new SessionWebService(new LoginOpenCheck(activity, this)).fetch());
    }

    /**
     * Unlike show(), this only reacts to the fetch result. A logged-in user opens ProfileActivity
     * without a transition animation; otherwise the callback is told the user is logged out and
     * the layer opens.
     */
    public void fetchLoginStatus() {
        new SessionWebService(new ISessionCallback() {
            @Override
            public void loggedIn() {
                // do nothing
            }

            @Override
            public void loggedOut() {
                // do nothing
            }

            @Override
            public void loginError(String message) {
                // do nothing
            }

            @Override
            public void fetched(Map data) {
                if (LoginOpenCheck.isLoggedIn(data)) {
                    Intent intent = new Intent(getContext(), ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivityForResult(intent, 2024);
                } else {
                    informAboutLogState(false);
                    show();
                }
            }
        }).fetch();
    }

    private void showSlideIn() {
        // show animation
        Poster.post(() -> {
            layoutWrapper.setVisibility(View.VISIBLE);
            // Bringing the wrapper to the front keeps it above root children that were added after
            // initUI.
            rootView.bringChildToFront(layoutWrapper);
            Animation slideIn = AnimationUtils.loadAnimation(this.activity, R.anim.login_screen_anim_slide_in_from_top);
            this.layoutWrapper.startAnimation(slideIn);
            isShown = true;
            adjustArrowSize();
            // If the header still shows the login title, adjustHeader also starts another session
            // fetch.
            adjustHeader(activity.getResources().getString(R.string.login_userdata));
        });

    }

    private void adjustArrowSize() {
        ImageView arrow = layoutWrapper.findViewById(R.id.login_header_arrow);
        // The tint color is read from a color resource as a string and multiplied over the arrow
        // image.
        arrow.setColorFilter(Color.parseColor(arrow.getResources().getString(R.color.login_header_arrow_back)), PorterDuff.Mode.MULTIPLY);
    }

    public void doLogout() {
        // LoginOpenCheck handles the outcome: a logout hides the layer, shows a toast and reports
        // the logged-out state, while an error only clears the overlay.
        new ThreadFactory().trigger(
                () -> new SessionWebService(new LoginOpenCheck(activity, this)).logout());
    }

    protected void removeContent() {
        activity.runOnUiThread(() -> {
            // The container is hidden while its children are removed and then shown again empty
            // for the next screen.
            loginContent.setVisibility(View.INVISIBLE);
            loginContent.removeAllViews();
            loginContent.setVisibility(View.VISIBLE);
        });
    }

    protected void adjustArrowAndText(boolean show) {
        ImageView arrow = layoutWrapper.findViewById(R.id.login_header_arrow);
        TextView headerText = layoutWrapper.findViewById(R.id.login_header_text_back);
        // Passing true changes nothing: the arrow and text are not made visible again here.
        if (!show) {
            arrow.setVisibility(View.INVISIBLE);
            headerText.setVisibility(View.INVISIBLE);
            headerText.setText("");
        }
    }

    protected void adjustHeader(String newHeader) {
        TextView headerText = layoutWrapper.findViewById(R.id.login_header_text_back);
        // Going from the login title to the userdata title triggers a session fetch, so the status
        // screen is rebuilt; for example, a header reading the login string followed by a call
        // with login_userdata starts the fetch.
        if (headerText.getText().equals(activity.getString(R.string.login)) && newHeader.equals(activity.getString(R.string.login_userdata))) {
            new ThreadFactory().trigger(() -> new SessionWebService(new LoginOpenCheck(activity, this)).fetch());
        }
        headerText.setText("");
        headerText.setText(newHeader);
    }

    protected void togglePleaseWait(boolean activate) {
        Poster.post(() -> {
            UiHelperClass uhc = new UiHelperClass();
            if (activate) {
                uhc.setColorOnProgressbarCircle((ProgressBar) layoutWrapper.findViewById(R.id.pleaseWait_progress), getContext().getString(R.color.mainColor));
                uhc.showViewWithoutAnimation(layoutWrapper.findViewById(R.id.pleaseWait));
                uhc.bringViewToFront(layoutWrapper.findViewById(R.id.pleaseWait));
            } else {
                uhc.hideWithoutAnimation(layoutWrapper.findViewById(R.id.pleaseWait));
            }

        });
    }

    /**
     * Returns true only when an open layer is being hidden, so the caller can treat the action as
     * handled.
     */
    public boolean toggleLogin() {
        if (isShown) {
            hide();
            return true;
        }
        return false;
    }

    public void onLoginLayerEvent(IEventDistributor.Event event) {
        // Events have no effect while the layer is closed.
        if (!isShown) return;
        if (event == IEventDistributor.Event.NavigationOpened
                || event == IEventDistributor.Event.OverflowTriggered) {
            hide();
        }
    }


    /**
     * Only type "view" with name "loginlayer", both matched without case, returns true. An empty
     * name returns false with an error log, any other name returns false silently, and any other
     * type returns false with an error log. With the offline cache on, the layer is hidden;
     * otherwise it opens when the device is online and shows offline feedback when it is not.
     */
    public boolean loadContent(String type, String name) {
        if ("view".equalsIgnoreCase(type)) {
            if (name.isEmpty()) {
                getLogger().error("Das angegebene Value ist leer");
                return false;
            }
            if ("loginlayer".equalsIgnoreCase(name)) {
                if (GlobalState.getInstance().useOfflineCache()) {
                    hide();
                } else {
                    //show "no internet dialog"
                    if (!GlobalState.getInstance().isOnline()) {
                        OfflineUserFeedback.show(getContext());
                    } else {
                        show();
                    }
                }
                return true;
            }
        } else {
            getLogger().error("Der Type '" + type + "' wird nicht unterstützt");
            return false;
        }
        return false;
    }

    public void informAboutLogState(boolean logged) {
        if (loginCallback == null) {
            getLogger().debug("Kein Login-Callback registriert.");
            return;
        }
        loginCallback.notify(logged);
    }

    protected Context getContext() {
        return this.activity;
    }

    public ViewGroup getLoginContent() {
        return this.loginContent;
    }

    public void setLoginCallback(ICallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void checkLoginState() {
        // The true flag makes LoginOpenCheck report the state without showing a screen.
        new ThreadFactory().trigger(() -> new SessionWebService(new LoginOpenCheck(activity, this, true)).fetch());
    }
}
