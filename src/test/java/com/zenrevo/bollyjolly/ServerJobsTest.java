/*
 * Fills the quiz server with users and answers through Host.post, then opens the score screens and
 * checks how they list them and what they do with no network. It also checks how JsonPostRequest
 * reports each kind of reply. The device's user is "me": setUp stores that id under
 * AppState.imeiKey. addUser posts a user, then one answer per mark.
 */
package com.zenrevo.bollyjolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenrevo.bollyjolly.models.AppState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest extends HostTest {


    @Before
    public void setUp() throws Exception {
        // The Host's reset skips imeiKey, so it still holds its preference key here.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString(AppState.imeiKey, "me").apply();
    }

    void addUser(String imei, String firstName, String facebookId, int... marks) throws Exception {
        host.post("users/add", "imei_number", imei, "firstname", firstName, "facebook_id", facebookId);
        for (int mark : marks) {
            // Each mark becomes question Q<mark> with answer A<mark>, counted right when above 0.
            // For example, marks 10, 10 give two answers and a total of 20.
            host.post("users/answer", "imei_number", imei, "question", "Q" + mark, "marks_scored", String.valueOf(mark),
                    "time_taken", "2 sec", "is_correct", mark > 0 ? "yes" : "no", "correct_answer", "A" + mark);
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scoreScreenListsTheLogNewestFirstGreenWhenRightAndTheTotal() throws Exception {
        // Marks 10 then 0 give a total of 10. The newest answer, Q0, lists first with the rad
        // background, and Q10 sits below it with green.
        addUser("me", "", "", 10, 0);
        Score_activity score = host.launch(Score_activity.class);
        assertEquals("10", ((TextView) score.findViewById(R.id.score)).getText().toString());
        ListView list = score.findViewById(R.id.score_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Q0", text(list.getChildAt(0), R.id.ques));
        assertEquals("A0", text(list.getChildAt(0), R.id.answer));
        assertEquals(R.mipmap.rad, shadowOf(list.getChildAt(0).findViewById(R.id.lay).getBackground()).getCreatedFromResId());
        assertEquals("Q10", text(list.getChildAt(1), R.id.ques));
        assertEquals(R.mipmap.green, shadowOf(list.getChildAt(1).findViewById(R.id.lay).getBackground()).getCreatedFromResId());
        assertOneSoundPool(list);
    }

    @Test
    public void allScoresListEveryUserHighestFirstWithPicturesAndFriendsOnlyTheOtherFacebookUsers() throws Exception {
        // Totals are 10, 20 and 30, so the list shows c's 30 first and me's 10 last.
        addUser("me", "Me", "100", 10);
        addUser("b", "Bina", "200", 10, 10);
        addUser("c", "Chetan", "", 10, 10, 10);
        All_user_scores scores = host.launch(All_user_scores.class);
        ListView list = scores.findViewById(R.id.all_user_score);
        assertEquals(3, list.getChildCount());
        assertEquals("Chetan", text(list.getChildAt(0), R.id.user));
        assertEquals("30", text(list.getChildAt(0), R.id.score_show));
        assertEquals("Me", text(list.getChildAt(2), R.id.user));
        ImageView picture = list.getChildAt(0).findViewById(R.id.user_profile_photo);
        assertEquals("PicassoDrawable", picture.getDrawable().getClass().getSimpleName());
        // The adapter must keep all three rows after the fragment's view is made again.
        assertEquals(3, reloaded(scores).getAdapter().getCount());

        // The friends tab needs a login. It lists only b: c has no facebook_id and me is the
        // device's own user.
        AppState.loggedIn = true;
        host.click("tab_friends");
        list = scores.findViewById(R.id.all_user_score);
        assertEquals(1, list.getChildCount());
        assertEquals("Bina", text(list.getChildAt(0), R.id.user));
        assertEquals(1, reloaded(scores).getAdapter().getCount());
    }

    /** The shown list after its fragment's view is made again. */
    ListView reloaded(All_user_scores scores) {
        android.support.v4.app.FragmentManager fragments = scores.getSupportFragmentManager();
        android.support.v4.app.Fragment shown = fragments.findFragmentById(R.id.score_frame);
        // detach then attach with commitNow destroys and recreates the fragment's view at once;
        // settle lets any reload it starts finish.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        host.settle();
        return scores.findViewById(R.id.all_user_score);
    }

    @Test
    public void withNoNetworkTheScoreScreensSayNoInternetAndSendNothing() throws Exception {
        // The user is added before the network is cut.
        addUser("me", "Me", "100", 10);
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppState.loggedIn = true;
        for (Class<? extends android.app.Activity> screen : List.of(Score_activity.class, All_user_scores.class)) {
            // Resetting the toasts before each launch makes the latest toast come from that
            // screen.
            ShadowToast.reset();
            host.launch(screen);
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        }
        // current is All_user_scores, the last screen launched.
        ListView scoreList = host.current().findViewById(R.id.all_user_score);
        assertNull(scoreList.getAdapter());
        host.click("tab_friends");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) host.current().findViewById(R.id.all_user_score)).getAdapter());
    }

    @Test
    public void requestGivesOneWithJsonAndZeroForOtherRepliesOrNoneShowingProgressWhenAsked() {
        final List<Object> results = new ArrayList<>();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResult(int resultCode, JSONObject jsonObject) {
                results.add(resultCode);
                results.add(jsonObject == null ? null : jsonObject.optString("version"));
            }
        };
        String api = "http://musicquiz.example/bollyjolly_app_admin/media_app/api/";
        // true asks for a progress dialog, which shows at once and is dismissed once the reply is
        // handled.
        new JsonPostRequest(host.app, null, true, api + "updateversion", "GET", callback).execute();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        host.settle();
        assertFalse(progress.isShowing());
        new JsonPostRequest(host.app, null, false, "http://musicquiz.example/", "GET", callback).execute();
        host.settle();
        // With the server stopped, the third request gets no reply; its imei_number value is null.
        host.server.stop();
        new JsonPostRequest(host.app, null, false, api + "Getuser/logdata", "POST",
                new String[]{"imei_number"}, new String[]{null}, callback).execute();
        host.settle();
        // Results come in pairs of code and version: 1 with "17" for the JSON reply, then 0 for
        // the site root, whose second value is not checked. The request sent with no server gives
        // 0 and a null object.
        assertEquals(List.of(1, "17", 0), results.subList(0, 3));
        assertEquals(0, results.get(4));
        assertNull(results.get(5));
    }
}
