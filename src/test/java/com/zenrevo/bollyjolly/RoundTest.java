/*
 * Plays whole quiz rounds through the Host and checks scoring, turn order and the score log. It
 * then drives the two download services directly against the server's clip files. answer reads the
 * right answer from the round activity and clicks a right or wrong option for each question. clip
 * gives the file a downloaded clip is written to. downloads builds the intent that starts a
 * service with three clip URLs and a receiver that collects result codes.
 */
package com.zenrevo.bollyjolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevo.bollyjolly.Service.DownloadResultReceiver;
import com.zenrevo.bollyjolly.Service.DownloadService;
import com.zenrevo.bollyjolly.Service.MyService;
import com.zenrevo.bollyjolly.models.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest extends HostTest {

    static final String CLIPS = "http://quiz-api.example/bollyjolly_app_admin/media_app/api/clips/";

    /** Answers the seven questions: right where the pattern says so, else wrong. */
    void answer(boolean... right) {
        for (boolean rightAnswer : right) {
            // The current question's correct answer, from the round's songs at its current index.
            // It is read again for each question because each click moves the round on.
            String answer = ((Question_activity) host.current()).songs.optJSONObject(((Question_activity) host.current()).current).optString("answer");
            for (String option : new String[]{"option1", "option2", "option3", "option4"}) {
                // Clicks the first option whose text equals the answer when right is true, or the
                // first that differs when it is false. If no option qualifies, nothing is clicked
                // for that question.
                if (((Button) host.find(Button.class, option)).getText().toString().equals(answer) == rightAnswer) {
                    host.click(option);
                    break;
                }
            }
        }
    }

    @Test
    public void aSinglePlayerRoundLogsItsSevenAnswersAndShowsThemOnTheScoreScreen() {
        host.launch(Splash.class);
        host.click("play");
        host.click("play");
        host.click("Easy");
        assertEquals("Question 1 of 7", shownText("question_no"));
        android.media.MediaPlayer player = ((Question_activity) host.current()).player;
        // The first question plays the first downloaded clip file.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(clip(0).getAbsolutePath()), shadowOf(player).getDataSource());
        // Four right answers out of seven at 10 marks each give 40.
        answer(true, false, true, true, false, true, false);
        assertTrue(host.current() instanceof Score_activity);
        assertEquals("40", shownText("score"));
        ListView log = host.current().findViewById(R.id.score_list);
        assertEquals(7, log.getAdapter().getCount());
        // The log lists newest first: row 0 is the seventh answer, wrong, with 0; row 1 is the
        // sixth, right, with 10.
        assertTrue(((TextView) log.getChildAt(0).findViewById(R.id.ques)).getText().toString().startsWith("Clip 7 "));
        assertEquals("0", ((TextView) log.getChildAt(0).findViewById(R.id.score_show)).getText().toString());
        assertEquals("10", ((TextView) log.getChildAt(1).findViewById(R.id.score_show)).getText().toString());
    }

    @Test
    public void aTwoPlayerRoundShowsBothScoresAndTheWinner() {
        host.launch(Splash.class);
        host.click("multiplay");
        host.click("play");
        host.click("Medium");
        host.click("button_ok");
        assertTrue(host.current() instanceof Multi_player_activity);
        assertTrue(shownText("status").startsWith("Player 1: "));
        // Turns alternate starting with player 1, who answers questions 1, 3, 5 and 7 (right,
        // right, right, wrong: 30). Player 2 answers 2, 4 and 6 (wrong, right, wrong: 10).
        answer(true, false, true, true, true, false, false);
        assertTrue(host.current() instanceof Multi_player_activity);
        assertEquals("Player 1: 30\nPlayer 2: 10\nPlayer 1 wins!", shownText("status"));
        host.click("finish");
        assertTrue(host.current() instanceof new_category_songs);
    }

    @Test
    public void player2WinsWithMoreMarks() {
        AppState.selectedSongId = "4";
        host.launch(Multi_player_activity.class);
        // Player 1's four answers are all wrong, giving 0; player 2 gets question 2 right, giving
        // 10.
        answer(false, true, false, false, false, false, false);
        assertEquals("Player 1: 0\nPlayer 2: 10\nPlayer 2 wins!", shownText("status"));
    }

    @Test
    public void aSlowConnectionOnlyWaitsAndNoConnectionClosesTheRound() {
        AppState.selectedSongId = "2";
        Question_activity round = host.launch(Question_activity.class);
        // Result codes go straight to the round: 110 shows the wait message and keeps the round
        // open, and 100 finishes it.
        round.onResult(110, new Bundle());
        host.settle();
        assertEquals("Slow connection, please wait while the quiz loads.", shownText("status"));
        assertFalse(round.isFinishing());
        round.onResult(100, new Bundle());
        // settle lets the Host destroy the finishing round, which isDestroyed then shows.
        host.settle();
        assertTrue(round.isDestroyed());
    }

    /**
     * Where the downloaded clip with that index is written, under the public Downloads directory.
     */
    File clip(int index) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "XarDownloder/trackTitlekkk_" + index + ".mp3");
    }

    Intent downloads(Class<?> service, List<Integer> codes) {
        // Three clip URLs under Song_arr. The receiver has no handler, and its listener appends
        // each result code to codes.
        ArrayList<String> urls = new ArrayList<>(List.of(CLIPS + "1_1.wav", CLIPS + "1_2.wav", CLIPS + "1_3.wav"));
        DownloadResultReceiver receiver = new DownloadResultReceiver(null);
        receiver.setListener((int resultCode, Bundle resultData) -> codes.add(resultCode));
        return new Intent(host.app, service).putStringArrayListExtra("Song_arr", urls).putExtra("receiver", receiver);
    }

    @Test
    public void downloadServiceWritesEachClipAndSendsItsCodeOrOneHundredWithNoNetwork() {
        List<Integer> codes = new ArrayList<>();
        // Built and started directly rather than through the Host's queue; settle then gives its
        // work time to finish.
        Robolectric.buildService(DownloadService.class, downloads(DownloadService.class, codes)).create().startCommand(0, 1);
        host.settle();
        // One code per clip, in order. Each clip file then holds 8044 bytes and is deleted, so the
        // no-network half starts with no files.
        assertEquals(List.of(1, 2, 3), codes);
        for (int i = 0; i < 3; i++) {
            assertEquals(8044, clip(i).length());
            clip(i).delete();
        }

        codes.clear();
        // With no active network the service sends only the code 100 and writes nothing.
        shadowOf((ConnectivityManager) host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildService(DownloadService.class, downloads(DownloadService.class, codes)).create().startCommand(0, 1);
        host.settle();
        assertEquals(List.of(100), codes);
        assertFalse(clip(0).exists());
    }

    @Test
    public void myServiceWritesEachClipAndAddsItsKilobytesPastOneThatFails() {
        Intent intent = downloads(MyService.class, new ArrayList<>());
        // The second URL becomes api/missing.wav, so that download fails.
        intent.getStringArrayListExtra("Song_arr").set(1, CLIPS.replace("clips/", "missing.wav"));
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        host.settle();
        // Each saved clip adds its size in whole kilobytes: 8044 / 1024 = 7. The failed clip adds
        // nothing and is not written, and each file keeps its list index.
        assertEquals(List.of("7", "7"), AppState.trackStatus);
        assertTrue(clip(2).exists() && !clip(1).exists());
        // Uses a null intent and start id 2; the test only needs this call not to throw.
        Robolectric.buildService(MyService.class).create().get().onStartCommand(null, 0, 2); // a sticky restart
    }
}
