/*
 * Starts a Facebook login as soon as the screen opens and, on success, posts the user's details to
 * the server. A reply with a "user" object marks the user logged in, both in the default
 * preferences and in AppState. It also keeps the profile image and the first name. Every outcome
 * ends by closing the activity.
 */
package com.zenrevo.bollyjolly;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.SessionStore;

import org.json.JSONObject;

/**
 * Logs in with Facebook and registers the login with the game's server; closes when done.
 */
public class Login_activity extends AppCompatActivity {

    SharedPreferences prefs;
    SessionStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before LoginManager is used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        store = new SessionStore();
        LoginManager.logIn(this, new LoginManager.Callback() {
            @Override
            public void onSuccess(String id, String token, String name) {
                register(id, token, name);
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    void register(String facebookId, String token, String name) {
        // The name is split at the first space only: "first middle last" gives the first name
        // "first" and the last name "middle last". A single word leaves the last name empty.
        String[] names = name.split(" ", 2);
        final String firstName = names[0];
        String lastName = names.length > 1 ? names[1] : "";
        // device_id comes from the token stored by the messaging-token service and is empty if
        // that service has not run. The mobile number is always sent empty, AppState.mail fills
        // both email fields, and a progress dialog shows while the request runs.
        new JsonPostRequest(this, null, true,
                "http://musicquiz.example/bollyjolly_app_admin/media_app/api/users/add", "POST",
                new String[]{"device_id", "imei_number", "firstname", "lastname", "email_address", "mobile_number",
                        "latitude", "longitude", "facebook_id", "fb_token", "device_email", "model_details"},
                new String[]{store.getValue(this, "fcm_token"), prefs.getString(AppState.imeiKey, ""), firstName, lastName,
                        AppState.mail, "", AppState.latitude, AppState.longitude, facebookId, token, AppState.mail, Build.MODEL},
                new JsonCallback() {
                    @Override
                    public void onResult(int resultCode, JSONObject response) {
                        // Success needs both code 1 and a "user" object in the reply; every other
                        // case shows "Login failed".
                        JSONObject user = resultCode == 1 ? response.optJSONObject("user") : null;
                        if (user != null) {
                            String image = user.optString("image");
                            prefs.edit().putBoolean("Logged_in", true).putString("profile", image).apply();
                            AppState.loggedIn = true;
                            AppState.profilePicture = image;
                            store.setValue(Login_activity.this, "fname", firstName);
                        } else {
                            Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
