/*
 * Provides the navigation actions offered from the registration e-mail screen:
 * ActionToRegistrationPassword, which carries the required UserData to the password screen, and
 * the graph-wide cancel action. FragmentRegistrationEmail builds the action with the user it has
 * filled in and navigates with it, and the navigation component reads getActionId() and
 * getArguments() to reach the destination with its Bundle. The user is checked for null when the
 * action is created and whenever it is replaced.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import de.pelsavia.framework.module.onboarding.models.UserData;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.NavGraphDirections;

import java.io.Serializable;
import java.util.HashMap;

public class FragmentRegistrationEmailDirections {
  private FragmentRegistrationEmailDirections() {
  }

  @NonNull
  public static ActionToRegistrationPassword actionToRegistrationPassword(
      @NonNull UserData user) {
    // The constructor throws IllegalArgumentException for a null user, so every action returned
    // here carries one.
    return new ActionToRegistrationPassword(user);
  }

  @NonNull
  public static NavDirections actionCancel() {
    return NavGraphDirections.actionCancel();
  }

  public static class ActionToRegistrationPassword implements NavDirections {
    /**
     * Keyed by argument name; "user" is set by the constructor and stays non-null, because setUser
     * also rejects null.
     */
    private final HashMap arguments = new HashMap();

    private ActionToRegistrationPassword(@NonNull UserData user) {
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user", user);
    }

    @NonNull
    public ActionToRegistrationPassword setUser(@NonNull UserData user) {
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user", user);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("user")) {
        UserData user = (UserData) arguments.get("user");
        // Parcelable is preferred over Serializable; if UserData implements neither,
        // getArguments() throws UnsupportedOperationException when the action is used.
        if (Parcelable.class.isAssignableFrom(UserData.class) || user == null) {
          __result.putParcelable("user", (Parcelable) Parcelable.class.cast(user));
        } else if (Serializable.class.isAssignableFrom(UserData.class)) {
          __result.putSerializable("user", (Serializable) Serializable.class.cast(user));
        } else {
          throw new UnsupportedOperationException(UserData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @NonNull
    public UserData getUser() {
      return (UserData) arguments.get("user");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionToRegistrationPassword that = (ActionToRegistrationPassword) object;
      if (arguments.containsKey("user") != that.arguments.containsKey("user")) {
        return false;
      }
      if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The fixed action id is folded in after the user's hash, giving 31 * (31 + user.hashCode())
      // + actionId.
      result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToRegistrationPassword(actionId=" + getActionId() + "){"
          + "user=" + getUser()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_to_registration_password;
    }
  }
}
