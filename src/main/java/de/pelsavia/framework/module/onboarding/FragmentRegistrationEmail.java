/*
 * Collects the e-mail address during registration, checks it with the webservice and, if it is
 * accepted, moves on to the password screen with the same UserData. The binding is inflated in
 * onCreate; onCreateView wires the next and cancel buttons and records a page view. onViewCreated
 * takes the UserData from the navigation arguments, which must happen before any click, because
 * onNextButtonClicked writes to it. A click stores the address on the user, shows a spinner and
 * calls the checkEmail service, and the callback parses the JSON into a Response and posts its UI
 * changes to the main thread through Needle. Status 1 navigates on, status 0 shows the server's
 * issues, and failures show a generic loading error.
 */
package de.pelsavia.framework.module.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.google.gson.Gson;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.onboarding.models.Response;
import de.pelsavia.framework.module.onboarding.models.UserData;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.databinding.FragmentRegistrationEmailBinding;

import java.util.HashMap;
import java.util.Map;

import needle.Needle;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.ActionEvent;
import webtrekk.android.sdk.events.PageViewEvent;
import webtrekk.android.sdk.events.eventParams.EventParameters;
import webtrekk.android.sdk.events.eventParams.PageParameters;

public class FragmentRegistrationEmail extends Fragment {

  FragmentRegistrationEmailBinding binding;
  /**
   * Received from the previous screen; its email field is overwritten on each Next click, and this
   * same object is passed on to the password screen.
   */
  private UserData user;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = FragmentRegistrationEmailBinding.inflate(getLayoutInflater());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = binding.getRoot();

    LinearLayout nextBtnLayout = view.findViewById(R.id.next_button_layout);
    nextBtnLayout.setOnClickListener(v -> onNextButtonClicked(v));

    TextView cancelBtn = view.findViewById(R.id.cancel_button);
    cancelBtn.setOnClickListener(v -> onCancelButtonClicked(v));
    // Recorded in onCreateView, so a page view is sent each time the view is created.
    trackPage();
    return view;
  }

  private void trackPage() {
    try {
      // As in the other tracking calls, events are sent only when hasOptOut() returns false;
      // failures are logged and never propagate.
      if(!Webtrekk.getInstance().hasOptOut()) {
        Map<Integer, String> customCategoryMap = new HashMap<Integer, String>();
        customCategoryMap.put(1, "skapp");
        customCategoryMap.put(2, "login");

        PageParameters pageParameters = new PageParameters();
        pageParameters.setPageCategory(customCategoryMap);

        PageViewEvent pageViewEvent = new PageViewEvent("skapp/login_registrierung_2_email");
        pageViewEvent.setPageParameters(pageParameters);
        Webtrekk.getInstance().trackPage(pageViewEvent);
      }
    } catch (Exception e) {
      getLogger().error("::trackPage -> "+e.toString());
    }
  }

  /**
   * Builds an action named "skapp~native~registration~" followed by registrationStatus;
   * actionValue is optional, and when it is null parameter 14 is left out. For example ("email",
   * null, "input") sends "skapp~native~registration~input" with three parameters.
   */
  private void trackActionEvent(String registrationField, String actionValue, String registrationStatus) {
    try {
      if(!Webtrekk.getInstance().hasOptOut()) {
        Map<Integer, String> customCategoryMap = new HashMap<Integer, String>();
        customCategoryMap.put(11, "registration");
        customCategoryMap.put(12, "native");
        customCategoryMap.put(13, registrationField);
        if(actionValue != null){
          customCategoryMap.put(14, actionValue);
        }

        EventParameters eventParameters = new EventParameters();
        eventParameters.setCustomParameters(customCategoryMap);

        ActionEvent actionEvent =  new ActionEvent("skapp~native~registration~" + registrationStatus);
        actionEvent.setEventParameters(eventParameters);
        Webtrekk.getInstance().trackAction(actionEvent);
      }
    }catch (Exception e){
      getLogger().error("::trackActionEvent -> "+e.toString());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentRegistrationEmailArgs args = FragmentRegistrationEmailArgs.fromBundle(getArguments());
    // fromBundle throws IllegalArgumentException when the user argument is missing or null, so
    // user is set once this returns.
    user = args.getUser();

  }


  private void onCancelButtonClicked(View v) {
    Navigation.findNavController(v).navigate(R.id.action_cancel);
  }


  private void onNextButtonClicked(View v) {
    binding.errorTextView.setText("");
    // escape double quotes before the address is sent to the webservice
    user.email = binding.emailEditText.getText().toString().trim().replace("\"","\\\"");
    resetEditTextError();
    // The spinner replaces the label and the button is disabled, so a second tap cannot start
    // another check while this one is running.
    binding.buttonText.setVisibility(View.GONE);
    binding.buttonLoadingProgress.setVisibility(View.VISIBLE);
    v.setEnabled(false);
    // An empty field is only reported to analytics; the webservice is still called with the empty
    // address.
    if(binding.emailEditText.getText().toString().isEmpty()){
      trackActionEvent("email",null,"input");
    }


    // A null result or a null payload leads to the generic loading error instead of parsing.
    new FcmsWebservice().call(data -> {
      if (data != null && data.getData() != null) {
        try {
          // Parsing runs before the spinner is reset, so a parse failure is handled by the catch
          // below.
          Response response = new Gson().fromJson(data.getData().toString(), Response.class);
          Needle.onMainThread().execute(() -> {
            binding.buttonText.setVisibility(View.VISIBLE);
            binding.buttonLoadingProgress.setVisibility(View.GONE);
            // On status 1 the button stays disabled until the navigation below has been issued;
            // any other status re-enables it here.
            v.setEnabled(response.status != 1);
          });
          // Statuses other than 0 and 1 have no case, so they only restore the button and show
          // nothing more.
          switch (response.status) {
            case 1:
              getLogger().debug("::checkEmail -> response status: 1");
              Needle.onMainThread().execute(() -> {
                // The user may have left the screen meanwhile: a detached fragment has no
                // resources or navigation.
                if (!isAdded()) return;
                NavDirections action = FragmentRegistrationEmailDirections.actionToRegistrationPassword(user);
                Navigation.findNavController(v).navigate(action);
                v.setEnabled(true);
              });
              break;
            case 0:
              getLogger().debug("::checkEmail -> response status: 0");
              Needle.onMainThread().execute(() -> {
                if (!isAdded()) return;
                setEditTextError();
                StringBuilder errorMessage = new StringBuilder();
                // Whether issues is empty or missing, or messages missing, decides between the
                // server's messages and the generic error.
                if (response.issues != null && !response.issues.isEmpty() && response.messages != null) {
                  // Each server message is followed by a newline, so ["A", "B"] builds "A\nB\n"
                  // before it is rendered.
                  response.messages.forEach(message -> {
                    errorMessage.append(message);
                    errorMessage.append("\n");
                  });
                } else {
                  String genericErrorMessage = getResources().getString(R.string.loading_error);
                  errorMessage.append(genericErrorMessage);
                }
                // Messages may contain HTML, which is rendered to plain text, e.g. "a&amp;b" shows
                // as "a&b".
                binding.errorTextView.setText(HtmlCompat.fromHtml(errorMessage.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString());
                // Only these two issue codes are tracked, with the action values "false" and
                // "registered"; other issues show their messages without an event.
                if(response.issues != null && response.issues.contains("invalidEmail")){
                  trackActionEvent("email","false","email");
                }else if(response.issues != null && response.issues.contains("emailAlreadyInUse")){
                  trackActionEvent("email","registered","email");
                }
              });
              break;

          }
        } catch (Exception e) {
          getLogger().error("::checkEmail -> " + e.toString());
          // A parse error, or any other exception in this block, ends in the same generic error as
          // a missing response.
          showLoadingError(v);
        }
      }
      else {
        getLogger().error("::checkEmail -> response is null");
        showLoadingError(v);
      }
    }, "customer", "checkEmail", String.valueOf(0), getParamsForEmail(user));

  }

  /**
   * Restores the button before the isAdded() check, then sets the loading_error text only while
   * the fragment is attached, since getResources() needs an attached fragment.
   */
  private void showLoadingError(View v) {
    Needle.onMainThread().execute(() -> {
      binding.buttonText.setVisibility(View.VISIBLE);
      binding.buttonLoadingProgress.setVisibility(View.GONE);
      v.setEnabled(true);
      if (!isAdded()) return;
      binding.errorTextView.setVisibility(View.VISIBLE);
      binding.errorTextView.setText(getResources().getString(R.string.loading_error));
    });
  }

  private void setEditTextError() {
    binding.errorTextView.setVisibility(View.VISIBLE);
    // requireContext() throws when the fragment is detached, which is why the status-0 path checks
    // isAdded() before calling this.
    Drawable backgroundDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background_error);
    binding.emailTextField.setBackground(backgroundDrawable);
  }

  private void resetEditTextError() {
    binding.errorTextView.setVisibility(View.GONE);
    Drawable backgroundDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.edit_text_background);
    binding.emailTextField.setBackground(backgroundDrawable);
  }

  /**
   * Evaluated when call() is invoked, after the click handler has stored the new address, so the
   * request carries the trimmed and escaped email.
   */
  private Map<String, Object> getParamsForEmail(UserData user) {
    HashMap<String, Object> params = new HashMap<>();
    UtilsMap.setParam("email", user.email, params);
    return params;
  }

  private Logger getLogger() {
    return Logger.getLogger(this);
  }
}
