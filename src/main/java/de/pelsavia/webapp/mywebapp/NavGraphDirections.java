/*
 * Exposes the onboarding graph's global cancel action as NavDirections that carry no arguments.
 */
package de.pelsavia.webapp.mywebapp;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * The global actions of the onboarding graph (res/navigation/nav_graph.xml).
 */
public class NavGraphDirections {
  /**
   * The private constructor leaves only the static factory.
   */
  private NavGraphDirections() {
  }

  @NonNull
  public static NavDirections actionCancel() {
    return new ActionOnlyNavDirections(R.id.action_cancel);
  }
}
