/*
 * Fetches a messaging token for the app's sender id on the service's worker thread. It stores the
 * token both in SessionStore under "fcm_token" and in AppState.deviceId.
 */
package com.zenrevo.bollyjolly.Fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.SessionStore;

import java.io.IOException;

/**
 * Gets this install's messaging token and keeps it as "fcm_token", which registration sends as
 * the device id.
 */
public class MyFirebaseInstanceIDService extends IntentService {

    public MyFirebaseInstanceIDService() {
        super(MyFirebaseInstanceIDService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            new SessionStore().setValue(this, "fcm_token", token);
            AppState.deviceId = token;
        } catch (IOException e) {
            Log.e("fcm_token", "no token", e);
        }
        stopSelf();
    }
}
