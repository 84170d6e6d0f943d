/*
 * Downloads the audio URLs passed in the start intent to a folder under the public Downloads
 * directory and reports each finished file to the caller's ResultReceiver. onStart reads the URL
 * list and the receiver, creates a shared result Bundle and a 16-second timer, and hands the URLs
 * to an AsyncTask that copies them one at a time on a background thread. After each file, the task
 * appends a status to AppState.trackStatus and sends code 1 to 7, which is the file's position
 * plus one. Code 100 means there was no network, and 110 means the timer ran out while a file was
 * still copying. The task, the timer and the service share elapsedTicks, resultBundle and receiver
 * as fields.
 */
package com.zenrevo.bollyjolly.Service;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import com.zenrevo.bollyjolly.models.AppState;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadService extends IntentService{

    ArrayList<String> songList = new ArrayList<>();

    /**
     * Counts the timer's ticks for the current file; it is reset to 0 after each file and when the
     * timer finishes.
     */
    long elapsedTicks = 0;
    SlowConnectionTimer progressTimer;

    /**
     * A single Bundle is reused for every send; its Size key holds trackStatus's size from before
     * the current file's status is added.
     */
    Bundle resultBundle;

    ResultReceiver receiver;

    public DownloadService() {
        super(DownloadService.class.getName());
    }

    //stop service with stopSelf();
    @Override
    protected void onHandleIntent(Intent work) {

        // Gets data from the incoming Intent
        Log.d(DownloadService.class.getSimpleName(),"Service handled intent!");
        // Only the receiver is read here; onStart reads it too, before it starts the downloads.
        receiver = work.getParcelableExtra("receiver");

        Log.d(DownloadService.class.getSimpleName(),"Service Stopping!");
        this.stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startid) {

        // IntentService's onStart queues this intent for onHandleIntent on its worker thread; the
        // downloads below run in a separate AsyncTask.
        super.onStart(intent, startid);

        // Runs for 16 s in total and ticks every 1 s, so onTick fires about 16 times before
        // onFinish.
        progressTimer = new SlowConnectionTimer(16000,1000);

        Log.d(DownloadService.class.getSimpleName(), "Service started!");

        // The index of each URL in this list becomes its file number and its result code.
        songList = intent.getStringArrayListExtra("Song_arr");
        String[] fileUrl = songList.toArray(new String[songList.size()]);
        Log.d("checkList ", songList.toString());

        resultBundle = new Bundle();
        receiver = intent.getParcelableExtra("receiver");

        new DownloadTask().execute(fileUrl);
    }

    class DownloadTask extends AsyncTask<String, String , String> {

        ProgressDialog progressDialog;
        /**
         * Holds the sum of bytes read across all files of this task; it is not reset between
         * files.
         */
        long bytesDownloaded = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DownloadService.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);

            Log.d("started","started");
        }

        @Override
        protected String doInBackground(String... params) {

            int count;

            // Checked once before the loop, so losing the connection midway only makes the current
            // file fail into the catch below.
            if(VUNetworkUtil.isNetworkAvailable(DownloadService.this)) {
                // Each file has its own try, so an exception skips that file only.
                for (int j = 0; j < params.length; j++) {
                  try {

                        Log.d("url..... ", params[j]);

                        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File Dir = new File(file.getAbsolutePath() + "/XarDownloder");

                        resultBundle.putInt("Size", AppState.trackStatus.size());

                        if (!Dir.exists()) {
                            Dir.mkdirs();
                        }

                        URL url = new URL(params[j]);
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // this will be useful so that you can show a tipical 0-100% progress bar
                        int lenghtOfFile = conection.getContentLength();

                        Log.d("length_of_file", String.valueOf(lenghtOfFile));
                        // Uses integer division, e.g. 5,000,000 bytes gives 4882; one entry is
                        // added to AppState.trackSizes for each file whose headers were read.
                        final int lengthKb = lenghtOfFile / 1024;
                        Log.d("f_l", lengthKb + "");
                        AppState.trackSizes.add(lengthKb + "");

                        // download the file
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);

                        // The file name uses the URL's index, e.g. the third URL is saved as
                        // trackTitlekkk_2.mp3 in Downloads/XarDownloder, replacing any existing
                        // file of that name.
                        OutputStream output = new FileOutputStream(file.getAbsolutePath() + "/XarDownloder/trackTitlekkk_" + j + ".mp3");

                        byte data[] = new byte[1024];

                        // Restarted for each file; if copying takes longer than 16 s, onFinish
                        // sends code 110 while this loop keeps reading.
                        progressTimer.start();

                        while ((count = input.read(data)) != -1) {
                            bytesDownloaded += count;

                            // The product is computed in long, so large byte counts don't overflow
                            // int; e.g. 512,000 bytes read of a 1,024,000-byte file publishes 50.
                            publishProgress("" + (int) ((bytesDownloaded * 100) / lenghtOfFile));

                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // Taken before the add below, so the first finished file reports Size 0
                        // when trackStatus starts out empty.
                        resultBundle.putInt("Size", AppState.trackStatus.size());

                        // Only indexes 0 to 6 add a status and send a code; an eighth or later
                        // file is still saved but is not reported.
                        switch (j) {
                            case 0:
                                AppState.trackStatus.add("1");
                                receiver.send(1, resultBundle);
                                break;
                            case 1:
                                AppState.trackStatus.add("2");
                                receiver.send(2, resultBundle);
                                break;
                            case 2:
                                AppState.trackStatus.add("3");
                                receiver.send(3, resultBundle);
                                break;
                            case 3:
                                AppState.trackStatus.add("4");
                                receiver.send(4, resultBundle);
                                break;
                            case 4:
                                AppState.trackStatus.add("5");
                                receiver.send(5, resultBundle);
                                break;
                            case 5:
                                AppState.trackStatus.add("6");
                                receiver.send(6, resultBundle);
                                break;
                            case 6:
                                AppState.trackStatus.add("7");
                                receiver.send(7, resultBundle);
                                break;
                        }

                        Log.d("check_arrlist", AppState.trackStatus.toString());

                        // Stopped once the file has been fully read, so onFinish fires only for a
                        // file that is still copying after 16 s.
                        progressTimer.cancel();
                        elapsedTicks = 0;
                        // flushing output
                        output.flush();

                        // closing streams
                        output.close();
                        input.close();

                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
            }
            else
            {
                // Sent from the background thread; the Bundle carries no Size key here, because
                // the loop that sets it never ran.
                receiver.send(100,resultBundle);

                // Toasts must be shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Runs on the main thread with the percentage string; the hook it calls has an empty
            // body.
            onDownloadProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {

            // doInBackground always returns null, so s is null here.
            onDownloadDone(s);

        }

        protected void onDownloadProgress(String... values)
        {
        }
        protected void onDownloadDone(String s)
        {

        }

    }

    public class SlowConnectionTimer extends CountDownTimer {

        public SlowConnectionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Log.d("mainsetservice", String.valueOf(elapsedTicks));

            // Called about once a second during the 16 s window; the count is only logged.
            elapsedTicks++;
        }

        @Override
        public void onFinish() {

            Log.d("mainset-finish", String.valueOf(elapsedTicks));

            progressTimer.cancel();
            // Reached when 16 s pass without the cancel at the end of a file; it shows a toast and
            // sends code 110 with the shared Bundle, while the download itself keeps going.
            Toast.makeText(DownloadService.this, "You are having slow connection, please wait while the quiz loads.", Toast.LENGTH_SHORT).show();

            elapsedTicks = 0;

            receiver.send(110,resultBundle);

        }
    }
}
