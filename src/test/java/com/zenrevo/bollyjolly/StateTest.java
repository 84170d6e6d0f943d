/*
 * Checks state the app keeps across screens in static AppState fields and the default
 * SharedPreferences. This covers the mute switch and its effect on click sounds and music, the
 * saved play mode, and which screen a mode choice opens. setUp fixes muteStatus and selectedSongId
 * before each test, because these are static fields that a launch does not reset. clickSounds
 * finds the current activity's sound pool by reflection, so the activity it reads is whichever one
 * is current at the call.
 */
package com.zenrevo.bollyjolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.zenrevo.bollyjolly.models.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StateTest extends HostTest {

    /**
     * The default preferences, where the app writes is_mute and mode_of_play as strings.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        // muteStatus is a string, "true" or "false", matching what the app stores in is_mute.
        AppState.muteStatus = "false";
        AppState.selectedSongId = "2";
    }

    /**
     * Marks the selection sound as loaded and clears earlier plays, so only this click's sound
     * counts. It then clicks and tells whether that sound was played.
     */
    boolean clickSounds(String viewId) {
        SoundPool pool = ReflectionHelpers.getField(host.current(), "mSoundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.selection, true);
        shadowOf(pool).clearPlayed();
        host.click(viewId);
        return shadowOf(pool).wasResourcePlayed(R.raw.selection);
    }

    @Test
    public void soundCheckBoxMutesAndUnmutesTheClickSoundsAlsoAfterARestart() {
        Score_activity score = host.launch(Score_activity.class);
        // The click on sound still plays the sound, then turns mute on: the mute icon, "true" in
        // is_mute and in AppState.
        assertTrue(clickSounds("sound"));
        assertEquals(R.mipmap.mute, shadowOf(score.findViewById(R.id.sound).getBackground()).getCreatedFromResId());
        assertEquals("true", prefs.getString("is_mute", ""));
        assertEquals("true", AppState.muteStatus);
        // Once muted, help makes no sound.
        assertFalse(clickSounds("help"));

        AppState.changeModeOnly = true;
        PlayMode playMode = host.launch(PlayMode.class);
        MediaPlayer player = ReflectionHelpers.getField(playMode, "player");
        host.click("Easy");
        // While muted, choosing a mode leaves the music player only prepared. The unmuted test
        // below sees it past PREPARED.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());

        // Clearing the static value and relaunching Splash shows that mute is read back from the
        // preferences at start.
        AppState.muteStatus = "";
        host.launch(Splash.class);
        assertEquals("true", AppState.muteStatus);

        AppState.scoreVisitCount = 2; // the next visit is odd: no login over the screen
        host.launch(Score_activity.class);
        // The click that turns mute off happens while still muted, so it is silent. The help click
        // after it plays again.
        assertFalse(clickSounds("sound"));
        assertEquals("false", prefs.getString("is_mute", ""));
        assertTrue(clickSounds("help"));
    }

    @Test
    public void playModeSavesTheModeAndOpensASinglePlayerRound() {
        host.launch(PlayMode.class);
        MediaPlayer player = ReflectionHelpers.getField(host.current(), "player");
        host.click("Easy");
        assertTrue(shadowOf(player).getState() != ShadowMediaPlayer.State.PREPARED);
        // The mode is saved in lower case, both in mode_of_play and in AppState.playMode.
        assertEquals("easy", prefs.getString("mode_of_play", ""));
        assertEquals("easy", AppState.playMode);
        assertTrue(host.current() instanceof Question_activity);
        assertFalse(host.current() instanceof Multi_player_activity);
    }

    @Test
    public void twoPlayerModeOpensTheIntroductionTheFirstTimeOnly() {
        AppState.isMultiplayer = true;
        host.launch(PlayMode.class);
        // The first two-player choice opens MainActivity as an introduction. The second launch
        // goes straight to Multi_player_activity.
        host.click("Medium");
        assertTrue(host.current() instanceof MainActivity);
        host.launch(PlayMode.class);
        host.click("hard");
        assertTrue(host.current() instanceof Multi_player_activity);
        assertEquals("hard", AppState.playMode);
    }

    @Test
    public void modeButtonOnlyChangesTheModeAndTheScoreScreenShowsIt() {
        Score_activity score = host.launch(Score_activity.class);
        // play_mode opens the mode screen over the score screen. Choosing hard returns to the same
        // score instance instead of starting a round.
        host.click("play_mode");
        host.click("hard");
        assertTrue(host.current() == score);
        assertEquals("hard", prefs.getString("mode_of_play", ""));
        ImageView mode = score.findViewById(R.id.play_mode);
        // The score screen's mode icon switches to the hard one.
        assertEquals(R.mipmap.h1, shadowOf(mode.getDrawable()).getCreatedFromResId());
        // The change-only flag is cleared again once the mode has been chosen.
        assertFalse(AppState.changeModeOnly);

        host.click("play_mode");
        // close leaves the mode chooser without changing the mode, so hard remains.
        host.click("close");
        assertTrue(host.current() == score);
        assertEquals("hard", AppState.playMode);
    }
}
