/*
 * Holds a user's email, names and password and turns them into JSON wrapped in a "userData"
 * object: either just the two names, or every field serialized with Gson.
 */
package de.pelsavia.framework.module.onboarding.models;

import com.google.gson.Gson;

import java.io.Serializable;

public class UserData implements Serializable {
    public String email;
    public String firstname;
    public String lastname;
    public String password;

    public String userNameToJson()
    {
        return "{\"userData\":{\"firstname\":\""+firstname+"\",\"lastname\":\""+lastname+"\"}}";
    }

    public String userDataToJson()
    {
        return "{\"userData\":"+new Gson().toJson(this)+"}";
    }
}
