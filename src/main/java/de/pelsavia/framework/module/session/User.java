package de.pelsavia.framework.module.session;

import android.text.TextUtils;

/**
 * The logged-in customer as customer/fetchUser answers it (Gson model of its "data").
 */
public class User {

    public String email;
    public boolean isEmailConfirmed;
    /** the customer's town; 0 or less when none is chosen */
    public int municipalityId;
    /** id of the customer in the single sign-on */
    public String originalId;
    public boolean isSubscriber;
    public String firstname;
    public String lastname;

    /**
     * @return first and last name, e.g. "Erika Mustermann"; only the present parts
     */
    public String fullName() {
        // Each part is trimmed, and a space is added only between two present parts, so a missing
        // first name gives just the last name with no leading space.
        StringBuilder name = new StringBuilder();
        // Null and "" are skipped. Blank-only text passes this check but trims to nothing.
        if (!TextUtils.isEmpty(firstname)) {
            name.append(firstname.trim());
        }
        if (!TextUtils.isEmpty(lastname)) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastname.trim());
        }
        return name.toString();
    }
}
