/*
 * Hosts the onboarding navigation graph and reads two launch flags: one opens city selection
 * straight away, the other marks a visit from the profile screen, which shows a toolbar with its
 * own title and changes what back does on city selection. Back handling is chosen by the current
 * destination.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;

import needle.Needle;

public class OnboardingActivity extends BaseActivity {

    public static final String SET_USER_CITY_KEY = "set_user_city_key";
    public static final String FROM_PROFILE_ACTIVITY_KEY = "from_profile_activity_key";

    private NavController navController;

    private boolean fromProfileActivity = false;
    private boolean setUserCity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        final NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        navController = navHostFragment.getNavController();

        // Both flags stay false when the activity is started without extras.
        if ((getIntent().getExtras() != null)) {
            setUserCity = getIntent().getExtras().getBoolean(SET_USER_CITY_KEY, false);
            fromProfileActivity = getIntent().getExtras().getBoolean(FROM_PROFILE_ACTIVITY_KEY, false);
        }

        if(fromProfileActivity) {
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

            setTitle(getResources().getString(R.string.profile_activity_change_my_place));
            initToolbar();
        }

        if (setUserCity) {
            // With the flag set, this navigation runs on every onCreate, on top of the graph's
            // start destination.
            navController.navigate(R.id.action_to_city_selection);
        }
    }

    @Override
    public void goBack() {
        final NavDestination currentDestination = navController.getCurrentDestination();

        // From the city list, back only pops one step and returns.
        if (currentDestination.getId() == R.id.fragment_city_selection_list) {
            navController.popBackStack();
            return;
        } else if (currentDestination.getId() == R.id.fragment_login) {
            finishAndRemoveTask();
        } else if (currentDestination.getId() == R.id.fragment_city_selection) {
            // Opened from the profile, leaving city selection just closes the activity with no
            // logout call.
            if(fromProfileActivity) {
                finish();
                return;
            }

            // The logout reply is ignored; its callback only navigates to the cancel action,
            // posted to the main thread.
            final FcmsWebservice webService = new FcmsWebservice();
            webService.call(response -> Needle.onMainThread().execute(() -> navController.navigate(R.id.action_cancel)), "customer", "logout", String.valueOf(0), new HashMap<>());
        }

        navController.navigate(R.id.action_cancel);
    }
}
