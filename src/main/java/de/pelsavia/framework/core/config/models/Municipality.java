package de.pelsavia.framework.core.config.models;

import java.io.Serializable;

/**
 * A town of the onboarding's city selection (config onBoarding.municipalityList).
 */
public class Municipality implements Serializable {
    /**
     * Missing values read as id 0 and a null name or postCode.
     */
    public int id;
    public String name;
    public String postCode;
}
