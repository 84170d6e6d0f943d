package com.zenrevo.bollyjolly.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.g;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrevo.bollyjolly.Multi_player_activity;
import com.zenrevo.bollyjolly.R;

public class TwoPlayerFragment extends g {

    Button button ;
    TextView player1Text;
    TextView player2Text;

    @Override
    public  View   a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View rootView = inflater.inflate(R.layout.main_twoplayer_fragment, container, false);
        button= (Button) rootView.findViewById(R.id.button_ok);
       player1Text = (TextView)rootView.findViewById(R.id.text_multi1);
       player2Text = (TextView)rootView.findViewById(R.id.text_multi2);

        Log.d("Activatycall","Multifrag");

        Typeface fontStyle = Typeface.createFromAsset(o().getAssets(),
                "fonts/RacingSansOne.ttf");
        player1Text.setTypeface(fontStyle);
        player2Text.setTypeface(fontStyle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a(new Intent(o(), Multi_player_activity.class));
                o().onBackPressed();
            }
        });
    return rootView;
    }

}
