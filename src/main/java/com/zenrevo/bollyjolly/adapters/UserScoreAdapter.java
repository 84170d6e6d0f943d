/*
 * Feeds the global leaderboard list, one row per user, with the user's name, score and a round
 * avatar. The fragment's list is read live by reference. Each row is inflated fresh from the score
 * item layout. A bare image file name is expanded into a full uploads URL and loaded
 * asynchronously by Picasso.
 */
package com.zenrevo.bollyjolly.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.models.UserItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserScoreAdapter extends BaseAdapter{

    LayoutInflater inflater;

    Activity context;
    /**
     * The list is owned and filled by the caller. The view must be refreshed after it changes.
     */
    ArrayList<UserItem> users;

    public UserScoreAdapter(Activity con, ArrayList<UserItem> users){

        inflater = LayoutInflater.from(con);
        context=con;
        this.users = users;

    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItem user = users.get(position);
        // Inflated anew on every call, so no state carries over from a recycled row.
        convertView = inflater.inflate(R.layout.all_score_item,null);
        UserScoreViewHolder holder = new UserScoreViewHolder();
        holder.userName = (TextView)convertView.findViewById(R.id.user);
        holder.scoreText = (TextView)convertView.findViewById(R.id.score_show);
        holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_profile_photo);

        holder.userName.setText(user.getName());
        holder.scoreText.setText(user.getScore());

        String photoUrl = null;
        // A value that already contains the uploads base URL is used as it is. Otherwise the base
        // is prepended, so "p.png" becomes the base followed by "p.png". A null image throws.
        if(!user.getImage().contains("http://quiz-api.example/bollyjolly_app_admin/media_app/api/uploads/")) {
            photoUrl = "http://quiz-api.example/bollyjolly_app_admin/media_app/api/uploads/" + user.getImage();
        }
        else {
            photoUrl = user.getImage();
        }
        // load the user's picture into the avatar view
        Picasso.with(context)
                .load(photoUrl).
                into(holder.avatar);
        holder.avatar.setVisibility(View.VISIBLE);

        // The typeface is applied after the text is set, and only the bold face is used here.
        Typeface fontStyle = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Bold.ttf");
        holder.userName.setTypeface(fontStyle);
        holder.scoreText.setTypeface(fontStyle);

        return convertView;
    }

    public class UserScoreViewHolder{
        TextView userName;
        TextView scoreText;
        CircleImageView avatar;
    }
}
