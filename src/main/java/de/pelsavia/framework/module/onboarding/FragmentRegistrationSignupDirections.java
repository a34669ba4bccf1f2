/*
 * Builds the navigation actions that leave the signup step: one to the city selection, with an
 * optional municipality id, and the graph-wide cancel action. Unlike the password step's action,
 * the city-selection action has no required argument. getArguments writes a "municipalityId"
 * string in every case, the empty string when none was set. FragmentRegistrationSignup itself
 * navigates by the raw action id with the activity's extras rather than through this class.
 */
package de.pelsavia.framework.module.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.mywebapp.NavGraphDirections;

import java.util.HashMap;

public class FragmentRegistrationSignupDirections {
    private FragmentRegistrationSignupDirections() {
    }

    public static ActionToCitySelection actionToCitySelection() {
        return new ActionToCitySelection();
    }

    public static NavDirections actionCancel() {
        return NavGraphDirections.actionCancel();
    }

    public static class ActionToCitySelection implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionToCitySelection() {
        }

        /**
         * Null is rejected; to leave the id out, do not call this method, and getArguments then
         * supplies the empty default.
         */
        public ActionToCitySelection setMunicipalityId(String municipalityId) {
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
            // The key exists only after setMunicipalityId has been called.
            if (this.arguments.containsKey("municipalityId")) {
                __result.putString("municipalityId", (String) this.arguments.get("municipalityId"));
            } else {
                // The default keeps the key in every Bundle built here, so the destination never
                // sees the argument missing.
                __result.putString("municipalityId", "");
            }

            return __result;
        }

        public int getActionId() {
            return R.id.action_to_city_selection;
        }

        /**
         * Returns null until setMunicipalityId is called, even though getArguments writes the
         * empty string in that case.
         */
        public String getMunicipalityId() {
            return (String) this.arguments.get("municipalityId");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionToCitySelection that = (ActionToCitySelection) object;
                // An action never given an id differs from one set to the empty string, although
                // both produce the same Bundle.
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
            // With no id set this is 31 * 31 + actionId, i.e. 961 + actionId.
            result = 31 * result + (this.getMunicipalityId() != null ? this.getMunicipalityId().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        public String toString() {
            return "ActionToCitySelection(actionId=" + this.getActionId() + "){municipalityId=" + this.getMunicipalityId() + "}";
        }
    }
}
