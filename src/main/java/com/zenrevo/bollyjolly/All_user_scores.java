/*
 * Shows two tabs over one frame. A tap marks the chosen tab as selected and replaces the frame
 * with a new score fragment, for everyone or for friends. onCreate selects the all-users tab
 * first.
 */
package com.zenrevo.bollyjolly;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrevo.bollyjolly.fragments.FriendsFragment;
import com.zenrevo.bollyjolly.fragments.ScoreFragment;

/**
 * Every user's score and the friends' scores, one at a time, switched by two tabs.
 */
public class All_user_scores extends AppCompatActivity implements View.OnClickListener {

    TextView allTab, friendsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before setContentView, because requesting
        // a window feature after it throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user_scores);
        allTab = (TextView) findViewById(R.id.tab_all);
        friendsTab = (TextView) findViewById(R.id.tab_friends);
        allTab.setOnClickListener(this);
        friendsTab.setOnClickListener(this);
        onClick(allTab);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than tab_all counts as the friends tab. Tapping the current tab
        // again builds a fresh fragment.
        boolean all = v.getId() == R.id.tab_all;
        allTab.setSelected(all);
        friendsTab.setSelected(!all);
        Fragment fragment = all ? new ScoreFragment() : new FriendsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.score_frame, fragment).commit();
    }
}
