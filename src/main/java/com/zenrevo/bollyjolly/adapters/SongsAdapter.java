/*
 * Lists songs as rows, each with a name, a category text and a play button. Tapping the button or
 * the whole row plays a short selection sound, opens PlayMode and records the chosen song's id in
 * the shared AppState. The SoundPool is created on the first getView and shared by all rows. Its
 * load listener sets soundLoaded, and the click handlers check that flag, so taps made before
 * loading finishes stay silent. Sound also depends on the global mute flag, which is stored as
 * text.
 */
package com.zenrevo.bollyjolly.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevo.bollyjolly.PlayMode;
import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.CategoryItem;

import java.util.ArrayList;

public class SongsAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Activity context;
    /**
     * This empty list is replaced by the constructor's argument, which is held by reference.
     */
    ArrayList<CategoryItem> songs = new ArrayList<>();

    /**
     * The list parameter is a raw ArrayList. Elements are cast to CategoryItem only when getView
     * reads them, so a list of another type fails at that point and not here.
     */
    public SongsAdapter(Activity con, ArrayList songs) {
        inflater = LayoutInflater.from(con);
        context = con;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * soundId is meaningful only after loadSound has run, and soundLoaded turns true once the pool
     * reports that the load is complete.
     */
    int soundId;
    private boolean soundLoaded = false;
    private SoundPool soundPool = null;

    /**
     * Builds a pool of up to 10 simultaneous streams on the music stream and starts an
     * asynchronous load of the selection sound. Until the listener fires, play requests are
     * skipped.
     */
    private void loadSound() {

        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int status) {
                soundLoaded = true;
            }
        });

        soundId = soundPool.load(context, R.raw.selection, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryItem song = songs.get(position);
        convertView = inflater.inflate(R.layout.songs_cat_item, null);
        SongViewHolder holder = new SongViewHolder();

        // The first row creates the pool and later rows reuse it, so loadSound runs once per
        // adapter.
        if (soundPool == null)
            loadSound();

        holder.categoryText = (TextView) convertView.findViewById(R.id.sc);
        holder.songName = (TextView) convertView.findViewById(R.id.song_name);
        holder.playButton = (ImageView) convertView.findViewById(R.id.play);
        holder.updateFlag = (ImageView) convertView.findViewById(R.id.update_flag);
        holder.animImage = (ImageView) convertView.findViewById(R.id.anim_image);

        Typeface fontStyle = Typeface.createFromAsset(context.getAssets(),
                "fonts/Victorian LET.ttf");
        Typeface fontStyle1 = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Regular.ttf");

        holder.songName.setTypeface(fontStyle);
        holder.categoryText.setTypeface(fontStyle1);

        // The update badge is shown only when the flag equals "yes", ignoring case. Otherwise it
        // keeps the layout's visibility. A null flag throws.
        if(song.getUpdateFlag().equalsIgnoreCase("yes"))
            holder.updateFlag.setVisibility(View.VISIBLE);

        String catToshow = song.getCategory();
        // A category holding the literal text "null", as a JSON null turns into when read as a
        // string, is shown as "0".
        if (catToshow.equalsIgnoreCase("null")) {
            catToshow = "0";
        }

        holder.songName.setText(song.getSongName());
        holder.categoryText.setText(catToshow);

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sound plays only when loading has finished and muteStatus is the text
                // "false". Any other value, such as "true", keeps it silent.
                if(soundLoaded && AppState.muteStatus.equalsIgnoreCase("false")) {
                    soundPool.play(soundId, 1, 1, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }

                if(AppState.sourceScreen.equalsIgnoreCase("play_mode")){
                    context.startActivity(new Intent(context, PlayMode.class));
                }
                else {
                    context.startActivity(new Intent(context, PlayMode.class));
                }

                // The tapped song's id is stored in AppState after PlayMode is requested. The
                // launch is carried out only after this handler returns.
                AppState.selectedSongId = song.getId();
            }
        });

        // A tap on the whole row does the same as the play button, but it also logs the
        // multiplayer flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(soundLoaded && AppState.muteStatus.equalsIgnoreCase("false")) {
                    soundPool.play(soundId, 1, 1, 1, 0, 1f);
                    Log.e("Test", "Played sound");
                }

                Log.i("Multiplayerdata","in Adapter  "+AppState.isMultiplayer);
                // Multiplayer mode, the play-mode source screen and every other case all start
                // PlayMode.
                if(AppState.isMultiplayer){
                    context.startActivity(new Intent(context, PlayMode.class));
                }
                else if(AppState.sourceScreen.equalsIgnoreCase("play_mode")){
                    context.startActivity(new Intent(context, PlayMode.class));
                }
                else {
                    context.startActivity(new Intent(context, PlayMode.class));
                }

                AppState.selectedSongId = song.getId();
            }
        });

        return convertView;
    }

    public class SongViewHolder {
        TextView songName;
        TextView categoryText;
        ImageView playButton;
        ImageView updateFlag;
        ImageView animImage;
    }

}
