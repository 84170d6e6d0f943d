/*
 * Walks the main screens from the splash through the Host. It covers the category list and play
 * mode, the score and all-scores screens with their tabs, the login dialog and what it stores, and
 * the share fragment on the score screen. prefs is the default SharedPreferences; tests read it or
 * AppState after clicks to check what was stored.
 */
package com.zenrevo.bollyjolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevo.bollyjolly.fragments.FriendsFragment;
import com.zenrevo.bollyjolly.fragments.MyFriendsFragment;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends HostTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    @Test
    public void playOpensTheCategoryListAndACategoryOpensPlayModeForIt() {
        host.launch(Splash.class);
        host.click("play");
        assertTrue(host.current() instanceof new_category_songs);
        assertEquals("1950s hits", shownText("song_name"));
        assertEquals("21", shownText("sc"));
        assertOneSoundPool((ListView) host.current().findViewById(R.id.category_list));
        // This play is the first category row's button, since find returns the first shown view
        // with that id.
        host.click("play");
        assertTrue(host.current() instanceof PlayMode);
        assertEquals("1", AppState.selectedSongId);
        assertFalse(AppState.isMultiplayer);
    }

    @Test
    public void scoreOpensAllScoresWithAFriendsTab() {
        host.launch(Splash.class);
        host.click("score");
        All_user_scores scores = (All_user_scores) host.current();
        host.click("tab_friends");
        assertTrue(scores.getSupportFragmentManager().findFragmentById(R.id.score_frame) instanceof FriendsFragment);
        assertTrue(scores.findViewById(R.id.tab_friends).isSelected());
    }

    @Test
    public void loginStoresTheUserAndTheShareFragmentInvitesWithTheFirstName() throws Exception {
        Splash splash = host.launch(Splash.class);
        host.click("login");
        // Fills the login dialog's name field; button1 is the dialog's positive button.
        host.click("type:Asha Rao");
        host.click("button1");
        assertTrue(host.current() == splash);
        assertEquals("FB SHARE", shownText("login"));
        assertTrue(prefs.getBoolean("Logged_in", false) && AppState.loggedIn);
        // The server keys the user by the ANDROID_ID the Host set. The image the server stores for
        // that user is what prefs and AppState must hold.
        String deviceId = Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String image = host.server.user(deviceId).getString("image");
        assertEquals(image, prefs.getString("profile", ""));
        assertEquals(image, AppState.profilePicture);
        // Only the first word of the typed name is kept as fname.
        assertEquals("Asha", new SessionStore().getValue(host.app, "fname"));
        assertFalse(host.server.user(deviceId).getString("facebook_id").isEmpty());

        // The share message takes its score from AppState.totalScore.
        AppState.totalScore = "40";
        // Once logged in, login opens the share fragment instead of the dialog.
        host.click("login");
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.mainframe) instanceof MyFriendsFragment);
        host.click("fb");
        assertTrue(shownText("message").startsWith("Asha scored 40 "));
        // button1 confirms the share dialog, then close_frag removes the fragment.
        host.click("button1");
        host.click("close_frag");
        assertFalse(splash.getSupportFragmentManager().findFragmentById(R.id.mainframe) instanceof MyFriendsFragment);
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsStored() {
        host.launch(Splash.class);
        host.click("login");
        // With nothing typed, confirming leaves the splash screen, its LOGIN label and the stored
        // values as they were.
        host.click("button1");
        assertTrue(host.current() instanceof Splash);
        assertEquals("LOGIN", shownText("login"));
        assertFalse(prefs.contains("Logged_in"));
        assertEquals("", new SessionStore().getValue(host.app, "fname"));
    }

    @Test
    public void everySecondScoreScreenShowsTheShareFragmentOnceLoggedIn() {
        AppState.profilePicture = "fb_1.png";
        AppState.scoreVisitCount = 1;
        // Visit count 1 with a profile picture set puts the share fragment on the score screen and
        // shows the picture.
        Score_activity score = host.launch(Score_activity.class);
        assertTrue(score.getSupportFragmentManager().findFragmentById(R.id.fram_share1) instanceof MyFriendsFragment);
        assertEquals(View.VISIBLE, score.findViewById(R.id.pro_pic).getVisibility());

        // left within the second: no fragment once its state is saved, no login from a closed screen
        AppState.scoreVisitCount = 1;
        // These screens are not on the Host's stack, so the looper is idled by hand for 2 s to run
        // their delayed work. Any activity the app starts stays queued in the shadow, where
        // assertNull would see it.
        Robolectric.buildActivity(Score_activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppState.profilePicture = "";
        AppState.scoreVisitCount = 1;
        Robolectric.buildActivity(Score_activity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void scoreScreenButtonsOpenHelpAllScoresAndTheNextRoundOrClose() {
        AppState.selectedSongId = "3";
        Score_activity score = host.launch(Score_activity.class);
        host.click("help");
        assertTrue(shownText("help_text").startsWith("HOW TO PLAY"));
        host.click("back");
        // category closes the score screen; the click's settle has destroyed it before the
        // assertion runs.
        host.click("category");
        assertTrue(score.isDestroyed());

        AppState.scoreVisitCount = 2; // odd visits: no login over the screen
        host.launch(Score_activity.class);
        host.click("all_score");
        assertTrue(host.current() instanceof All_user_scores);

        AppState.scoreVisitCount = 2;
        score = host.launch(Score_activity.class);
        // continue_image starts the next round and finishes the score screen.
        host.click("continue_image");
        assertTrue(host.current() instanceof Question_activity);
        assertTrue(score.isDestroyed());
    }
}
