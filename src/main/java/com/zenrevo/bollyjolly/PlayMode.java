/*
 * Lets the player pick an easy, medium or hard difficulty and then either just saves it or moves
 * on to the next game screen. Each mode button plays the selection sound unless muted. When
 * AppState.changeModeOnly is set, the pick is saved and the screen closes; otherwise a screen is
 * opened first. In multiplayer that is MainActivity on the first entry (tracked by the "splay"
 * value in SessionStore) and Multi_player_activity after that; in single player it is
 * Question_activity. The mode is written to shared preferences and AppState.playMode, and
 * changeModeOnly is cleared.
 */
package com.zenrevo.bollyjolly;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.SessionStore;

/**
 * The activity registers itself as the click listener for all four views, so a single onClick
 * switches on the clicked view's id.
 */
public class PlayMode extends Activity implements View.OnClickListener {

    RadioButton mediumButton, easyButton, hardButton;
    RadioGroup modeGroup;
    ImageView closeButton;
    SharedPreferences prefs;
    String savedMode;
    /**
     * Created once in onCreate from the selection sound and started again on every mode click
     * unless muted.
     */
    MediaPlayer player;
	/**
	 * Holds the "splay" value that records whether multiplayer has been entered before; it is
	 * created in onCreate, before any click can arrive.
	 */
	SessionStore store;
    /**
     * The three mode cases are identical except for the mode string they store; a change to one
     * usually has to be repeated in the other two.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.Easy:
                // muteStatus is a string, and only "false" in any letter case plays the sound; any
                // other value, including an empty one, keeps it silent.
                if (AppState.muteStatus.equalsIgnoreCase("false")) {
                    player.start();
                }
                // When only the mode is being changed, no game screen is started
                if (!AppState.changeModeOnly) {
                    Intent i;
                    if (AppState.isMultiplayer) {
						// On the first multiplayer entry the stored value is empty, so
						// MainActivity opens and "splay" is saved. Every later entry finds it
						// non-empty and goes straight to Multi_player_activity. For example, the
						// first tap on any mode opens MainActivity, and a tap on any mode the next
						// time opens Multi_player_activity.
						if(store.getValue(this,"splay").isEmpty()){
                              i = new Intent(this, MainActivity.class);
                        startActivity(i);
						store.setValue(this,"splay","splay");
						}else{

                            i = new Intent(this, Multi_player_activity.class);
                        startActivity(i);
						}
                    } else {
                        i = new Intent(this, Question_activity.class);
                        startActivity(i);
                    }
                    // The mode is kept in two places: preferences under "mode_of_play", and
                    // AppState.playMode for screens that read it directly, such as
                    // Score_activity's mode icon. finish removes this chooser so that back does
                    // not return to it.
                    prefs.edit().putString("mode_of_play", "easy").apply();
                    AppState.playMode = "easy";
                    Log.d("play_mode_class", AppState.playMode);
                    finish();


                } else {
                    // The change-only path stores the same values and closes, which returns to
                    // whichever screen opened this one.
                    prefs.edit().putString("mode_of_play", "easy").apply();
                    AppState.playMode = "easy";
                    Log.d("play_mode_class", AppState.playMode);
                    finish();
                }

                break;
            case R.id.Medium:
                if (AppState.muteStatus.equalsIgnoreCase("false")) {
                    player.start();
                }
                if (!AppState.changeModeOnly) {
					Intent i;
                    if (AppState.isMultiplayer) {

							if(store.getValue(this,"splay").isEmpty()){
                              i = new Intent(this, MainActivity.class);
                        startActivity(i);
						store.setValue(this,"splay","splay");
						}else{

                            i = new Intent(this, Multi_player_activity.class);
                        startActivity(i);
						}



                    } else {
                        i = new Intent(this, Question_activity.class);
                        startActivity(i);
                    }

                    prefs.edit().putString("mode_of_play", "medium").apply();
                    AppState.playMode = "medium";
                    Log.d("play_mode_class", AppState.playMode);
                    finish();

                } else {
                    prefs.edit().putString("mode_of_play", "medium").apply();
                    AppState.playMode = "medium";
                    Log.d("play_mode_class", AppState.playMode);
                    finish();
                }
                break;
            case R.id.hard:
                if (AppState.muteStatus.equalsIgnoreCase("false")) {
                    player.start();
                }
                if (!AppState.changeModeOnly) {
                    Intent i;
                    if (AppState.isMultiplayer) {
						if(store.getValue(this,"splay").isEmpty()){
                              i = new Intent(this, MainActivity.class);
                        startActivity(i);
						store.setValue(this,"splay","splay");
						}else{

                            i = new Intent(this, Multi_player_activity.class);
                        startActivity(i);
						}
                    } else {
                        i = new Intent(this, Question_activity.class);
                        startActivity(i);
                    }
                    prefs.edit().putString("mode_of_play", "hard").apply();
                    AppState.playMode = "hard";
                    Log.d("play_mode_class", AppState.playMode);
                    finish();

                } else {
                    prefs.edit().putString("mode_of_play", "hard").apply();
                    AppState.playMode = "hard";
                    Log.d("play_mode_class", AppState.playMode );
                    finish();
                }
                break;
            // Close returns at once, so neither the mode nor changeModeOnly is changed.
            case R.id.close:
                finish();
                return;
            default:
                return;
        }
        // This is reached only after a mode was picked, because close and default return early.
        // Clearing the flag means the next time this screen opens without it being set again, a
        // pick starts a game.
        AppState.changeModeOnly = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or Android throws, so both
        // window settings come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		store= new SessionStore();
        super.onCreate(savedInstanceState );
        setContentView(R.layout.playmode);
        modeGroup = (RadioGroup) findViewById(R.id.radio);

        easyButton = (RadioButton) findViewById(R.id.Easy);
        mediumButton = (RadioButton) findViewById(R.id.Medium);
        hardButton = (RadioButton) findViewById(R.id.hard);
        closeButton = (ImageView) findViewById(R.id.close);

        easyButton.setOnClickListener(this);
        mediumButton.setOnClickListener(this);
        hardButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // This is the app-wide default preferences file, the same one Score_activity writes
        // "is_mute" to.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        savedMode = prefs.getString(AppState.playMode, "play_mode");
        player = MediaPlayer.create(this,R.raw.selection);

        // The bold font is loaded from assets and applied to the three mode options.
        Typeface oswaldBold = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Bold.ttf");
        easyButton.setTypeface(oswaldBold);
        mediumButton.setTypeface(oswaldBold);
        hardButton.setTypeface(oswaldBold);


    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup is wrapped so that an exception is only printed and does not interrupt
		// destruction.
		try {
            ActivityCleaner.cleanUp(this );
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
