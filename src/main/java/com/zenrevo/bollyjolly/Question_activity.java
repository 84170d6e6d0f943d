/*
 * Plays one quiz round. It fetches seven songs for the chosen category and mode and starts their
 * clip downloads. Question n is asked only once n clips are ready, and download results reach the
 * main thread through DownloadResultReceiver. Each answer stops the clip and is scored and
 * recorded, and the next question waits for its clip. Subclasses change how clips are fetched, how
 * questions are labelled, how answers are recorded and how the round ends.
 */
package com.zenrevo.bollyjolly;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;
import com.zenrevo.bollyjolly.Service.DownloadResultReceiver;
import com.zenrevo.bollyjolly.Service.DownloadService;
import com.zenrevo.bollyjolly.models.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A round of seven songs: each is asked once its clip has downloaded, and each answer is scored
 * (10 marks when right) and logged with the game's server. Score_activity follows the round.
 */
public class Question_activity extends AppCompatActivity implements View.OnClickListener,
        DownloadResultReceiver.ResultListener {

    static final String API = "http://quiz-api.example/bollyjolly_app_admin/media_app/api/";
    static final int ROUND_SIZE = 7;

    TextView questionNumber, statusText;
    Button[] optionButtons;
    Button finishButton;
    JSONArray songs;
    /**
     * Zero-based index of the question being asked or awaited, from 0 up to ROUND_SIZE.
     */
    int current;
    /**
     * Highest count of downloaded clips reported so far; it never decreases.
     */
    int readyCount;
    /**
     * True while a question's options are on screen and a tap counts as an answer.
     */
    boolean showing;
    /**
     * The elapsed-realtime milliseconds at which the current question appeared, used for the
     * answer time.
     */
    long shownAt;
    MediaPlayer player;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        questionNumber = (TextView) findViewById(R.id.question_no);
        statusText = (TextView) findViewById(R.id.status);
        finishButton = (Button) findViewById(R.id.finish);
        optionButtons = new Button[]{(Button) findViewById(R.id.option1), (Button) findViewById(R.id.option2),
                (Button) findViewById(R.id.option3), (Button) findViewById(R.id.option4)};
        for (Button option : optionButtons) {
            option.setOnClickListener(this);
        }
        finishButton.setOnClickListener(this);
        // Without a connection the screen closes at once, before any request is made.
        if (VUNetworkUtil.isNetworkAvailable(this)) {
            loadRound();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    void loadRound() {
        new JsonPostRequest(this, null, false, API + "songs/round", "POST",
                new String[]{"category_id", "mode"}, new String[]{AppState.selectedSongId, AppState.playMode},
                new JsonCallback() {
                    @Override
                    public void onResult(int resultCode, JSONObject response) {
                        // A failed request passes a null response, so getJSONArray throws
                        // NullPointerException and the screen closes. A reply without songs or
                        // urls closes it the same way.
                        ArrayList<String> urls = new ArrayList<>();
                        try {
                            songs = response.getJSONArray("songs");
                            for (int i = 0; i < songs.length(); i++) {
                                urls.add(songs.getJSONObject(i).getString("url"));
                            }
                        } catch (JSONException | NullPointerException e) {
                            Toast.makeText(getApplicationContext(), "The quiz could not be loaded", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // The shared track lists are emptied before downloads start, so counts
                        // read from them belong to this round.
                        AppState.trackStatus.clear();
                        AppState.trackSizes.clear();
                        startDownloads(urls);
                    }
                }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    void startDownloads(ArrayList<String> urls) {
        DownloadResultReceiver receiver = new DownloadResultReceiver(new Handler());
        receiver.setListener(this);
        Intent intent = new Intent(this, DownloadService.class);
        intent.putStringArrayListExtra("Song_arr", urls);
        intent.putExtra("receiver", receiver);
        startService(intent);
    }

    @Override
    public void onResult(final int resultCode, Bundle resultData) {
        // Views are touched only after the result has been posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followDownload(resultCode);
            }
        });
    }

    void followDownload(int resultCode) {
        // Code 100 closes the screen and 110 only shows a slow-connection note. Every other code
        // is read as the number of clips downloaded so far.
        if (resultCode == 100) {
            finish();
        } else if (resultCode == 110) {
            statusText.setText("Slow connection, please wait while the quiz loads.");
        } else {
            clipReady(resultCode);
        }
    }

    /** Counts the clips downloaded so far, and shows the question awaited once its clip is there. */
    void clipReady(int count) {
        // Math.max keeps a late or repeated smaller count from lowering readyCount. Example: with
        // readyCount 3, current 2 and nothing showing, question 3 appears; with current 3 it waits
        // for a count of 4.
        readyCount = Math.max(readyCount, count);
        if (!showing && current < readyCount && current < ROUND_SIZE) {
            showQuestion();
        }
    }

    String questionLabel() {
        return "";
    }

    void showQuestion() {
        try {
            JSONObject song = songs.getJSONObject(current);
            JSONArray options = song.getJSONArray("options");
            questionNumber.setText("Question " + (current + 1) + " of " + ROUND_SIZE);
            statusText.setText(questionLabel() + song.getString("question"));
            // Each song needs at least four options; a shorter array throws, and the question is
            // not shown.
            for (int i = 0; i < optionButtons.length; i++) {
                optionButtons[i].setText(options.getString(i));
                optionButtons[i].setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Log.e("question", "bad song", e);
            return;
        }
        // These are set only after every text is filled; on a bad song the method has already
        // returned, and taps are still ignored.
        showing = true;
        shownAt = SystemClock.elapsedRealtime();
        playClip(current);
    }

    void playClip(int index) {
        // Any previous player is released first, so at most one clip plays. While muted the method
        // returns right after this release.
        releasePlayer();
        if (AppState.muteStatus.equalsIgnoreCase("true")) {
            return;
        }
        // The clip for index i is read from the public Downloads directory, under a name ending in
        // "_" + i + ".mp3"; index 2 reads a file ending "_2.mp3".
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "XarDownloder/trackTitlekkk_" + index + ".mp3");
        try {
            player = new MediaPlayer();
            player.setDataSource(clip.getAbsolutePath());
            // prepare is synchronous and runs on the main thread. A missing or unreadable file is
            // only logged, and the question can still be answered without sound.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("question", "clip not playable", e);
        }
    }

    void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            finish();
        } else if (showing) {
            answer(((Button) v).getText().toString());
        }
    }

    void answer(String chosen) {
        // showing is cleared first, so further taps are dropped until the next question appears.
        showing = false;
        releasePlayer();
        try {
            JSONObject song = songs.getJSONObject(current);
            String rightAnswer = song.getString("answer");
            boolean correct = chosen.equals(rightAnswer);
            // Integer division truncates, so 6,800 ms gives 6 seconds. A right answer must match
            // the song's "answer" exactly, case included, and scores 10; anything else scores 0.
            long seconds = (SystemClock.elapsedRealtime() - shownAt) / 1000;
            recordAnswer(song.getString("question"), correct ? 10 : 0, seconds, correct, rightAnswer);
        } catch (JSONException e) {
            Log.e("question", "bad song", e);
        }
        // current advances even when the song could not be read, so the round still reaches its
        // end.
        current++;
        for (Button option : optionButtons) {
            option.setVisibility(View.INVISIBLE);
        }
        if (current == ROUND_SIZE) {
            roundOver();
        } else {
            statusText.setText("Loading the next song...");
            // Re-checks with the current count, so the next question appears at once if its clip
            // is already there.
            clipReady(readyCount);
        }
    }

    void recordAnswer(String question, int marks, long seconds, boolean correct, String rightAnswer) {
        // The time is sent as text such as "6 sec" and correctness as "yes" or "no". The reply is
        // only logged and does not affect the round.
        new JsonPostRequest(this, null, false, API + "users/answer", "POST",
                new String[]{"imei_number", "question", "marks_scored", "time_taken", "is_correct", "correct_answer"},
                new String[]{prefs.getString(AppState.imeiKey, ""), question, String.valueOf(marks), seconds + " sec",
                        correct ? "yes" : "no", rightAnswer},
                new JsonCallback() {
                    @Override
                    public void onResult(int resultCode, JSONObject response) {
                        Log.d("answer_logged", String.valueOf(resultCode));
                    }
                }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    void roundOver() {
        // Finishing after starting Score_activity takes this screen off the back stack.
        startActivity(new Intent(this, Score_activity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The clip is released before destruction, and the views are cleaned after super.onDestroy
        // has run.
        releasePlayer();
        super.onDestroy();
        ActivityCleaner.cleanUp(this);
    }
}
