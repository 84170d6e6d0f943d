/*
 * Feeds a list view with one row per friend, showing the friend's name, score and a round avatar.
 * The fragment passes in its list, and the adapter reads it live on every getCount and getView
 * call, so the rows show whatever the list holds when the view next refreshes. Each row is built
 * fresh from the shared score item layout and given a bold typeface from assets. Picasso then
 * fetches the picture asynchronously into the avatar.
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
import com.zenrevo.bollyjolly.models.FriendItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendScoreAdapter extends BaseAdapter {

    LayoutInflater inflater;

    Activity context;
    /**
     * Held by reference, not copied. The caller owns this list and fills it, and the view must be
     * refreshed after it changes.
     */
    ArrayList<FriendItem> friends;

    public FriendScoreAdapter(Activity con, ArrayList<FriendItem> friends) {
        inflater = LayoutInflater.from(con);
        context = con;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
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
        FriendItem friend = friends.get(position);
        // A fresh row is inflated on every call instead of reusing convertView, so each row starts
        // from the layout's defaults.
        convertView = inflater.inflate(R.layout.all_score_item, null);
        FriendScoreViewHolder holder = new FriendScoreViewHolder();

        holder.userName = (TextView) convertView.findViewById(R.id.user);
        holder.scoreText = (TextView) convertView.findViewById(R.id.score_show);

        holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_profile_photo);
        Typeface fontStyle = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Bold.ttf");
        Typeface fontStyle1 = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Regular.ttf");
        holder.userName.setTypeface(fontStyle);
        holder.scoreText.setTypeface(fontStyle);

        holder.userName.setText(friend.getName());
        holder.scoreText.setText(friend.getScore());

        String photoUrl = null;
        // Images that already contain the uploads base URL are used as they are. A bare file name
        // gets the base prepended, so "a.jpg" becomes the uploads base followed by "a.jpg". A null
        // image throws here.
        if(!friend.getImage().contains("http://quiz-api.example/bollyjolly_app_admin/media_app/api/uploads/")) {
            photoUrl = "http://quiz-api.example/bollyjolly_app_admin/media_app/api/uploads/" + friend.getImage();
        }
        else {
            photoUrl = friend.getImage();
        }
        // load the friend's picture into the avatar view
        Picasso.with(context)
                .load(photoUrl).
                into(holder.avatar);
        // The avatar is made visible at once, before Picasso finishes loading.
        holder.avatar.setVisibility(View.VISIBLE);

        return convertView;
    }

    public class FriendScoreViewHolder {
        TextView userName;
        TextView scoreText;
        CircleImageView avatar;
    }
}
