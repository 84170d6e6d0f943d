/*
 * An intro page for two-player mode. It styles both player labels with a font from assets. On OK,
 * it opens Multi_player_activity and then sends a back press to the host activity.
 */
package com.zenrevo.bollyjolly.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrevo.bollyjolly.Multi_player_activity;
import com.zenrevo.bollyjolly.R;

public class TwoPlayerFragment extends Fragment {

    Button button ;
    TextView player1Text;
    TextView player2Text;

    @Override
    public  View   onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View rootView = inflater.inflate(R.layout.main_twoplayer_fragment, container, false);
        button= (Button) rootView.findViewById(R.id.button_ok);
       player1Text = (TextView)rootView.findViewById(R.id.text_multi1);
       player2Text = (TextView)rootView.findViewById(R.id.text_multi2);

        Log.d("Activatycall","Multifrag");

        // The same face is applied to both player labels.
        Typeface fontStyle = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/RacingSansOne.ttf");
        player1Text.setTypeface(fontStyle);
        player2Text.setTypeface(fontStyle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multiplayer screen is requested first. The back press then lets the host
                // activity pop or close this intro.
                startActivity(new Intent(getActivity(), Multi_player_activity.class));
                getActivity().onBackPressed();
            }
        });
    return rootView;
    }

}
