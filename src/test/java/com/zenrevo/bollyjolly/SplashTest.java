/*
 * Drives the Splash screen through the host inherited from HostTest and checks what a start shows
 * and sends. Each test launches Splash, clicks views by their id names, and reads back what
 * resulted: the current activity, the open dialog, started intents, or the user record that
 * host.server holds for the device's ANDROID_ID. The app and the asserts share the default
 * preferences, SessionStore and static AppState fields. Because of that, some tests launch Splash
 * a second time to see what a later start does with what the first one saved.
 */
package com.zenrevo.bollyjolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.zenbeto.vardhamanutilitylibrary.ResourceIds;
import com.zenbeto.vardhamanutilitylibrary.util.KeyHashHelper;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.SessionStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest extends HostTest {


    @Test
    public void firstStartShowsTheMenuUnderTheTutorialAndItsOkOpensSplashWithoutIt() {
        Splash splash = host.launch(Splash.class);
        // The login label is read straight from the view. The other menu views are looked up by id
        // name, with the id as the assert message, so a missing view is named in the failure.
        assertEquals("LOGIN", ((TextView) splash.findViewById(R.id.login)).getText().toString());
        for (String id : new String[]{"score", "Share", "rate", "privacy_policy", "play", "multiplay", "logo"}) {
            assertNotNull(id, host.find(android.view.View.class, id));
        }
        // main_text belongs to the tutorial laid over the menu on a first start; the last assert
        // checks that it is gone after OK.
        assertNotNull(host.find(android.view.View.class, "main_text"));

        // OK on the tutorial does not just hide it in place: a new Splash becomes current and this
        // one finishes.
        host.click("button_ok");
        assertTrue(host.current() instanceof Splash);
        assertTrue(host.current() != splash && splash.isFinishing());
        assertNull(host.find(android.view.View.class, "main_text"));
    }

    @Test
    public void eachPinnedStringIdGivesTheStringOfThatName() throws Exception {
        // Every public field of ResourceIds.StringIds must hold the id of the string resource with
        // the field's own name, and that string must be non-empty. A field whose number points at
        // another entry fails here, naming the field.
        for (Field field : ResourceIds.StringIds.class.getFields()) {
            // The fields are static, so getInt takes null for the instance.
            int id = field.getInt(null);
            assertEquals(field.getName(), host.app.getResources().getResourceEntryName(id));
            assertFalse(field.getName(), host.app.getString(id).isEmpty());
        }
        // One id is also checked against its known text, so a wrong resource table can't pass by
        // matching names alone.
        assertEquals("BollyJolly", host.app.getString(ResourceIds.StringIds.app_name));
    }

    @Test
    public void keyHashIsTheBase64Sha1OfTheAppsFirstSignature() throws Exception {
        Signature first = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0];
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(first.toByteArray());
        // The helper's hash ends with a line break, as this assert requires, so the
        // java.util.Base64 text of the SHA-1 digest of the first signature gets "\n" appended
        // before comparing.
        assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n", KeyHashHelper.getInstance(host.app).getKeyHash());
    }

    @Test
    public void updateDialogShowsWhenTheServerHasANewerVersion() {
        // 18 shows the update dialog; the next test shows that 17 does not.
        host.server.setVersion(18);
        host.launch(Splash.class);
        assertEquals("Change is good! Update your app for a better BollyJolly experience.",
                ((TextView) host.dialog().findViewById(R.id.message)).getText().toString());
        // btn_p is the dialog's update button. It opens the app's own Play Store page through a
        // market URI, which is the first recorded opened intent, and the dialog closes.
        host.click("btn_p");
        assertEquals("market://details?id=com.zenrevo.bollyjolly", host.opened.get(0).getDataString());
        assertNull(host.dialog());
    }

    @Test
    public void laterClosesTheUpdateDialogAndTheCurrentVersionShowsNone() {
        host.server.setVersion(18);
        host.launch(Splash.class);
        // btn_n, the later button, only closes the dialog.
        host.click("btn_n");
        assertNull(host.dialog());

        // A second launch with 17 shows no dialog, so the dialog depends on the version each start
        // reads from the server.
        host.server.setVersion(17);
        host.launch(Splash.class);
        assertNull(host.dialog());
    }

    @Test
    public void reachabilityCheckReachesTheServer() {
        Splash splash = host.launch(Splash.class);
        assertTrue(splash.isNetworkAvailable(host.app));
    }

    @Test
    public void grantedPermissionsRegisterTheDeviceWithLocationThenWithTheToken() throws Exception {
        // The account added here is what the server later records as device_email.
        shadowOf(android.accounts.AccountManager.get(host.app)).addAccount(new android.accounts.Account("asha@example.com", "com.google"));
        host.launch(Splash.class);
        String deviceId = Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id sent to the server is ANDROID_ID, and it is also saved in the default
        // preferences under AppState.imeiKey.
        assertEquals(deviceId, PreferenceManager.getDefaultSharedPreferences(host.app).getString(AppState.imeiKey, ""));
        JSONObject user = host.server.user(deviceId);
        // The server keeps latitude and longitude as strings.
        assertEquals("19.076", user.getString("latitude"));
        assertEquals("72.8777", user.getString("longitude"));
        assertEquals(android.os.Build.MODEL, user.getString("model_details"));
        assertEquals("asha@example.com", user.getString("device_email"));

        // The messaging token is saved in SessionStore under fcm_token and copied into
        // AppState.deviceId. The first start registers with the location; only the second launch
        // sends the token, as the same user's device_id.
        String token = new SessionStore().getValue(host.app, "fcm_token");
        assertFalse(token.isEmpty());
        assertEquals(token, AppState.deviceId);
        host.launch(Splash.class);
        assertEquals(token, host.server.user(deviceId).getString("device_id"));

        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertTrue(host.launch(Splash.class) == host.current()); // no device id: the start goes on
    }

    @Test
    public void withNoLocationTheRegistrationSendsZero() throws Exception {
        // With every location provider disabled, no last known location can be found, so the
        // registration sends 0.0 for both coordinates.
        android.location.LocationManager locations = host.app.getSystemService(android.location.LocationManager.class);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        host.launch(Splash.class);
        JSONObject user = host.server.user(Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID));
        assertEquals("0.0", user.getString("latitude"));
        assertEquals("0.0", user.getString("longitude"));
    }

    @Test
    public void deniedPermissionsAskAgainAndSettingsOpensTheAppsSettings() {
        // Permission requests are answered as denied for this test.
        host.denyPermissions = true;
        host.launch(Splash.class);
        TextView message = (TextView) host.find(TextView.class, "snackbar_text");
        assertEquals("Permission PHONE STATE and PHONE STORAGE are required for this application", message.getText().toString());
        // The snackbar's action opens the system details screen for this package.
        host.find(TextView.class, "snackbar_action").performClick();
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zenrevo.bollyjolly", settings.getDataString());
        // With permissions denied, nothing is registered: the server holds no user for this
        // ANDROID_ID.
        assertNull(host.server.user(Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID)));
    }
}
