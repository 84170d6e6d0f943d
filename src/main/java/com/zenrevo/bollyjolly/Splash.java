/*
 * Runs the app's main menu screen: it sets up the menu buttons, asks the backend for the newest
 * version number, and registers the device with the backend. onCreate builds the views, the click
 * sound, the preferences and the location client. onResume then either goes through the
 * runtime-permission flow (checkPermissions, then onRequestPermissionsResult) or, on older
 * platforms, reads the device id and location and calls registerUser directly. getImei,
 * fetchLocation and registerUser share the imei, latitude and longitude fields and the default
 * SharedPreferences, and getImei must run before registerUser because registerUser reads the id
 * back from preferences.
 */
package com.zenrevo.bollyjolly;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevo.bollyjolly.Fcm.MyFirebaseInstanceIDService;
import com.zenrevo.bollyjolly.fragments.MyFriendsFragment;
import com.zenrevo.bollyjolly.fragments.TutorialFragment;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.LocationTracker;
import com.zenrevo.bollyjolly.models.SessionStore;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.location.LocationServices;
import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.util.StringUtils;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;

import me.drakeet.materialdialog.MaterialDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every menu view and as the Google API client's connection
 * callbacks, so onClick dispatches on the view id.
 */
public class Splash extends AppCompatActivity
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Installed version number, assigned in onCreate and compared by checkForUpdate against the
     * server's value.
     */
    int versionCode;
    LocationTracker locationTracker;
    LinearLayout multiplayLayout;
    ImageView logoView;

    InputStream inputStream = null;

    /**
     * Kept as strings because they are sent as form values; "0.0" is the value fetchLocation
     * stores when it finds no location, and registerUser treats it as missing.
     */
    String latitude, longitude, playMode;
    public GoogleApiClient apiClient;
    Location location;
    TextView shareButton;
    MaterialDialog updateDialog;
    MediaPlayer mediaPlayer;
    String appLink, inviteImageUrl;
    TextView rateButton;
    TextView loginButton;
    TextView privacyButton;
    TextView scoreButton;
    ImageView playButton;
    String email, imei;
    /**
     * Filled only by getGcmToken's background task, so it stays empty until that task has finished
     * at least once.
     */
    public String gcmToken = "";
    String pendingText = "";

    /**
     * Only logs; location is read on demand in fetchLocation rather than when the connection
     * completes.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            Log.d("myconnected", "onconnected");
        } catch (Exception e) {

        }
    }

    /**
     * soundLoaded flips to true in the load-complete callback; the click handlers check it so play
     * is never called on a sample that is not ready.
     */
    private SoundPool soundPool = null;
    private boolean soundLoaded = false;
    int soundId;

    /**
     * The SoundPool allows up to 10 simultaneous streams on the music stream; load returns the
     * sample id at once, but the sample can be played only after the listener has fired.
     */
    private void initSound() {
        mediaPlayer = MediaPlayer.create(Splash.this, R.raw.selection);

        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
        soundId = soundPool.load(this, R.raw.selection, 1);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Scans the device accounts and stores in the email field the first name matching the platform
     * email pattern, which registerUser sends as device_email. The field stays null when no
     * account matches, and callers ignore the returned string.
     */
    private String findEmail() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager manager = AccountManager.get(getApplicationContext()); //This will get the first email address on a device
        Account[] accounts = manager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
                break;
            }
        }
        return "no mail";
    }

    String appName = "BollyJolly";

    /**
     * Chooses the id source by API level: from Q on it reads Settings.Secure.ANDROID_ID; below
     * that it uses TelephonyManager.getDeviceId, which on M and later is read only when
     * READ_PHONE_STATE is granted. Any exception is swallowed, so the field keeps its previous
     * value, possibly null. The result is copied to AppState.imei and persisted under
     * AppState.imeiKey, so prefs must be initialised before the first call.
     */
    private String getImei() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int res = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

                    if (res != PackageManager.PERMISSION_GRANTED) {
                        {
                            // no id without the permission: requesting it is left to checkPermissions (onResume), which calls this method
                        }

                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        imei = telephonyManager.getDeviceId();
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
        }
        AppState.imei = imei;
        prefs.edit().putString(AppState.imeiKey, imei).apply();

        Log.d("myconsimeimain", "myimei->   " + imei);
        Log.d("myconsimeimain", "myfcm->   " + AppState.deviceId);


        return imei;
    }


    /**
     * Makes two checks: an active connected network, then a real HTTP request to the backend host
     * that must answer 200, with a 3 s connect timeout. Any IOException gives false. Because it
     * does blocking network I/O, it must run off the main thread, as ReachabilityTask does.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (isConnected) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://musicquiz.example").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();

                if (urlc.getResponseCode() == 200) {
                    Log.wtf("Connection", "Success !");

                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
            }
        }
        return false;
    }


    /**
     * Sends plain text through the system chooser so the user picks the target app; nothing is
     * recorded afterwards.
     */
    public void shareApp() {

        getPackageName();

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "APP NAME (Open it in Google Play Store to Download the Application)");
        intent.putExtra("android.intent.extra.TEXT", "\n Download BollyJolly, the only Bollywood music quiz app. Listen thousands of song clips from 1940 till today and answer questions. Enjoy every era of songs. https://play.google.com/store/apps/details?id=com.zenrevo.bollyjolly&hl=en");
        startActivity(Intent.createChooser(intent, "Share via"));


    }

    /**
     * Starts a background fetch of the instance-id token for the configured sender and returns at
     * once. The value returned is therefore whatever an earlier run already stored in gcmToken, or
     * the fixed fallback string when none has. For example, the first call at the end of onCreate
     * normally returns the fallback while its own task is still running.
     */
    public String getGcmToken() {
        try {
            new AsyncTask<String, Void, String>() {
                @SuppressWarnings("deprecation")
                @Override
                protected String doInBackground(String... params) {
                    InstanceID instanceID = InstanceID.getInstance(Splash.this);


                    try {
                        String token = instanceID.getToken(
                                getString(R.string.gcm_defaultSenderId),
                                "GCM", null);

                        Log.d(getClass().getSimpleName(), "token= " + token);
                        // Null or empty tokens are not stored, so gcmToken never goes from a real
                        // token back to empty.
                        if (StringUtils.isNotNullOrEmpty(token)) {
                            gcmToken = token;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        } catch (Exception ignore) {
        }
        if (StringUtils.isNotNullOrEmpty(gcmToken))
            return gcmToken;

        return "00000000000000";
    }


    /**
     * Tries the store app's market scheme first; if no activity handles it, the
     * ActivityNotFoundException branch opens the web page for the same package instead.
     */
    public void rateApp() {
        try {
            final Intent temp = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + "com.zenrevo.bollyjolly"));
            startActivity(temp);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent temp = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + "com.zenrevo.bollyjolly"));
            startActivity(temp);
        }
    }

    private int defaultRequestCode = 23;


    private static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };

    private final int gpsRequestCode = 123;
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * passed to the superclass.
     */
    private final int permissionsRequestCode = 124;


    SessionStore prefHelper;
    SharedPreferences prefs;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {

        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because requestWindowFeature must be called before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        prefHelper = new SessionStore();

        // SessionStore returns an empty string for unset keys: play_agen is written when the
        // tutorial is shown, and play_agen2 is written only after a successful permission request.
        String tutorialShown = prefHelper.getValue(Splash.this, "play_agen");
        String permissionsGranted = prefHelper.getValue(Splash.this, "play_agen2");

        // The tutorial fragment replaces the main frame only on the first launch; the flag is
        // written immediately, so the tutorial is not shown again even if the user leaves early.
        if (tutorialShown.isEmpty()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainframe, new TutorialFragment()).commit();
            prefHelper.setValue(Splash.this, "play_agen", "play_agen");
        }

        appLink = "https://www.mydomain.com/myapplink";
        inviteImageUrl = "https://www.mydomain.com/my_invite_image.jpg";
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        multiplayLayout = (LinearLayout) findViewById(R.id.multiplay);
        loginButton = (TextView) findViewById(R.id.login);
        scoreButton = (TextView) findViewById(R.id.score);
        shareButton = (TextView) findViewById(R.id.Share);
        rateButton = (TextView) findViewById(R.id.rate);
        privacyButton = (TextView) findViewById(R.id.privacy_policy);
        playButton = (ImageView) findViewById(R.id.play);
        logoView = (ImageView) findViewById(R.id.logo);


        //---------------------------- FONT -----------------------------------
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Bold.ttf");
        loginButton.setTypeface(font);
        scoreButton.setTypeface(font);
        rateButton.setTypeface(font);
        shareButton.setTypeface(font);
        privacyButton.setTypeface(font);
        //---------------------------------------------------------------------


        loginButton.setOnClickListener(this);
        scoreButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        multiplayLayout.setOnClickListener(this);


        // checkForUpdate compares against this value, so it is assigned before that call.
        versionCode = 17;
        Log.d("version_code", versionCode + "");

        String versionName = "1.15";
        Log.d("version_name", versionName);
        checkForUpdate();
        initSound();


        // prefs is assigned here, before getImei runs on the next statement, because getImei
        // writes the id into it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        // Registers at create time only when an earlier permission grant was recorded and an id
        // can be read; otherwise registration is left to onResume.
        if (!permissionsGranted.isEmpty() && StringUtils.isNotNullOrEmpty(getImei())) {
            registerUser();
        }


        // The defaults keep AppState usable on a first run: unmuted, no profile picture (which
        // makes the login button open the login screen) and logged out.
        AppState.playMode = prefs.getString("mode_of_play", "play_mode");
        AppState.muteStatus = prefs.getString("is_mute", "false");
        AppState.profilePicture = prefs.getString("profile", "");
        AppState.mail = prefs.getString("mail", "mail");
        AppState.loggedIn = prefs.getBoolean("Logged_in", false);
        if (AppState.loggedIn) {

            loginButton.setText("FB SHARE");
        } else {

            loginButton.setText("LOGIN");
        }
        Log.d("Play mode prefs", AppState.playMode);
        Log.d("is mute prefs", String.valueOf(AppState.muteStatus));

        // The stored play mode is itself used as the key of a second lookup; with nothing stored,
        // this reads the "play_mode" key.
        playMode = prefs.getString(AppState.playMode, "play_mode");

        // The client must exist before onStart, which connects it without a null check;
        // fetchLocation rebuilds it only if it is still null.
        if (apiClient == null)

            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();


        // Reachability is probed on a worker thread because isNetworkAvailable does blocking
        // network I/O.
        new ReachabilityTask().execute();
        Log.d("gcm token ", getGcmToken());
    }


    /**
     * Asks the backend for the latest version number with a GET. When respCode is 1 and the body's
     * version field is higher than versionCode, it shows a dialog with Update and Later buttons.
     * For example, a server value of 18 against 17 shows the dialog, while 17 or lower does
     * nothing. A JSONException is printed and the dialog is skipped.
     */
    void checkForUpdate() {
        JsonPostRequest getVersion = new JsonPostRequest(
                this,
                null,
                false,
                "http://musicquiz.example/bollyjolly_app_admin/media_app/api/updateversion",
                "GET",
                new JsonCallback() {
                    @Override
                    public void onResult(int respCode, JSONObject respObj) {
                        if (respCode == 1 && respObj != null) {

                            try {
                                int codeFromServer = Integer.parseInt(respObj.getString("version"));
                                if (versionCode < codeFromServer) {
                                    updateDialog = new MaterialDialog(Splash.this)
                                            .setMessage("Change is good! Update your app for a better BollyJolly experience.")
                                            .setPositiveButton("Update", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // Uses the same store-then-web fallback as rateApp;
                                                    // the dialog is dismissed on either path.
                                                    try {
                                                        final Intent temp = new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("market://details?id="
                                                                        + "com.zenrevo.bollyjolly"));
                                                        startActivity(temp);
                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                        Intent temp = new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("http://play.google.com/store/apps/details?id="
                                                                        + "com.zenrevo.bollyjolly"));
                                                        startActivity(temp);
                                                    }
                                                    updateDialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("Later", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    updateDialog.dismiss();
                                                }
                                            });
                                    updateDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

        );
        // The serial executor runs this request after any task queued earlier on it, not in
        // parallel with it.
        getVersion.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Gathers the device id from preferences, the push token from SessionStore, a location and the
     * account email, and posts them to the users/add endpoint. Keys and values are parallel arrays
     * matched by index, so a new field must be added to both at the same position. Blank strings
     * are sent for the name, phone and Facebook fields.
     */
    public void registerUser() {

        Log.d("onResumeif6", "mainwork");

        findEmail();




        String imei = prefs.getString(AppState.imeiKey, "");

        // When no token is stored yet, the token service is started, but it runs asynchronously.
        // The read on the next line may therefore still return empty, and the request then goes
        // out with an empty device_id.
        if (prefHelper.getValue(getApplicationContext(), "fcm_token").isEmpty()) {
            startService(new Intent(getApplicationContext(), MyFirebaseInstanceIDService.class));
        }
        String token = prefHelper.getValue(getApplicationContext(), "fcm_token");


        // A location already set by fetchLocation is reused. Only a missing value or the "0.0"
        // fallback triggers a LocationTracker lookup, and if that lookup cannot get a location the
        // fields keep their old values.
        if (latitude == null || latitude.isEmpty() || latitude.equalsIgnoreCase("0.0")) {

            locationTracker = new LocationTracker(getApplicationContext());
            if (locationTracker.canGetLocation) {

                latitude = String.valueOf(locationTracker.getLatitude());
                longitude = String.valueOf(locationTracker.getLongitude());


            }
        }
        String model = Build.MODEL;
        JsonPostRequest request = new JsonPostRequest(
                this,
                null,
                false,
                "http://musicquiz.example/bollyjolly_app_admin/media_app/api/users/add",
                "POST",
                new String[]{
                        "device_id",
                        "imei_number",
                        "firstname",
                        "lastname",
                        "email_address",
                        "mobile_number",
                        "latitude",
                        "longitude",
                        "facebook_id",
                        "fb_token",
                        "device_email",
                        "model_details"
                },
                new String[]{
                        token,
                        imei,
                        "",
                        "",
                        "",
                        "",
                        latitude,
                        longitude,
                        "",
                        "",
                        email,
                        model
                },
                new JsonCallback() {
                    @Override
                    public void onResult(int respCode, JSONObject respObj) {
                        Log.e("", respCode + "");
                        Log.d("dfklgjdfligjdklf", String.valueOf(respCode));
                        Log.d("dfklgjdfligjdklf", String.valueOf(respObj));

                        // respCode 1 is the success code, as in checkForUpdate; only then are the
                        // coordinates and token copied into AppState. The getImei calls inside
                        // this callback also rewrite the stored id.
                        if (respCode == 1) {

                            Log.d("successdatamain", String.valueOf(respCode));

                            Log.d("data ", "device_id " + AppState.deviceId
                                    + "imei " + getImei() + "lati " + latitude + " longi " + longitude);
                            Log.d("device_id", AppState.deviceId);
                            Log.d("imei number ", String.valueOf(getImei()));
                            Log.d("imei number1 ", imei);
                            Log.d("latitude ", " " + latitude);
                            Log.d("longitude ", " " + longitude);
                            Log.d("mail ", " " + email);

                            AppState.latitude = latitude;
                            AppState.longitude = longitude;
                            // getGcmToken starts yet another background fetch, so this stores the
                            // token from an earlier run or the fallback string.
                            AppState.gcmToken = getGcmToken();

                        } else {
                            Log.d("data on else ", "device_id " + getGcmToken()
                                    + "imei " + getImei() + "lati " + latitude + " longi " + longitude);
                            Log.d("else success", String.valueOf(respCode));
                            Log.e("device_id", getGcmToken());
                            Log.e("imei number ", String.valueOf(getImei()));
                            Log.e("latitude ", " " + latitude);
                            Log.e("longitude ", " " + longitude);
                            Log.d("mail ", " " + email);
                        }
                        Log.d("gcm token/device_id", AppState.gcmToken);
                    }
                }
        );
        request.execute();


    }

    /**
     * Runs isNetworkAvailable in the background and only logs the result; nothing else in the
     * activity reads it.
     */
    class ReachabilityTask extends AsyncTask<String, String, String> {

        long startTime = 0;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try {
                boolean isReachable = isNetworkAvailable(getApplicationContext());
                Log.d("is_reachable", String.valueOf(isReachable));

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();

            }
            return null;

        }


        protected void onProgress(String... s) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Splash.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            Log.d("started", "started");
        }


        protected void showResult(String s) {

            Log.d("is_reachable", "reachable");
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {

            onProgress(values);
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the platform says no rationale should be shown, which is the case before the
     * first request and after the user chose not to be asked again. Granted permissions, and
     * missing ones that have a rationale, return true.
     */
    private boolean addPermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    List<String> pendingPermissions = new ArrayList<String>();
    List<String> deniedPermissions = new ArrayList<String>();

    /**
     * Rebuilds both lists on every call, because it runs from each onResume. pendingPermissions
     * holds every missing permission, and deniedPermissions gets a label for each missing one
     * whose addPermission returned false. For example, on a fresh install all six are missing with
     * no rationale, so both lists fill and a request is made. When nothing is missing, the method
     * does nothing.
     */
    private void checkPermissions() {
        pendingPermissions.clear();
        deniedPermissions.clear();
        if (!addPermission(pendingPermissions, Manifest.permission.READ_CONTACTS))
            deniedPermissions.add("CONTACTS");

        if (!addPermission(pendingPermissions, Manifest.permission.ACCESS_FINE_LOCATION))
            deniedPermissions.add("GPS");

        if (!addPermission(pendingPermissions, Manifest.permission.READ_PHONE_STATE))
            deniedPermissions.add("call phone");

        if (!addPermission(pendingPermissions, Manifest.permission.ACCESS_COARSE_LOCATION))
            deniedPermissions.add("Location");

        if (!addPermission(pendingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            deniedPermissions.add("Write External Storage");

        if (!addPermission(pendingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE))
            deniedPermissions.add("Read External Storage");

        if (pendingPermissions.size() > 0) {
            if (deniedPermissions.size() > 0) {

                // Requests the whole pending list, including entries that only needed a rationale.
                ActivityCompat.requestPermissions(this,
                        pendingPermissions.toArray(new String[pendingPermissions.size()]),
                        permissionsRequestCode);
                Log.d("onResumeif3", "onresume");
                return;
            }

            // pending permissions that need no new request: read the id and register
            imei = getImei();
            Log.d("onResumeif4", "imeiis->  " + imei);
            registerUser();
        }
    }

    /**
     * The map starts with every checked permission marked granted and is then overwritten with the
     * actual results, so a permission left out of this request counts as granted. For example, if
     * only READ_PHONE_STATE was requested and granted, the storage entries keep their default and
     * the success branch runs. Success needs phone state and both storage permissions; location is
     * not required.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionsRequestCode:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int permIndex = 0; permIndex < permissions.length; permIndex++) {
                    perms.put(permissions[permIndex], grantResults[permIndex]);
                }
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("inif", "inif");
                    // Location is fetched before registerUser so the request can carry it.
                    // fetchLocation returns early without a location permission, leaving the
                    // fields unchanged.
                    fetchLocation();

                    imei = getImei();
                    Log.d("myimei2", "" + imei);
                    registerUser();

                    // This flag lets onCreate register directly on later launches.
                    prefHelper.setValue(Splash.this, "play_agen2", "play_agen2");


                } else {

                    // The snackbar stays until it is dismissed, and its action opens this app's
                    // settings page, where permissions can still be granted after the user has
                    // permanently denied them.
                    Snackbar.make(findViewById(R.id.lay), "Permission PHONE STATE and PHONE STORAGE are required for this application", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).show();
                    Log.d("inelse", "inelse");

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Returns without touching the fields unless fine or coarse location is granted. Otherwise it
     * takes the fused provider's last known location. When that is null, for example because the
     * client is not yet connected, both fields become "0.0", which registerUser treats as missing.
     */
    private void fetchLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (apiClient == null)
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (location != null) {
            Log.d("myLatitude", String.valueOf(location.getLatitude()));
            Log.d("myLongitude", String.valueOf(location.getLongitude()));
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());

            if (latitude != null)
                return;
        }

        latitude = "0.0";
        longitude = "0.0";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default handling so the activity is always closed.
        finish();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup errors are only printed, so that destruction always completes.
        try {
            ActivityCleaner.cleanUp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rereads the login flag each time the activity returns to the foreground, so a login made on
     * another screen switches the button label from LOGIN to FB SHARE.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        AppState.loggedIn = prefs.getBoolean("Logged_in", false);
        if (AppState.loggedIn) {

            loginButton.setText("FB SHARE");
        } else {

            loginButton.setText("LOGIN");
        }

    }

    /**
     * Dispatches on the view id. The selection sound plays only when its sample has loaded and the
     * stored mute status is the string "false"; share, rate and privacy play no sound.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login:

                if (soundLoaded) {
                    // Play sound
                    if (AppState.muteStatus.equalsIgnoreCase("false")) {
                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                        Log.e("Test", "Played sound");
                    }
                }
                if (VUNetworkUtil.isNetworkAvailable(this)) {
                    // An empty stored profile picture is treated as not logged in and opens the
                    // login screen; otherwise the friends fragment is added over the main frame.
                    if (AppState.profilePicture.equalsIgnoreCase("")) {
                        intent = new Intent(this, Login_activity.class);
                        startActivity(intent);
                    } else if (!AppState.profilePicture.equalsIgnoreCase("")) {
                        MyFriendsFragment myFriendsFragment = new MyFriendsFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.mainframe, myFriendsFragment)
                                .commit();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.score:
                if (soundLoaded) {
                    // Play sound
                    if (AppState.muteStatus.equalsIgnoreCase("false")) {
                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                        Log.e("Test", "Played sound");
                    }
                }
                intent = new Intent(this, All_user_scores.class);
                startActivity(intent);
                break;
            case R.id.Share:
                // To share application
                shareApp();
                break;
            case R.id.rate://To rate application
                rateApp();
                break;
            case R.id.multiplay:
                // The multiplayer flag is set before starting the category screen, which is the
                // same screen the play button opens with the flag set to false.
                AppState.isMultiplayer = true;

                if (soundLoaded) {
                    // Play sound
                    if (AppState.muteStatus.equalsIgnoreCase("false")) {
                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                        Log.e("Test", "Played sound");
                    }
                }
                if (VUNetworkUtil.isNetworkAvailable(this)) {
                    intent = new Intent(this, new_category_songs.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.privacy_policy:
                // To open privacy policy page
                intent = new Intent(this, Privacy_policy.class);
                startActivity(intent);
                break;
            case R.id.play:

                AppState.isMultiplayer = false;
                if (soundLoaded) {
                    // Play sound
                    if (AppState.muteStatus.equalsIgnoreCase("false")) {

                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                        Log.e("Test", "Played sound");

                    }

                }

                if (VUNetworkUtil.isNetworkAvailable(this)) {
                    intent = new Intent(this, new_category_songs.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runtime permissions exist only above LOLLIPOP_MR1, so newer devices go through
     * checkPermissions. Older ones, where permissions are granted at install, read the id and
     * location and register directly. This runs on every resume, so registration can be posted
     * more than once per session.
     */
    @Override
    protected void onResume() {
        Log.d("onResumeif", "onresume");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkPermissions();
            Log.d("onResumeif1", "onresume");
        } else {
            Log.d("onResumeelse2", "onresume");
            imei = getImei();
            Log.d("mmmyimei", "myimei");
            fetchLocation();
            registerUser();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Connects the client built in onCreate; onStop disconnects it, so a last location can be
        // read only while the activity is started.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }
}
