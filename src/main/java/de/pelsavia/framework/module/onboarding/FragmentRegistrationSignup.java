package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.onboarding.models.UserData;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentRegistrationSignupBinding;

import needle.Needle;

/**
 * Last registration step: creates the account from the collected UserData (customer/register).
 * The back end logs the new customer in; the next step is the city selection.
 */
public class FragmentRegistrationSignup extends Fragment {

    private FragmentRegistrationSignupBinding binding;
    private UserData user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentRegistrationSignupBinding.inflate(getLayoutInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding.createButtonLayout.setOnClickListener(this::onCreateButtonClicked);
        binding.cancelButton.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_cancel));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = FragmentRegistrationSignupArgs.fromBundle(getArguments()).getUser();
    }

    private void onCreateButtonClicked(View v) {
        binding.errorTextView.setVisibility(View.GONE);
        binding.buttonText.setVisibility(View.GONE);
        binding.buttonLoadingProgress.setVisibility(View.VISIBLE);

        // The answer arrives on a worker thread; views are changed on the main thread.
        new FcmsWebservice().call(data -> {
            final Response response = FragmentRegistrationName.parse(data.getData());
            Needle.onMainThread().execute(() -> {
                binding.buttonText.setVisibility(View.VISIBLE);
                binding.buttonLoadingProgress.setVisibility(View.GONE);
                // The user may have left the screen meanwhile: a detached fragment has no
                // activity, resources or navigation.
                if (!isAdded()) return;
                if (response != null && response.status == 1) {
                    // As after a login: the activity's extras go on to the city selection.
                    Bundle bundle = new Bundle();
                    if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                        bundle = getActivity().getIntent().getExtras();
                    }
                    Navigation.findNavController(v).navigate(R.id.action_to_city_selection, bundle);
                } else {
                    binding.errorTextView.setText(FragmentRegistrationName.errorText(response, getResources()));
                    binding.errorTextView.setVisibility(View.VISIBLE);
                }
            });
        }, "customer", "register", String.valueOf(0), user.userDataToJson());
    }
}
