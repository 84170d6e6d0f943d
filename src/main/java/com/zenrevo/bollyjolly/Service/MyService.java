/*
 * Downloads the URLs in the Song_arr extra to Downloads/XarDownloder, one after another on an
 * AsyncTask, without reporting back to any caller. For each file it records two sizes in KB: the
 * size reported by the server in AppState.trackSizes, and the size on disk in
 * AppState.trackStatus. These are the same shared lists that DownloadService fills. A failure on
 * one URL is logged, and the loop moves on to the next.
 */
package com.zenrevo.bollyjolly.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zenrevo.bollyjolly.models.AppState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MyService extends Service {

    ArrayList<String> songList = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients can't bind, so the service is driven only through start
        // intents.
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("Testing","Service got created");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on the main thread, so the toast can be shown directly.
        Toast.makeText(this, "Settings.onDestroy()", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart(Intent intent, int startid) {

        super.onStart(intent, startid);
        // A sticky restart hands in no intent, and so no URLs.
        if (intent == null)
            return;

        // The extras and the list must be present; each URL's index names its file, e.g. index 0
        // becomes trackTitlekkk_0.mp3.
        songList = intent.getExtras().getStringArrayList("Song_arr");
        String[] fileUrl = songList.toArray(new String[songList.size()]);
        Log.d("url..len", String.valueOf(fileUrl.length));

        new SongDownloadTask().execute(fileUrl);
    }


    class SongDownloadTask extends AsyncTask<String, String , String> {

        /**
         * Holds a running total over all files in this task, not a count per file.
         */
        long bytesDownloaded = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("started","started");
        }

        @Override
        protected String doInBackground(String... params) {

            int count;

            // Each file has its own try, so a failure skips that file only.
            for (int j = 0; j < params.length; j++) {
              try {

                    Log.d("url..... ", params[j]);

                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File Dir = new File(file.getAbsolutePath() + "/XarDownloder");

                    // Dir.list() returns null while the folder doesn't exist, so the first run
                    // logs null; after that, String.valueOf prints the array reference rather than
                    // the file names.
                    Log.d("Dir_list", String.valueOf(Dir.list()));

                    if (!Dir.exists()) {

                        Dir.mkdirs();

                    }

                    URL url = new URL(params[j]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();

                    Log.d("length_of_file", String.valueOf(lenghtOfFile));
                    // e.g. a Content-Length of 5,000,000 gives 4882 through integer division.
                    final int lengthKb = lenghtOfFile / 1024;
                    Log.d("f_l", lengthKb + "");
                    AppState.trackSizes.add(lengthKb + "");

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream output = new FileOutputStream(file.getAbsolutePath() + "/XarDownloder/trackTitlekkk_" + j + ".mp3");

                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        bytesDownloaded += count;
                        // Computed in long, e.g. 256,000 bytes read of 1,024,000 publishes 25.
                        publishProgress("" + (int) ((bytesDownloaded * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // Measured from the written file rather than the header, e.g. 3,145,728 bytes
                    // on disk gives 3072.
                    final int fileSizeKb = (int) (new File(file.getAbsolutePath() + "/XarDownloder/trackTitlekkk_" + j + ".mp3").length() / 1024);

                    Log.d("progress", fileSizeKb + "");

                    AppState.trackStatus.add(fileSizeKb + "");

                    Log.d("check_arrlist", AppState.trackStatus.toString());

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

              }
              catch (Exception e){
                // String.valueOf turns a null message into the text null instead of throwing.
                Log.e("Error: ", String.valueOf(e.getMessage()));
              }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            onDownloadProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {

            onDownloadDone(s);

        }

        /**
         * Both hooks have empty bodies, so progress and completion have no visible effect.
         */
        protected void onDownloadProgress(String... values)
        {
        }
        protected void onDownloadDone(String s)
        {

        }

    }




    }
