/*
 * Builds the navigation actions available from the municipality list: a return to city selection
 * carrying an optional municipalityId string, and the graph-wide cancel action.
 * ActionReturnToCitySelection keeps its argument in a map that getArguments() turns into a Bundle
 * when the action is navigated. Its equals and hashCode cover both that argument and the fixed
 * action id.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.NavGraphDirections;

import java.util.HashMap;

public class FragmentCitySelectionListDirections {
  private FragmentCitySelectionListDirections() {
  }

  @NonNull
  public static ActionReturnToCitySelection actionReturnToCitySelection() {
    return new ActionReturnToCitySelection();
  }

  @NonNull
  public static NavDirections actionCancel() {
    return NavGraphDirections.actionCancel();
  }

  public static class ActionReturnToCitySelection implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionReturnToCitySelection() {
    }

    @NonNull
    public ActionReturnToCitySelection setMunicipalityId(@NonNull String municipalityId) {
      // Rejects null at runtime as well, since the annotation alone does not stop a caller from
      // passing it.
      if (municipalityId == null) {
        throw new IllegalArgumentException("Argument \"municipalityId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("municipalityId", municipalityId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset id is sent as the empty string, so the destination always finds the key in its
      // Bundle.
      if (arguments.containsKey("municipalityId")) {
        String municipalityId = (String) arguments.get("municipalityId");
        __result.putString("municipalityId", municipalityId);
      } else {
        __result.putString("municipalityId", "");
      }
      return __result;
    }

    @NonNull
    public String getMunicipalityId() {
      // Returns null when setMunicipalityId() was never called, whereas getArguments() sends "" in
      // that case.
      return (String) arguments.get("municipalityId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionReturnToCitySelection that = (ActionReturnToCitySelection) object;
      // An action with an id set never equals one without an id, whatever the values.
      if (arguments.containsKey("municipalityId") != that.arguments.containsKey("municipalityId")) {
        return false;
      }
      if (getMunicipalityId() != null ? !getMunicipalityId().equals(that.getMunicipalityId()) : that.getMunicipalityId() != null) {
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
      // Combines the id's hash and the action id with the factor 31; for an unset id the result is
      // 31 * 31 + actionId.
      result = 31 * result + (getMunicipalityId() != null ? getMunicipalityId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionReturnToCitySelection(actionId=" + getActionId() + "){"
          + "municipalityId=" + getMunicipalityId()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_return_to_city_selection;
    }
  }
}
