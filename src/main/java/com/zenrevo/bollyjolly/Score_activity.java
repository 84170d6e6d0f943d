/*
 * Shows the score summary after a quiz round, with the total score and per-question log fetched
 * from the server by the device identifier in preferences. It also shows the profile picture, the
 * current difficulty icon, a mute toggle, and banner and interstitial ads. The category,
 * all-scores and back actions go through the interstitial: afterAdAction records the choice, and
 * onAdClosed carries it out. On every second visit, after a delay, the screen opens login if there
 * is no profile picture or else adds MyFriendsFragment. onPostResume refreshes the mode icon after
 * PlayMode returns.
 */
package com.zenrevo.bollyjolly;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zenrevo.bollyjolly.adapters.SummaryAdapter;
import com.zenrevo.bollyjolly.fragments.MyFriendsFragment;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.ScoreLogEntry;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score_activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The banner ad from the layout, loaded once in onCreate.
     */
    AdView adView;
    TextView summaryText, scoreText;
    InterstitialAd interstitialAd;
    MediaPlayer player;
    ListView scoreList;
    SummaryAdapter scoreAdapter;
    CircleImageView profileImage;
    ImageView continueButton, categoryButton, playModeButton, helpButton, allScoreButton;
    String muteState = "";
    /**
     * The sample id returned by SoundPool.load; every click sound plays it.
     */
    int soundId;
    SharedPreferences prefs;
    CheckBox soundCheckBox;
    /**
     * Set to true by onAdLoaded and never reset in this class; the all-scores button checks this
     * flag instead of isLoaded.
     */
    boolean adLoaded;
    CallbackManager callbackManager;
    /**
     * A one-second delay before the login or share check runs on even visits.
     */
    int delayMillis = 1000;
    /**
     * Delayed runnables are posted here, and onDestroy removes them so that a pending check cannot
     * start a screen after this one is gone.
     */
    Handler loginHandler = new Handler();
    ShareDialog shareDialog;
    private SoundPool mSoundPool=null;
    /**
     * Set when the sound finishes loading; until then, clicks skip the sound instead of playing an
     * unloaded sample.
     */
    private boolean mLoaded=false;
    // Action after the interstitial closes: 1 all scores, 2 category, 3 back pressed
    int afterAdAction=0;

    /**
     * An interstitial can be shown only once, so this runs at creation and again after every close
     * to have the next ad ready.
     */
    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B4BD4A70A962A53EA21AE3C92360CDC4").build();
        interstitialAd.loadAd(adRequest);
	}

    /**
     * Maps AppState.playMode to its icon ignoring case. Any other value, such as an empty mode,
     * gets the generic mode icon.
     */
    private void updateModeImage() {
		if (AppState.playMode.equalsIgnoreCase("easy")) {
            playModeButton.setImageResource(R.mipmap.easy1);
        }
		else if (AppState.playMode.equalsIgnoreCase("medium")) {
            playModeButton.setImageResource(R.mipmap.m1);
        }
		else if (AppState.playMode.equalsIgnoreCase("hard")) {
            playModeButton.setImageResource(R.mipmap.h1);
        } else {
            playModeButton.setImageResource(R.mipmap.mode);
        }
    }

    /**
     * The pool allows up to 10 streams on the music stream. The single selection sound is loaded
     * with priority 1, and the load completes asynchronously.
     */
    private void loadSounds() {
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                mLoaded = true;
            }
        });
        soundId = mSoundPool.load(this, R.raw.selection, 1);
    }

    /**
     * Posts the stored device identifier, defaulting to an empty string, as "imei_number". On
     * status 1 with a "user_log" array, it shows the total score and builds one entry per log
     * item. The array is walked from last to first, so a three-item log is listed in the order
     * index 2, 1, 0. The adapter is rebuilt after every item, so if a missing field throws at some
     * index, the entries added before it are still shown.
     */
    public void loadUserLog() {
        String imei= prefs.getString(AppState.imeiKey,"");
        Log.d("data1", imei);

        new JsonPostRequest(this, null, true, "http://quizserver.example/bollyjolly_app_admin/media_app/api/Getuser/logdata", "POST", new String[]{"imei_number"}, new String[]{imei}, new JsonCallback() {
            @Override
            public void onResult(int status, JSONObject object) {
                if (status == 1 && object.has("user_log")) {
                    Log.d("success 1 ", AppState.imeiKey);


                    ArrayList<ScoreLogEntry> logEntry = new ArrayList<ScoreLogEntry>();
                    try {
                        scoreText.setText(object.getString("user_total_score"));
                        JSONArray jsonArray = object.getJSONArray("user_log");
						for (int j = jsonArray.length()-1; j >= 0; j--) {
                            JSONObject dataObject = jsonArray.getJSONObject(j);
                            ScoreLogEntry entry = new ScoreLogEntry();
                            Log.d("Songs category",dataObject.getString("question"));
							entry.setQuestion(dataObject.getString("question"));
							  entry.setMarksScored(dataObject.getString("marks_scored"));
                            entry.setTimeTaken(dataObject.getString("time_taken"));
                            entry.setIsCorrect(dataObject.getString("is_correct"));
                            entry.setCorrectAnswer(dataObject.getString("correct_answer"));
                            logEntry.add(entry);
                            scoreAdapter = new SummaryAdapter(Score_activity.this, logEntry);
                            scoreList.setAdapter(scoreAdapter);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("missing", AppState.imeiKey);
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

	/**
	 * Results from activities the sharing SDK started are forwarded to the CallbackManager so they
	 * reach its callbacks.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }






	@Override
    public void onBackPressed() {

		// An open fragment is closed first; only when the back stack is empty does back leave this
		// screen.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            // The shown total is copied into AppState so it is kept after this screen closes.
            // Action 3 makes onAdClosed finish once the ad is dismissed.
            AppState.totalScore = scoreText.getText().toString();
            afterAdAction = 3;
            Log.d("loaded", interstitialAd.isLoaded() + "");
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.play_mode:
                if (mLoaded && AppState.muteStatus.equalsIgnoreCase("false")) {
                    mSoundPool.play(soundId, 1, 1, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }
                // The flag makes PlayMode only save the mode and close, so the user returns here,
                // and onPostResume then redraws the mode icon.
                AppState.changeModeOnly = true;
                intent = new Intent(this, PlayMode.class);
                startActivity(intent);

                break;
            case R.id.sound:
                if (mLoaded&&AppState.muteStatus.equalsIgnoreCase("false")) {
                    mSoundPool.play(soundId, 1, 1, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }
                // The click has already toggled the checkbox when this runs, so checked means
                // muted. The string "true" or "false" is saved under "is_mute" and mirrored into
                // AppState.muteStatus, which the other screens compare ignoring case.
                if (soundCheckBox.isChecked()) {
                    soundCheckBox.setBackgroundResource(R.mipmap.mute);
                    prefs.edit().putString("is_mute", "true").apply();
                    muteState = "true";
                } else {
                    soundCheckBox.setBackgroundResource(R.mipmap.sound);
                    prefs.edit().putString("is_mute", "false").apply();
                    muteState = "false";
                }
				AppState.muteStatus = muteState;


                break;


            case R.id.category:
                // Action 2 tells onAdClosed to finish after the ad. The score is copied into
                // AppState before this screen finishes.
                afterAdAction = 2;
                if (mLoaded && AppState.muteStatus.equalsIgnoreCase("false")) {
                    mSoundPool.play(soundId, 1, 1, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }
                Log.d("loaded", interstitialAd.isLoaded() + "");
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {

                    finish();
                }

                Log.d("data_score", AppState.totalScore);
                AppState.totalScore = scoreText.getText().toString();
                finish();
                break;
            case R.id.all_score:
                // When the ad is shown, action 1 makes onAdClosed open All_user_scores; otherwise
                // that screen opens directly.
                afterAdAction = 1;
                if (mLoaded&&AppState.muteStatus.equalsIgnoreCase("false")) {
                    mSoundPool.play(soundId, 1, 1, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }
                Log.d("loaded", interstitialAd.isLoaded() + "");
                if (adLoaded) {
                    interstitialAd.show();
                } else {
                    intent = new Intent(this, All_user_scores.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.help:
                if(mLoaded&&AppState.muteStatus.equalsIgnoreCase("false"))
                {
                    mSoundPool.play(soundId,1,1,1,0,1f);
                    Log.e("Test","Played sound");
                }
                intent = new Intent(this, Help_section.class);
                startActivity(intent);
                break;
            // Opens the next question screen and closes the summary.
            case R.id.continue_image:
                if(mLoaded&&AppState.muteStatus.equalsIgnoreCase("false"))
                {
                    mSoundPool.play(soundId,1,1,1,0,1f);
                    Log.e("Test","Played sound");
                }
                intent = new Intent(this, Question_activity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    /**
     * Built in onCreate from AppState.profilePicture and loaded into the circular image.
     */
    String profileImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and fullscreen settings must precede setContentView. The SDK is initialised
        // before the CallbackManager and ShareDialog are created below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.score_summary);
        loadSounds();
        // A static counter shared across visits. Visit 1 is odd and skips the check, visit 2 is
        // even and schedules it, and so on alternately.
        AppState.scoreVisitCount++;
        Log.d("Contantvaluis2", String.valueOf(AppState.scoreVisitCount));
        // On every second visit, ask to log in or show the share fragment
        if (AppState.scoreVisitCount%2== 0)
		{
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
					// With no profile picture the user is sent to login; otherwise the friends
					// fragment goes into fram_share1. commitAllowingStateLoss avoids an exception
					// if state was already saved when the delayed runnable fires.
					if (AppState.profilePicture.equalsIgnoreCase("")) {
                        startActivity(new Intent(Score_activity.this, Login_activity.class));
                    }
                    if (!AppState.profilePicture.isEmpty())
					{
                        MyFriendsFragment fragment = new MyFriendsFragment();
						getSupportFragmentManager().beginTransaction().add(R.id.fram_share1, fragment).commitAllowingStateLoss();
					}
                }
            }, delayMillis);
        }

        continueButton = (ImageView) findViewById(R.id.continue_image);
        categoryButton = (ImageView) findViewById(R.id.category);
        playModeButton = (ImageView) findViewById(R.id.play_mode);
        helpButton = (ImageView) findViewById(R.id.help);
        summaryText = (TextView) findViewById(R.id.summ_text);
        scoreList = (ListView) findViewById(R.id.score_list);
        allScoreButton = (ImageView) findViewById(R.id.all_score);
		profileImage = (CircleImageView) findViewById(R.id.pro_pic);

        scoreText = (TextView) findViewById(R.id.score);
        soundCheckBox = (CheckBox) findViewById(R.id.sound);

        player = MediaPlayer.create(this, R.raw.selection);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
		callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        Typeface victorianLightFont = Typeface.createFromAsset(getAssets(), "fonts/Victorian LET.ttf");
        Typeface scoreFont = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Bold.ttf");

        summaryText.setTypeface(victorianLightFont);
        scoreText.setTypeface(scoreFont);

		allScoreButton.setOnClickListener(this);
        soundCheckBox.setOnClickListener(this);
        summaryText.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

		// When muted, the checkbox starts checked, so the next click unchecks it and unmutes.
		if(AppState.muteStatus.equalsIgnoreCase("true"))
        {
			 soundCheckBox.setBackgroundResource(R.mipmap.mute);
			 soundCheckBox.setChecked(true);
        }
        else {
            soundCheckBox.setBackgroundResource(R.mipmap.sound);
        }
        updateModeImage();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The listener outlives each ad: onAdLoaded marks readiness, and onAdClosed requests a
        // fresh ad before acting on afterAdAction.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                adLoaded = true;
            }

            @Override
            public void onAdClosed() {
                loadAds();
                if (afterAdAction == 1) {
                    Intent i = new Intent(Score_activity.this, All_user_scores.class);
                    startActivity(i);
                } else if (afterAdAction == 2 || afterAdAction == 3) {

                    finish();
                }
            }
        });
        loadAds();
        AdView sizeAdView = new AdView(this);
        sizeAdView.setAdSize(AdSize.SMART_BANNER);
        adView = (AdView) findViewById(R.id.ad_view);
        // The banner is requested separately from the interstitial, with its own builder.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
		// A stored value that already contains the uploads path is used as is; otherwise it is
		// treated as a file name and appended to that path. For example, "abc.jpg" becomes the
		// uploads path followed by "abc.jpg". The image is fetched asynchronously and the view is
		// made visible.
		if (!AppState.profilePicture.equalsIgnoreCase(null) && !AppState.profilePicture.equalsIgnoreCase("")) {

			if(AppState.profilePicture.contains("http://quizserver.example/bollyjolly_app_admin/media_app/api/uploads/"))
			{
				profileImageUrl= AppState.profilePicture;
			}
			else{
				profileImageUrl = "http://quizserver.example/bollyjolly_app_admin/media_app/api/uploads/" + AppState.profilePicture;
			Log.e("pro_picques_",AppState.profilePicture);
			}
            Picasso.with(this)
                    .load(profileImageUrl)
                    .into(profileImage);
            profileImage.setVisibility(View.VISIBLE);
        }
        // Without a network the log is not requested, so the list stays empty and the score text
        // keeps its layout value.
        if (VUNetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadUserLog();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();

        }

    }

	 @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending login or share runnables are dropped so they cannot run against a destroyed
        // activity.
        loginHandler.removeCallbacksAndMessages(null);
        try {
            ActivityCleaner.cleanUp(this );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateModeImage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
