/*
 * Reuses the round flow of Question_activity with three changes. It downloads through MyService
 * and polls the size of AppState.trackStatus every half second for the ready count. It keeps two
 * local scores instead of logging answers with the server. It ends with an on-screen result
 * instead of Score_activity.
 */
package com.zenrevo.bollyjolly;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.zenrevo.bollyjolly.Service.MyService;
import com.zenrevo.bollyjolly.models.AppState;

import java.util.ArrayList;

/**
 * The same round for two players on one device: player 1 answers the odd questions, player 2 the
 * even ones. The clips come from MyService; one counts as ready once AppState.trackStatus holds an
 * entry for it.
 */
public class Multi_player_activity extends Question_activity {

    final int[] scores = new int[2];
    final Handler handler = new Handler();
    /**
     * Reposts itself every 500 ms until seven clips are ready; onDestroy removes it, so polling
     * also stops with the screen.
     */
    final Runnable checkDownloads = new Runnable() {
        @Override
        public void run() {
            clipReady(AppState.trackStatus.size());
            if (readyCount < ROUND_SIZE) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    void startDownloads(ArrayList<String> urls) {
        Intent intent = new Intent(this, MyService.class);
        intent.putStringArrayListExtra("Song_arr", urls);
        startService(intent);
        handler.post(checkDownloads);
    }

    @Override
    String questionLabel() {
        // current 0 gives "Player 1: " and current 1 gives "Player 2: ".
        return "Player " + (current % 2 + 1) + ": ";
    }

    @Override
    void recordAnswer(String question, int marks, long seconds, boolean correct, String rightAnswer) {
        // answer calls this before it increments current, so the marks go to the player who just
        // answered.
        scores[current % 2] += marks;
    }

    @Override
    void roundOver() {
        // Equal totals, such as 30 and 30, give a draw.
        String winner = scores[0] > scores[1] ? "Player 1 wins!" : scores[1] > scores[0] ? "Player 2 wins!" : "It's a draw!";
        questionNumber.setText("Round over");
        statusText.setText("Player 1: " + scores[0] + "\nPlayer 2: " + scores[1] + "\n" + winner);
        finishButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkDownloads);
        super.onDestroy();
    }
}
