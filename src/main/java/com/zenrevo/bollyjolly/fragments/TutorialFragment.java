/*
 * A tutorial page with a styled title, an animated arrow hint and an OK button. The button starts
 * Splash and then sends a back press to the host activity, which leaves this screen.
 */
package com.zenrevo.bollyjolly.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class TutorialFragment extends Fragment{

    Button button ;
    ImageView arrow;
    TextView title;

    /**
     * Loads the arrow animation resource and starts it on the arrow view. The arrow must already
     * be found, which is why this runs after findViewById.
     */
    private void animateArrow(){
        Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.arrow);
        arrow.startAnimation(anim);
    }

    @Override
    public  View   onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main_demo_fragment, container, false);
        button= (Button) rootView.findViewById(R.id.button_ok);

        arrow = (ImageView)rootView.findViewById(R.id.nextimage);
        title = (TextView)rootView.findViewById(R.id.main_text);
        // The typeface is read from assets each time the view is created.
        Typeface fontStyle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RacingSansOne.ttf");
        title.setTypeface(fontStyle);
        animateArrow();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splash is requested first. The back press then lets the host activity pop or
                // close this screen.
                startActivity(new Intent(getActivity(), Splash.class));
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

}
