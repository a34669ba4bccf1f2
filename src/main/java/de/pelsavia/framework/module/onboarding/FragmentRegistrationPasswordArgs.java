/*
 * Holds the password step's one required argument, "user" (a UserData), and moves it between a
 * Bundle or SavedStateHandle and this object. Both readers throw when the argument is missing or
 * null. Both writers pick Parcelable or Serializable from the UserData type. An instance has no
 * setters, so changes go through Builder, which copies the arguments in and out. Equality and the
 * hash depend on the user alone.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import de.pelsavia.framework.module.onboarding.models.UserData;

import java.io.Serializable;
import java.util.HashMap;

public class FragmentRegistrationPasswordArgs implements NavArgs {
  /**
   * Keyed by argument name; "user" is the only key.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factories, which fill the map or throw.
   */
  private FragmentRegistrationPasswordArgs() {
  }

  private FragmentRegistrationPasswordArgs(HashMap argumentsMap) {
    // Copies the entries into this object's own map, so later setUser calls on the Builder do not
    // reach an args object already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentRegistrationPasswordArgs fromBundle(@NonNull Bundle bundle) {
    FragmentRegistrationPasswordArgs __result = new FragmentRegistrationPasswordArgs();
    // Sets the class loader so the Bundle can unmarshal the app's UserData class when it is read.
    bundle.setClassLoader(FragmentRegistrationPasswordArgs.class.getClassLoader());
    if (bundle.containsKey("user")) {
      UserData user;
      // This checks only the declared type. If the value stored under "user" is of another class,
      // the cast throws ClassCastException.
      if (Parcelable.class.isAssignableFrom(UserData.class) || Serializable.class.isAssignableFrom(UserData.class)) {
        user = (UserData) bundle.get("user");
      } else {
        throw new UnsupportedOperationException(UserData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A missing key and a null value both end in IllegalArgumentException, which reaches the
      // fragment in onViewCreated.
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("user", user);
    } else {
      throw new IllegalArgumentException("Required argument \"user\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentRegistrationPasswordArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    FragmentRegistrationPasswordArgs __result = new FragmentRegistrationPasswordArgs();
    if (savedStateHandle.contains("user")) {
      UserData user;
      // Not type-checked here; the value is cast on assignment, as in fromBundle.
      user = savedStateHandle.get("user");
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("user", user);
    } else {
      throw new IllegalArgumentException("Required argument \"user\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public UserData getUser() {
    return (UserData) arguments.get("user");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("user")) {
      UserData user = (UserData) arguments.get("user");
      // Parcelable is preferred when UserData implements both interfaces, the same rule as
      // toBundle's counterpart in the directions.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("user")) {
      UserData user = (UserData) arguments.get("user");
      if (Parcelable.class.isAssignableFrom(UserData.class) || user == null) {
        // The same Parcelable-first rule, applied to a SavedStateHandle.
        __result.set("user", (Parcelable) Parcelable.class.cast(user));
      } else if (Serializable.class.isAssignableFrom(UserData.class)) {
        __result.set("user", (Serializable) Serializable.class.cast(user));
      } else {
        throw new UnsupportedOperationException(UserData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }

    FragmentRegistrationPasswordArgs that = (FragmentRegistrationPasswordArgs) object;
    if (arguments.containsKey("user") != that.arguments.containsKey("user")) {
      return false;
    }
    // A null-aware comparison of the users by equals; the class check above keeps other types out.
    if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The hash is 31 * 1 + userHash, so a userHash of 5 gives 36.
    result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FragmentRegistrationPasswordArgs{"
        + "user=" + getUser()
        + "}";
  }

  /**
   * Starts from an existing args object or from a user, and can be changed and built again without
   * touching args already built.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull FragmentRegistrationPasswordArgs original) {
      // Copies the entries, so builder edits leave the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull UserData user) {
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user", user);
    }

    @NonNull
    public FragmentRegistrationPasswordArgs build() {
      // The constructor copies the map, so each build returns an independent snapshot.
      FragmentRegistrationPasswordArgs result = new FragmentRegistrationPasswordArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUser(@NonNull UserData user) {
      if (user == null) {
        throw new IllegalArgumentException("Argument \"user\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user", user);
      return this;
    }

    /**
     * Returns the builder's current user, including one set after an earlier build.
     */
    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public UserData getUser() {
      return (UserData) arguments.get("user");
    }
  }
}
