package com.zenrevo.bollyjolly.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.Splash;

public class TutorialFragment extends g{

    Button button ;
    ImageView arrow;
    TextView title;

    private void animateArrow(){
        Animation anim = AnimationUtils.loadAnimation(o(),R.anim.arrow);
        arrow.startAnimation(anim);
    }

    @Override
    public  View   a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main_demo_fragment, container, false);
        button= (Button) rootView.findViewById(R.id.button_ok);

        arrow = (ImageView)rootView.findViewById(R.id.nextimage);
        title = (TextView)rootView.findViewById(R.id.main_text);
        Typeface fontStyle = Typeface.createFromAsset(o().getAssets(), "fonts/RacingSansOne.ttf");
        title.setTypeface(fontStyle);
        animateArrow();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a(new Intent(o(), Splash.class));
                o().onBackPressed();
            }
        });

        return rootView;
    }

}
