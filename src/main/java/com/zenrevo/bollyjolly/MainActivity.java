/*
 * Opens full screen without a title and fills its main frame with a TwoPlayerFragment.
 */
package com.zenrevo.bollyjolly;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.zenrevo.bollyjolly.fragments.TwoPlayerFragment;

/**
 * The two-player introduction, shown before the first two-player round.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window settings come before setContentView, because a feature request made after it
        // throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction().replace(R.id.mainframe, new TwoPlayerFragment()).commit();
    }
}
