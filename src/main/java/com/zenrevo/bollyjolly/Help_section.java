/*
 * Shows the help layout full screen without a title bar.
 */
package com.zenrevo.bollyjolly;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * How to play.
 */
public class Help_section extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before setContentView, since a feature request made after it
        // throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_section);
    }
}
