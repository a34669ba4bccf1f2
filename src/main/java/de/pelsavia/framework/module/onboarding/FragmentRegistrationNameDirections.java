/*
 * Describes where the registration name step can navigate: to the email step, carrying the
 * UserData under "user", or to cancel. Cancel delegates to the graph-wide action.
 * ActionToRegistrationEmail keeps its argument in a map, converts it to a Bundle when navigation
 * asks for it, and names its target by action id.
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

/**
 * Not instantiable; only the static factories are used.
 */
public class FragmentRegistrationNameDirections {
  private FragmentRegistrationNameDirections() {
  }

  @NonNull
  public static ActionToRegistrationEmail actionToRegistrationEmail(
      @NonNull UserData user) {
    return new ActionToRegistrationEmail(user);
  }

  @NonNull
  public static NavDirections actionCancel() {
    // This reuses the graph's own cancel action, so cancelling here behaves the same as on the
    // other steps.
    return NavGraphDirections.actionCancel();
  }

  public static class ActionToRegistrationEmail implements NavDirections {
    /**
     * Keyed by argument name; "user" is the only key written.
     */
    private final HashMap arguments = new HashMap();

    private ActionToRegistrationEmail(@NonNull UserData user) {
      // Null is rejected both here and in setUser, so the stored user is never null.
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user", user);
    }

    @NonNull
    public ActionToRegistrationEmail setUser(@NonNull UserData user) {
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
        // The choice depends on the UserData type, not on the instance. Parcelable is tested
        // first, so a type that implements both interfaces is stored as Parcelable.
        if (Parcelable.class.isAssignableFrom(UserData.class) || user == null) {
          __result.putParcelable("user", (Parcelable) Parcelable.class.cast(user));
        } else if (Serializable.class.isAssignableFrom(UserData.class)) {
          __result.putSerializable("user", (Serializable) Serializable.class.cast(user));
        } else {
          // Thrown only when navigating, if UserData implements neither interface.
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

      ActionToRegistrationEmail that = (ActionToRegistrationEmail) object;
      if (arguments.containsKey("user") != that.arguments.containsKey("user")) {
        return false;
      }
      // A null-aware comparison of the users by equals.
      if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
        return false;
      }
      // A constant for this class, but it is still part of equality, toString and the hash.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash is 31 * (31 * 1 + userHash) + actionId, for example 31 * (31 + 5) + id when
      // userHash is 5.
      result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToRegistrationEmail(actionId=" + getActionId() + "){"
          + "user=" + getUser()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_to_registration_email;
    }
  }
}
