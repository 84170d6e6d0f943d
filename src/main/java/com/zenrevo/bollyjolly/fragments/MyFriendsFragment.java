/*
 * A dialog that shows the player's profile picture and lets them send a Facebook app invite. The
 * picture comes from AppState.profilePicture. A bare file name is expanded into a full uploads
 * URL, and Picasso loads the image. The share button builds a promotion text from the first name
 * stored in SessionStore and the global total score, then opens AppInviteDialog with it. The close
 * button only dismisses the dialog.
 */
package com.zenrevo.bollyjolly.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.squareup.picasso.Picasso;
import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.SessionStore;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFriendsFragment extends DialogFragment {

    SessionStore session;
    ImageView fbShare;
    ImageView closeButton;
    CircleImageView profilePic;
    String photoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myfriends, container, false);
        session = new SessionStore();

        fbShare = (ImageView) rootView.findViewById(R.id.fb);
        closeButton = (ImageView)rootView.findViewById(R.id.close_frag);
        profilePic = (CircleImageView) rootView.findViewById(R.id.pro_pic);


        // An empty picture value skips loading and only logs.
        if(!AppState.profilePicture.equalsIgnoreCase(null) && !AppState.profilePicture.equalsIgnoreCase("")) {
            Log.d("imagefind","found");
            // A value without the uploads base URL is treated as a file name and prefixed. A value
            // that contains it is used as it is.
            if(!AppState.profilePicture.contains("http://quiz-api.example/bollyjolly_app_admin/media_app/api/uploads/")) {
                photoUrl = "http://quiz-api.example/bollyjolly_app_admin/media_app/api/uploads/" + AppState.profilePicture;
                Log.e("imagefind",AppState.profilePicture);
            }
            else {
                photoUrl = AppState.profilePicture;
                Log.d("imagefind","else");
            }
            // load the profile picture into the round image view
            Picasso.with(getActivity())
                    .load(photoUrl).
                    into(profilePic);
        }
        else{
            Log.d("imagefind","notfound");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The stored first name is read fresh on each tap.
                String textName = session.getValue(getActivity(),"fname");
                // Shortened to at most five characters, so "Jonathan" becomes "Jonat" and "Raj"
                // stays "Raj". A null name throws.
                String shortName = textName.substring(0, Math.min(5, textName.length()));
                String score = AppState.totalScore;
                // An empty total score falls back to the text "20000" in the promotion. A null
                // score throws.
                if(score.isEmpty()){
                    score = "20000";
                }
                String promotionText = shortName+" scored "+score+" Musical Quiz Songs from 1940 Single and 2Player Try it";
                Log.d("textname", String.valueOf(promotionText));
                // The invite carries an app link URL, a preview image URL and promotion details
                // made of the built text plus a fixed code.
                AppInviteContent appContent = new AppInviteContent.Builder().setApplinkUrl("https://fb.me/APP_LINK_ID").setPreviewImageUrl("http://quiz-api.example/bollyjolly/images/logo.png").setPromotionDetails(promotionText,"001122").build();
                AppInviteDialog.show(getActivity(),appContent);
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
