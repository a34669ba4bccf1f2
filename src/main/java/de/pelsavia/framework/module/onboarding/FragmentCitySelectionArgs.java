/*
 * Carries one string argument, municipalityId, for the city selection destination in a map, and
 * converts it to and from a Bundle or a SavedStateHandle. A missing key reads and writes as "",
 * and an explicit null is rejected with IllegalArgumentException. The Builder lets callers set the
 * value and then build a separate instance from a copy of its map.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FragmentCitySelectionArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FragmentCitySelectionArgs() {
  }

  private FragmentCitySelectionArgs(HashMap argumentsMap) {
    // putAll copies the entries, so later Builder changes do not reach an instance that has
    // already been built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentCitySelectionArgs fromBundle(@NonNull Bundle bundle) {
    FragmentCitySelectionArgs __result = new FragmentCitySelectionArgs();
    // Sets the class loader so the bundle's contents are unparceled with this class's loader
    // before any read.
    bundle.setClassLoader(FragmentCitySelectionArgs.class.getClassLoader());
    // A present key holding null throws, while an absent key defaults to "": an empty Bundle
    // yields getMunicipalityId() equal to "".
    if (bundle.containsKey("municipalityId")) {
      String municipalityId;
      municipalityId = bundle.getString("municipalityId");
      if (municipalityId == null) {
        throw new IllegalArgumentException("Argument \"municipalityId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("municipalityId", municipalityId);
    } else {
      __result.arguments.put("municipalityId", "");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentCitySelectionArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    FragmentCitySelectionArgs __result = new FragmentCitySelectionArgs();
    // Same rules as fromBundle, but read from a SavedStateHandle.
    if (savedStateHandle.contains("municipalityId")) {
      String municipalityId;
      municipalityId = (String)savedStateHandle.get("municipalityId");
      if (municipalityId == null) {
        throw new IllegalArgumentException("Argument \"municipalityId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("municipalityId", municipalityId);
    } else {
      __result.arguments.put("municipalityId", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getMunicipalityId() {
    // Returns null only for an instance built by a Builder whose setMunicipalityId was never
    // called.
    return (String) arguments.get("municipalityId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An instance without the key is still written out with "".
    if (arguments.containsKey("municipalityId")) {
      String municipalityId = (String) arguments.get("municipalityId");
      __result.putString("municipalityId", municipalityId);
    } else {
      __result.putString("municipalityId", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("municipalityId")) {
      String municipalityId = (String) arguments.get("municipalityId");
      __result.set("municipalityId", municipalityId);
    } else {
      __result.set("municipalityId", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FragmentCitySelectionArgs that = (FragmentCitySelectionArgs) object;
    // Presence is compared first. A Builder-made instance without the key therefore differs from
    // one read from an empty Bundle, which stores "".
    if (arguments.containsKey("municipalityId") != that.arguments.containsKey("municipalityId")) {
      return false;
    }
    if (getMunicipalityId() != null ? !getMunicipalityId().equals(that.getMunicipalityId()) : that.getMunicipalityId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the value is hashed, so the two instances above both hash to 31 (null gives 0, and ""
    // also hashes to 0) while not being equal.
    result = 31 * result + (getMunicipalityId() != null ? getMunicipalityId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FragmentCitySelectionArgs{"
        + "municipalityId=" + getMunicipalityId()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(@NonNull FragmentCitySelectionArgs original) {
      // Copies the original's entries, so changing the builder leaves the original untouched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public FragmentCitySelectionArgs build() {
      FragmentCitySelectionArgs result = new FragmentCitySelectionArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setMunicipalityId(@NonNull String municipalityId) {
      // Rejects null at run time as well as through the annotation.
      if (municipalityId == null) {
        throw new IllegalArgumentException("Argument \"municipalityId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("municipalityId", municipalityId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMunicipalityId() {
      return (String) arguments.get("municipalityId");
    }
  }
}
