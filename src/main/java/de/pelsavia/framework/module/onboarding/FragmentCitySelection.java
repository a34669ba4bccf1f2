/*
 * Lets the user pick a municipality during onboarding and submits it to a webservice. The chosen
 * municipality arrives as LiveData under "key" in the current back stack entry's saved state, and
 * its postcode fills the edit text; tapping the edit text opens the selection list. On resume, the
 * submit button is enabled only when the edit text holds text. A click sends the municipality id,
 * and the response status decides whether the city is saved and the activity finished, an error is
 * shown, or the screen goes back. View changes from the response handler are posted to the main
 * thread and skipped once onDestroy has cleared the binding.
 */
package de.pelsavia.framework.module.onboarding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.models.Municipality;
import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.settings.ProfileActivity;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentCitySelectionBinding;

import java.util.HashMap;
import java.util.Map;

import needle.Needle;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.ActionEvent;
import webtrekk.android.sdk.events.PageViewEvent;
import webtrekk.android.sdk.events.eventParams.EventParameters;
import webtrekk.android.sdk.events.eventParams.PageParameters;

public class FragmentCitySelection extends Fragment {

    private FragmentCitySelectionBinding binding;
    /**
     * Gates onCitySelectButtonClicked; only makeButtonActive and makeButtonInactive change it.
     */
    private boolean isButtonActivated = false;
    /**
     * Set in onViewCreated; its current value supplies the id sent on submit.
     */
    private MutableLiveData<Municipality> liveData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created once per fragment instance rather than per view, so onCreateView
        // returns the same root each time until onDestroy.
        binding = FragmentCitySelectionBinding.inflate(getLayoutInflater());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Clicks arriving while the button is inactive are ignored inside the handler.
        binding.citySelectButtonLayout.setOnClickListener(view -> onCitySelectButtonClicked(view));

        binding.cityEditText.setOnClickListener(view -> {
            Navigation.findNavController(view).navigate(R.id.action_to_city_selection_list);
        });

        trackPage();
        return binding.getRoot();
    }

    private void trackPage() {
        try {
            // Tracks only when hasOptOut returns false. Tracking errors are logged and never stop
            // the screen.
            if (!Webtrekk.getInstance().hasOptOut()) {
                Map<Integer, String> pageParams = new HashMap<>();
                pageParams.put(1, "skapp");
                pageParams.put(2, "login");

                PageParameters loginParams = new PageParameters();
                loginParams.setPageCategory(pageParams);

                PageViewEvent pageView = new PageViewEvent("skapp/login_registrierung_3_ort");
                pageView.setPageParameters(loginParams);
                Webtrekk.getInstance().trackPage(pageView);
            }
        } catch (Exception e) {
            getLogger().error("::trackPage -> " + e.toString());
        }
    }

    // setup observeable to listen for city selection
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observed value lives in the SavedStateHandle of this destination's back stack entry,
        // so any value set there under "key" reaches the observer below.
        liveData = NavHostFragment.findNavController(this)
                .getCurrentBackStackEntry()
                .getSavedStateHandle()
                .getLiveData("key");
        // Bound to the view lifecycle, so the observer is dropped with the view. Only the postcode
        // is shown; the id stays in liveData.
        liveData.observe(getViewLifecycleOwner(), new Observer<Municipality>() {
            @Override
            public void onChanged(Municipality municipality) {
                binding.cityEditText.setText(municipality.postCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button state is recalculated only here, from whether the edit text holds any text.
        if (binding.cityEditText.getText() == null || binding.cityEditText.getText().toString().isEmpty())
            makeButtonInactive();
        else makeButtonActive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks posted to the main thread check for this null before touching views.
        this.binding = null;
    }

    private void makeButtonActive() {
        int mainColor = getResources().getColor(R.color.mainColor);
        isButtonActivated = true;
        binding.citySelectButtonLayout.setBackgroundTintList(ColorStateList.valueOf(mainColor));
    }

    private void makeButtonInactive() {
        int buttonInactive = getResources().getColor(R.color.buttonInactive);
        isButtonActivated = false;
        binding.citySelectButtonLayout.setBackgroundTintList(ColorStateList.valueOf(buttonInactive));
    }

    private void onCitySelectButtonClicked(View view) {

        // While the button is inactive, nothing is sent.
        if(!isButtonActivated)
            return;

        // -1 stands for no municipality chosen, and that value is still sent to the webservice.
        int municipalityId = -1;
        if (liveData.getValue() != null)
            municipalityId = liveData.getValue().id;

        // Clears any earlier error and swaps the button label for the progress indicator until the
        // response arrives.
        resetEditTextError();
        binding.buttonText.setVisibility(View.GONE);
        binding.buttonLoadingProgress.setVisibility(View.VISIBLE);

        // Tracking fires for any id of 0 or below, including the -1 default.
        if (municipalityId <= 0)
            trackActionEvent("postal_code");

        // municipalityId is reassigned above, so the lambda needs this effectively final copy.
        int municipalityIdCopy = municipalityId;

        new FcmsWebservice().call(response -> {
            if (response != null) {

                try {
                    // The response data is parsed as JSON into Response; a parse failure lands in
                    // the catch below, which navigates back.
                    Response res = new Gson().fromJson(response.getData().toString(), Response.class);

                    // The label returns and the progress indicator hides whatever the status is.
                    Needle.onMainThread()
                          .execute(()->
                    {
                        if (binding == null) return;
                        binding.buttonText.setVisibility(View.VISIBLE);
                        binding.buttonLoadingProgress.setVisibility(View.GONE);
                    });

                    switch (res.status) {
                        case 1:
                            getLogger().debug("::setMunicipalityId -> response status: 1");
                            boolean fromProfileActivity = getActivity().getIntent()
                                    .getExtras().getBoolean("from_profile_activity_key",
                                            false);

                            // The stored city id is compared as a string with the requested id:
                            // stored "42" against 42 matches, so nothing is saved. Otherwise the
                            // response's id, name and special URL are stored.
                            if (!UserCityListEntryData.exists()
                                    || !UserCityListEntryData.get().id.equals(String.valueOf(municipalityIdCopy))) {
                                // When the screen was opened from the profile flow, a changed city
                                // tells ProfileActivity to rebuild its menu.
                                if (fromProfileActivity)
                                    ProfileActivity.shouldRecreateMenu = true;

                                UserCityListEntryData.save(res.data.id, res.data.name, res.data.specialUrl);
                            }

                            // Outside the profile flow, the next activity is started with this
                            // fragment's arguments, or with an empty bundle when there are none.
                            if (!fromProfileActivity) {
                                final Bundle emptyBundle = new Bundle();
                                final Bundle bundle = this.getArguments() != null ? this.getArguments() : emptyBundle;

                                BaseActivity.startActivity(this.getContext(), 2026, 2000, bundle);
                            }

                            // Both flows close this activity afterwards.
                            getActivity().finish();
                            break;

                        case 0:
                            getLogger().debug("::setMunicipalityId -> response status: 0");
                            Needle.onMainThread()
                                    .execute(() ->
                            {
                                if (binding == null) return;
                                setEditTextError();
                                StringBuilder builder = new StringBuilder();
                                setEditTextError();
                                // Checks issues for emptiness or absence but adds messages; the
                                // text is sent through HtmlCompat to drop markup.
                                if (res.issues != null && !res.issues.isEmpty() && res.messages != null) {
                                    // Each message goes on its own line before the markup is
                                    // stripped.
                                    res.messages.forEach(message -> {
                                        builder.append(message);
                                        builder.append("\n");
                                    });
                                } else {
                                    // Without issues or messages, a generic loading error is
                                    // shown.
                                    builder.append(getResources().getString(R.string.loading_error));
                                }
                                binding.errorTextView.setText(HtmlCompat.fromHtml(builder.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString());
                            });
                            break;

                        default:
                            // Any other status returns to the previous screen.
                            Needle.onMainThread().execute(()->
                                    FragmentCitySelection.super.requireActivity().onBackPressed()
                            );
                    }
                } catch (Exception e) {
                    getLogger().error("::setMunicipalityId -> " + e.toString());
                    Needle.onMainThread().execute(()->
                            FragmentCitySelection.super.requireActivity().onBackPressed()
                    );
                }
            } else {
                // A null response also navigates back.
                getLogger().error("::setMunicipalityId -> response is null");
                Needle.onMainThread().execute(()->
                        FragmentCitySelection.super.requireActivity().onBackPressed()
                );
            }
        }, "customer", "setMunicipalityId", String.valueOf(0), getMunicipalityParams(municipalityId));
    }

    /**
     * Sends an action event carrying the given element name unless the user has opted out;
     * tracking errors are only logged.
     */
    private void trackActionEvent(String element) {
        try {
            if (!Webtrekk.getInstance().hasOptOut()) {
                Map<Integer, String> actionParams = new HashMap<>();
                actionParams.put(11, "registration\t");
                actionParams.put(12, "native");
                actionParams.put(13, element);

                EventParameters inputActionParams = new EventParameters();
                inputActionParams.setCustomParameters(actionParams);

                ActionEvent inputAction = new ActionEvent("skapp~native~tabbar~input");
                inputAction.setEventParameters(inputActionParams);
                Webtrekk.getInstance().trackAction(inputAction);
            }
        } catch (Exception e) {
            getLogger().error("::trackActionEvent -> " + e.toString());
        }
    }

    /**
     * Shows the error text and switches the field to the error background; resetEditTextError
     * reverses both.
     */
    private void setEditTextError() {
        binding.errorTextView.setVisibility(View.VISIBLE);
        Drawable background = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background_error);
        binding.cityEditField.setBackground(background);
    }

    private void resetEditTextError() {
        binding.errorTextView.setVisibility(View.GONE);
        Drawable background = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background);
        binding.cityEditField.setBackground(background);
    }

    private Map<String,Object> getMunicipalityParams(int municipalityId) {
        final Map<String,Object> params = new HashMap<>();

        // The id is the only parameter of the request and is stored under "municipalityId" through
        // UtilsMap.
        UtilsMap.setParam("municipalityId", municipalityId, params);

        return params;
    }

    private Logger getLogger(){
        return Logger.getLogger(this);
    }
}
