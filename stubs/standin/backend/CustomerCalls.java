/*
 * Part of the back-end stand-in (see Backend): the fCMS customer calls of login, registration and
 * onboarding (login, logout, register, checkName, checkEmail, sendConfirmationEmail,
 * setMunicipalityId), computed from the accounts the back end holds and the towns of the config it
 * serves. Backend.reset() registers them.
 */
package standin.backend;

import java.time.Instant;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CustomerCalls {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s\"]+@[^@\\s\"]+\\.[^@\\s\"]+");
    private static final int MIN_PASSWORD_LENGTH = 8;

    private CustomerCalls() {
    }

    static void register(Backend backend) {
        backend.handle("customer", "login", CustomerCalls::login);
        backend.handle("customer", "logout", request -> {
            request.endSession();
            return Backend.answer(1, new JSONObject());
        });
        backend.handle("customer", "register", request -> register(backend, request));
        backend.handle("customer", "checkName", CustomerCalls::checkName);
        backend.handle("customer", "checkEmail", request -> {
            JSONObject issue = emailIssue(request, input(request).optString("email").trim());
            return issue != null ? issue : Backend.answer(1, new JSONObject());
        });
        backend.handle("customer", "sendConfirmationEmail", CustomerCalls::sendConfirmationEmail);
        backend.handle("customer", "setMunicipalityId", request -> setMunicipalityId(backend, request));
    }

    /**
     * {loginOrEmail, password, deviceInfo}: the right password opens a session. An unconfirmed
     * account whose data.confirmationDeadline (ISO instant) has passed must confirm first.
     */
    private static JSONObject login(Backend.Request request) throws JSONException {
        JSONObject in = input(request);
        Backend.Account account = request.findAccount(in.optString("loginOrEmail").trim());
        if (account == null || !account.password.equals(in.optString("password"))) {
            return Backend.failure("invalidCredentials", "Die E-Mail-Adresse oder das Passwort ist <b>falsch</b>.");
        }
        String deadline = account.data.optString("confirmationDeadline", null);
        if (!account.data.optBoolean("isEmailConfirmed") && deadline != null && Instant.now().isAfter(Instant.parse(deadline))) {
            return Backend.failure("emailConfirmationRequired", "Bitte bestätigen Sie zuerst Ihre E-Mail-Adresse.");
        }
        request.startSession(account);
        return Backend.answer(1, new JSONObject());
    }

    /**
     * {userData: {email, password[, login][, firstname, lastname]}}: a new, unconfirmed account
     * without a town (login defaults to the e-mail address), logged in at once.
     */
    private static JSONObject register(Backend backend, Backend.Request request) throws JSONException {
        JSONObject userData = input(request).optJSONObject("userData");
        if (userData == null) {
            userData = new JSONObject();
        }
        String email = userData.optString("email").trim();
        JSONObject issue = emailIssue(request, email);
        if (issue != null) {
            return issue;
        }
        String login = userData.optString("login").trim();
        if (login.isEmpty()) {
            login = email;
        } else if (request.findAccount(login) != null) {
            return Backend.failure("loginAlreadyInUse", "Dieser Benutzername ist bereits vergeben.");
        }
        String password = userData.optString("password");
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return Backend.failure("passwordTooShort", "Das Passwort muss mindestens " + MIN_PASSWORD_LENGTH + " Zeichen lang sein.");
        }
        JSONObject data = new JSONObject().put("email", email)
                .put("firstname", userData.optString("firstname")).put("lastname", userData.optString("lastname"))
                .put("isEmailConfirmed", false).put("municipalityId", 0).put("isSubscriber", false);
        request.startSession(backend.addAccount(login, password, data));
        return Backend.answer(1, new JSONObject());
    }

    /** {userData: {firstname, lastname}}: both must be given. */
    private static JSONObject checkName(Backend.Request request) throws JSONException {
        JSONObject userData = input(request).optJSONObject("userData");
        if (userData == null || userData.optString("firstname").trim().isEmpty() || userData.optString("lastname").trim().isEmpty()) {
            return Backend.failure("nameRequired", "Bitte geben Sie Ihren Vor- und Nachnamen ein.");
        }
        return Backend.answer(1, new JSONObject());
    }

    /** {email}: counts a confirmation mail for an unconfirmed account. */
    private static JSONObject sendConfirmationEmail(Backend.Request request) throws JSONException {
        Backend.Account account = request.findAccount(input(request).optString("email").trim());
        if (account == null) {
            return Backend.failure("unknownEmail", "Zu dieser E-Mail-Adresse gibt es kein Konto.");
        }
        if (account.data.optBoolean("isEmailConfirmed")) {
            return Backend.failure("emailAlreadyConfirmed", "Diese E-Mail-Adresse ist bereits bestätigt.");
        }
        synchronized (account) {
            account.confirmationEmailsSent++;
        }
        return Backend.answer(1, new JSONObject());
    }

    /**
     * {municipalityId}: the logged-in customer's town, one of the config's
     * onBoarding.municipalityList; answers its id, name and specialUrl.
     */
    private static JSONObject setMunicipalityId(Backend backend, Backend.Request request) throws JSONException {
        if (request.account == null) {
            return Backend.failure("notLoggedIn", "Bitte melden Sie sich an.");
        }
        int id = input(request).optInt("municipalityId", -1);
        JSONObject onBoarding = backend.androidConfig() == null ? null : new JSONObject(backend.androidConfig()).optJSONObject("onBoarding");
        JSONArray towns = onBoarding == null ? null : onBoarding.optJSONArray("municipalityList");
        for (int i = 0; towns != null && i < towns.length(); i++) {
            JSONObject town = towns.getJSONObject(i);
            if (town.optInt("id") == id) {
                request.account.data.put("municipalityId", id);
                return Backend.answer(1, new JSONObject().put("id", String.valueOf(id))
                        .put("name", town.optString("name")).put("specialUrl", town.optString("specialUrl")));
            }
        }
        return Backend.failure("invalidMunicipality", "Bitte wählen Sie Ihren Ort aus der Liste.");
    }

    /** @return the failure for an e-mail address that is malformed or in use, null if it is free */
    private static JSONObject emailIssue(Backend.Request request, String email) throws JSONException {
        if (!EMAIL.matcher(email).matches()) {
            return Backend.failure("invalidEmail", "Bitte geben Sie eine gültige E-Mail-Adresse ein.");
        }
        if (request.findAccount(email) != null) {
            return Backend.failure("emailAlreadyInUse", "Diese E-Mail-Adresse wird bereits verwendet.");
        }
        return null;
    }

    private static JSONObject input(Backend.Request request) {
        return request.fWSin instanceof JSONObject ? (JSONObject) request.fWSin : new JSONObject();
    }
}
