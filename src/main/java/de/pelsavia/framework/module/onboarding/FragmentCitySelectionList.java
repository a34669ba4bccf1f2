/*
 * Shows a searchable list of municipalities and returns the one the user taps to the previous
 * screen. The view binding is inflated in onCreate and released in onDestroy. onCreateView wires
 * the adapter, the cancel button and a TextWatcher that refilters the municipality list from
 * FcmsConfig on every keystroke, and onViewCreated focuses the search field and opens the
 * keyboard. A selection is written into the previous back-stack entry's SavedStateHandle, then the
 * list is popped, so the earlier screen finds the result when it is shown again. Searches with no
 * match are reported through the Webtrekk SDK.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.core.config.models.Municipality;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentCitySelectionListBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.ActionEvent;
import webtrekk.android.sdk.events.eventParams.EventParameters;

public class FragmentCitySelectionList extends Fragment {

    /**
     * Created in onCreate rather than onCreateView, so every onCreateView call before onDestroy
     * returns the root of this same binding.
     */
    private FragmentCitySelectionListBinding binding;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentCitySelectionListBinding.inflate(getLayoutInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A one-element array gives the TextWatcher below a final reference through which it
        // replaces the adapter's list.
        final CitySelectionAdapter[] adapter = new CitySelectionAdapter[1];
        // Starts empty, so rows appear only once the search text has at least three characters.
        adapter[0] = new CitySelectionAdapter(new ArrayList<>(), municipality -> {
            // hand the selected municipality back to the previous screen
            NavController navController = NavHostFragment.findNavController(FragmentCitySelectionList.this);
            NavBackStackEntry backStackEntry = navController.getPreviousBackStackEntry();
            SavedStateHandle state = backStackEntry.getSavedStateHandle();
            // The municipality is stored under the literal key "key" before popBackStack(), so the
            // entry being returned to already holds it when it resumes; whoever reads it must use
            // that same key.
            state.set("key", municipality);
            navController.popBackStack();
        });

        binding.cancelButton.setOnClickListener(v -> {
            // Goes back to city selection by action id alone, so no municipalityId argument is
            // passed.
            Navigation.findNavController(v).navigate(R.id.action_return_to_city_selection);
        });

        // RecyclerView, Adapter
        binding.citySelectionRecyclerView.setAdapter(adapter[0]);
        binding.citySelectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        binding.cityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter by postal code once at least three characters are entered
                if (s.length() >= 3 && FcmsConfig.get().onBoarding.municipalityList != null) {
                    List<Municipality> municipalities = FcmsConfig.get().onBoarding.municipalityList.stream()
                            .filter(e -> e.postCode.contains(s.toString()))
                            .collect(Collectors.toList());
                    // Input that matches nothing is sent to analytics together with the typed
                    // text.
                    if(municipalities.isEmpty()){
                        trackActionEvent(s.toString());
                    }
                    adapter[0].setMunicipalityList(municipalities);
                } else {
                    adapter[0].setMunicipalityList(new ArrayList<>());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return binding.getRoot();
    }

    /**
     * Sends one action event whose fourth custom parameter is the unmatched input; any exception
     * from the SDK is only logged at debug level, so tracking never interrupts typing.
     */
    private void trackActionEvent(String input) {
        try
        {
            // The event is sent only when hasOptOut() returns false.
            if(!Webtrekk.getInstance().hasOptOut())
            {
                Map<Integer, String> customCategoryMap = new HashMap<Integer, String>();
                customCategoryMap.put(11, "registration");
                customCategoryMap.put(12, "native");
                customCategoryMap.put(13, "postal_code");
                customCategoryMap.put(14, input);

                EventParameters eventParameters = new EventParameters();
                eventParameters.setCustomParameters(customCategoryMap);

                ActionEvent actionEvent = new ActionEvent("skapp~native~tabbar~error");
                actionEvent.setEventParameters(eventParameters);
                Webtrekk.getInstance().trackAction(actionEvent);
            }
        }
        catch ( Exception e)
        {
            Log.d(getClass().getSimpleName(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus plus an explicit IME show through the window insets controller open the keyboard
        // as soon as the screen appears, so the user can type without first tapping the field.
        binding.cityEditText.requestFocus();
        binding.cityEditText.requestFocusFromTouch();
        binding.cityEditText.setShowSoftInputOnFocus(true);
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(getActivity().getWindow(), binding.cityEditText);
        wic.show(WindowInsetsCompat.Type.ime());
    }
}
