/*
 * The password step of registration. It reads the UserData passed in, requires a non-empty trimmed
 * password, stores the password in that same object and navigates to the signup step with it. The
 * cancel button uses the graph's cancel action. The binding is created in onCreate, wired in
 * onCreateView, and the user is read in onViewCreated, which comes after both.
 */
package de.pelsavia.framework.module.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import de.pelsavia.framework.module.onboarding.models.UserData;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentRegistrationPasswordBinding;

/**
 * Third registration step: the password, kept in the UserData for the signup step (the back end
 * checks it when the account is created).
 */
public class FragmentRegistrationPassword extends Fragment {

    /**
     * Created once in onCreate, so every onCreateView returns the same view hierarchy.
     */
    private FragmentRegistrationPasswordBinding binding;
    /**
     * The same object travels through the steps, so fields set on earlier steps reach signup
     * together with the password.
     */
    private UserData user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the fragment's own inflater and no parent, before any container is known.
        binding = FragmentRegistrationPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding.nextButtonLayout.setOnClickListener(this::onNextButtonClicked);
        binding.cancelButton.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_cancel));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fromBundle throws IllegalArgumentException if "user" is missing or null, so this step
        // cannot open without a UserData.
        user = FragmentRegistrationPasswordArgs.fromBundle(getArguments()).getUser();
    }

    /**
     * An empty password stays on this step with the "fill in all fields" error. Trimmed as the
     * login form trims it.
     */
    private void onNextButtonClicked(View v) {
        // "   " trims to "" and counts as empty; "abc " is stored as "abc".
        String password = binding.passwordEditText.getText().toString().trim();
        boolean empty = password.isEmpty();
        // The background and error text are set on every tap, so a corrected entry clears an
        // earlier error.
        Drawable background = AppCompatResources.getDrawable(requireContext(),
                empty ? R.drawable.edit_text_background_error : R.drawable.edit_text_background);
        binding.passwordTextField.setBackground(background);
        binding.errorTextView.setText(empty ? getString(R.string.login_registrationscreen_dialog_message) : "");
        binding.errorTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            // This changes the UserData shared with the earlier steps, not a copy.
            user.password = password;
            Navigation.findNavController(v).navigate(FragmentRegistrationPasswordDirections.actionToRegistrationSignup(user));
        }
    }
}
