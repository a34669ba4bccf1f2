/*
 * Supplies typed navigation targets for the login screen: a plain action to registration, the
 * graph-wide cancel action, and a city-selection action that can carry an optional municipalityId
 * string. The nested directions class collects arguments in a map and turns them into a Bundle
 * only when navigation asks for them.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.NavGraphDirections;

import java.util.HashMap;

public class LoginFragmentDirections {
    private LoginFragmentDirections() {
    }

    public static ActionToCitySelection actionToCitySelection() {
        return new ActionToCitySelection();
    }

    public static NavDirections actionToRegistrationName() {
        return new ActionOnlyNavDirections(R.id.action_to_registration_name);
    }

    public static NavDirections actionCancel() {
        return NavGraphDirections.actionCancel();
    }

    public static class ActionToCitySelection implements NavDirections {
        /**
         * Holds only the arguments set explicitly; whether the key is present matters to equals,
         * apart from its value.
         */
        private final HashMap arguments = new HashMap();

        private ActionToCitySelection() {
        }

        public ActionToCitySelection setMunicipalityId(String municipalityId) {
            // Null is rejected, so any stored key maps to a non-null string.
            if (municipalityId == null) {
                throw new IllegalArgumentException("Argument \"municipalityId\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("municipalityId", municipalityId);
                return this;
            }
        }

        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("municipalityId")) {
                __result.putString("municipalityId", (String) this.arguments.get("municipalityId"));
            } else {
                // An unset municipalityId still produces the key with an empty string, so the
                // destination always receives it.
                __result.putString("municipalityId", "");
            }

            return __result;
        }

        public int getActionId() {
            return R.id.action_to_city_selection;
        }

        public String getMunicipalityId() {
            return (String) this.arguments.get("municipalityId");
        }

        /**
         * Equal when both sides have or both lack the argument, the values match, and the action
         * ids match.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionToCitySelection that = (ActionToCitySelection) object;
                if (this.arguments.containsKey("municipalityId") != that.arguments.containsKey("municipalityId")) {
                    return false;
                } else {
                    if (this.getMunicipalityId() != null) {
                        if (!this.getMunicipalityId().equals(that.getMunicipalityId())) {
                            return false;
                        }
                    } else if (that.getMunicipalityId() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            int result = 1;
            // Example: with no id set the result is 31 * (31 * 1 + 0) + actionId, that is 961 plus
            // the action id.
            result = 31 * result + (this.getMunicipalityId() != null ? this.getMunicipalityId().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        public String toString() {
            return "ActionToCitySelection(actionId=" + this.getActionId() + "){municipalityId=" + this.getMunicipalityId() + "}";
        }
    }
}
