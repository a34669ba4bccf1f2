/*
 * Supplies the navigation actions offered from the city selection screen: one without arguments
 * that opens the city list, and a cancel action delegated to the graph-wide
 * NavGraphDirections.actionCancel().
 */
package de.pelsavia.framework.module.onboarding;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.NavGraphDirections;

public class FragmentCitySelectionDirections {
  private FragmentCitySelectionDirections() {
  }

  @NonNull
  public static NavDirections actionToCitySelectionList() {
    return new ActionOnlyNavDirections(R.id.action_to_city_selection_list);
  }

  @NonNull
  public static NavDirections actionCancel() {
    return NavGraphDirections.actionCancel();
  }
}
