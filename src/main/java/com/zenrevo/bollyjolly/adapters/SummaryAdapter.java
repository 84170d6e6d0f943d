/*
 * Renders the end-of-round summary, one row per score log entry, with the question, answer, time
 * and score. Each row's background shows whether the answer was correct. The list passed to the
 * constructor is read live. Each row is inflated fresh with bold and regular typefaces from
 * assets. The first getView also creates a SoundPool and loads the selection sound into it, and
 * later rows reuse that pool.
 */
package com.zenrevo.bollyjolly.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.models.ScoreLogEntry;

import java.util.ArrayList;

public class SummaryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * This empty list is replaced by the constructor's argument and held by reference.
     */
    ArrayList<ScoreLogEntry> summaries = new ArrayList<>();

    /**
     * The list parameter is a raw ArrayList. Elements are cast to ScoreLogEntry only when getView
     * reads them, so a list of another type fails there.
     */
    public SummaryAdapter(Context con, ArrayList summaries) {
        inflater = LayoutInflater.from(con);
        context = con;
        this.summaries = summaries;
    }

    @Override
    public int getCount() {
        return summaries.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int soundId;
    private boolean soundLoaded = false;
    private SoundPool soundPool = null;

    /**
     * Builds a 10-stream pool on the music stream and loads the selection sound asynchronously.
     * soundLoaded turns true when the load completes.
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

        ScoreLogEntry log = summaries.get(position);
        convertView = inflater.inflate(R.layout.score_summ_item, null);
        // The pool is created only on the first row and reused after that.
        if (soundPool == null)
            loadSound();

        SummaryViewHolder holder = new SummaryViewHolder();
        holder.answerText = (TextView) convertView.findViewById(R.id.answer);
        holder.questionText = (TextView) convertView.findViewById(R.id.ques);
        holder.timeText = (TextView) convertView.findViewById(R.id.time);
        holder.scoreText = (TextView) convertView.findViewById(R.id.score_show);
        holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lay);

        // The bold face goes on the answer, question and score, and the regular face on the time.
        Typeface fontStyle = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Bold.ttf");

        Typeface fontStyle1 = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Regular.ttf");

        holder.answerText.setText(log.getAnswer());
        holder.questionText.setText(log.getQuestion());
        holder.scoreText.setText(log.getScore());
        holder.timeText.setText(log.getTime());

        holder.answerText.setTypeface(fontStyle);
        holder.questionText.setTypeface(fontStyle);
        holder.timeText.setTypeface(fontStyle1);
        holder.scoreText.setTypeface(fontStyle);

        // The green background is used only when the correct flag equals "yes", ignoring case. Any
        // other value, including "no" or "", gets the other background. A null flag throws.
        if(log.getCorrect().equalsIgnoreCase("yes"))
            holder.rowLayout.setBackgroundResource(R.mipmap.green);
        else
            holder.rowLayout.setBackgroundResource(R.mipmap.rad);


        return convertView;
    }

    public class SummaryViewHolder {
        TextView answerText;
        TextView questionText;
        TextView timeText;
        TextView scoreText;
        LinearLayout rowLayout;
    }

}
