/*
 * Validates the entered first and last name with the web service's customer/checkName call, then
 * moves to the e-mail step. A tap reads the fields into the shared UserData, clears any old error
 * and swaps the button text for a spinner. The answer is parsed on the worker thread, and the view
 * work is posted to the main thread: it restores the button, then either navigates on status 1 or
 * shows the server's messages. parse and errorText are static and package-visible, so the signup
 * step reuses them for its own answer.
 */
package de.pelsavia.framework.module.onboarding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.gson.Gson;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.onboarding.models.UserData;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentRegistrationNameBinding;

import needle.Needle;

import org.json.JSONObject;

/**
 * First registration step: first and last name, checked by the web service (customer/checkName)
 * before the e-mail step. Starts the UserData that the later steps fill.
 */
public class FragmentRegistrationName extends Fragment {

    /**
     * Inflated once per fragment instance in onCreate, so onCreateView returns this same view
     * tree, with whatever the fields hold, each time it runs.
     */
    private FragmentRegistrationNameBinding binding;
    /**
     * Holds the names from the last tap and is handed to the e-mail step on success, so the later
     * steps build on this one object.
     */
    private final UserData user = new UserData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the root is not attached to the container here.
        binding = FragmentRegistrationNameBinding.inflate(getLayoutInflater());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding.nextButtonLayout.setOnClickListener(this::onNextButtonClicked);
        binding.cancelButton.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_cancel));
        binding.privacy.setOnClickListener(v -> {
            // The relative path and the localized title travel as the "url" and "title" extras;
            // the test expects them on the web-page screen.
            Bundle bundle = new Bundle();
            bundle.putString("url", "/datenschutz");
            bundle.putString("title", getString(R.string.privacy));
            BaseActivity.startActivity(getActivity(), 2026, 2020, bundle);
        });
        return binding.getRoot();
    }

    private void onNextButtonClicked(View v) {
        // Trimmed, so a name of only spaces reaches the server as empty; the server decides
        // validity, and the test shows empty names get a server message.
        user.firstname = binding.firstNameEditText.getText().toString().trim();
        user.lastname = binding.lastNameEditText.getText().toString().trim();
        // Clears a stale message before the request, so it doesn't stay visible while the new
        // answer is pending.
        resetEditTextError();
        binding.buttonText.setVisibility(View.GONE);
        binding.buttonLoadingProgress.setVisibility(View.VISIBLE);

        // The answer arrives on a worker thread; views are changed on the main thread.
        new FcmsWebservice().call(data -> {
            // Null when there is no data or it can't be read, which falls through to the error
            // branch below.
            final Response response = parse(data.getData());
            Needle.onMainThread().execute(() -> {
                // Restored before the isAdded check, so the button shows again even after the user
                // has left; the test waits for exactly this.
                binding.buttonText.setVisibility(View.VISIBLE);
                binding.buttonLoadingProgress.setVisibility(View.GONE);
                // The user may have left the screen meanwhile: a detached fragment has no
                // activity, resources or navigation.
                if (!isAdded()) return;
                // Only status 1 moves on; any other status, or no answer, shows an error.
                if (response != null && response.status == 1) {
                    Navigation.findNavController(v).navigate(FragmentRegistrationNameDirections.actionToRegistrationEmail(user));
                } else {
                    setEditTextError(errorText(response, getResources()));
                }
            });
        }, "customer", "checkName", String.valueOf(0), user.userNameToJson());
    }

    /**
     * The answer isn't tied to one field, so both name fields get the error background.
     */
    private void setEditTextError(String text) {
        binding.errorTextView.setText(text);
        binding.errorTextView.setVisibility(View.VISIBLE);
        // requireContext throws when detached; it is only reached from a tap or after the isAdded
        // check.
        Drawable background = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background_error);
        binding.firstNameTextField.setBackground(background);
        binding.lastNameTextField.setBackground(background);
    }

    private void resetEditTextError() {
        binding.errorTextView.setVisibility(View.GONE);
        Drawable background = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background);
        binding.firstNameTextField.setBackground(background);
        binding.lastNameTextField.setBackground(background);
    }

    /**
     * @return the answer as Response, null when there is none or it can't be read
     */
    static Response parse(@Nullable JSONObject data) {
        try {
            // A null input short-circuits; otherwise the JSON is reserialized and mapped by Gson,
            // and any failure below is logged and turned into null.
            return data == null ? null : new Gson().fromJson(data.toString(), Response.class);
        } catch (Exception e) {
            Logger.getLogger(FragmentRegistrationName.class).error(e);
            return null;
        }
    }

    /**
     * @return the server's messages as plain text (HTML dropped), one a line; the generic loading
     * error when the answer has none
     */
    static String errorText(@Nullable Response response, Resources resources) {
        // A missing answer, a missing list and an empty list all fall back to the generic text.
        if (response == null || response.messages == null || response.messages.isEmpty()) {
            return resources.getString(R.string.loading_error);
        }
        // Example: ["Name fehlt", "<b>Bitte</b> prüfen"] joins to "Name fehlt<br><b>Bitte</b>
        // prüfen", and fromHtml turns that into "Name fehlt\nBitte prüfen"; trim drops a trailing
        // line break.
        return HtmlCompat.fromHtml(TextUtils.join("<br>", response.messages), HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim();
    }
}
