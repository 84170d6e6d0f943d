/*
 * Runs one HTTP request off the main thread and reports the reply back on it. onPreExecute can
 * show a progress dialog. doInBackground opens the connection, writes a form body for POST and
 * reads the whole reply. onPostExecute hides the dialog and calls the callback. Any failure
 * becomes a null result, so code 0: a timeout, an error status, a bad form or a reply that is not
 * a JSON object.
 */
package com.zenbeto.vardhamanutilitylibrary.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a GET or a form-encoded POST and hands the JSON reply to a JsonCallback on the main
 * thread: 1 with the parsed object when the server answered with JSON, else 0 with null.
 */
public class JsonPostRequest extends AsyncTask<Void, Void, JSONObject> {

    private final Context context;
    /**
     * Not final, because onPreExecute creates a dialog here when none was passed in and progress
     * is wanted; onPostExecute later dismisses whichever dialog this holds.
     */
    private ProgressDialog progressDialog;
    private final boolean showProgress;
    private final String url;
    private final String method;
    private final String[] keys;
    private final String[] values;
    private final JsonCallback callback;

    public JsonPostRequest(Context context, ProgressDialog progressDialog, boolean showProgress, String url,
                           String method, JsonCallback callback) {
        // Empty key and value arrays mean a POST made through this constructor sends an empty form
        // body.
        this(context, progressDialog, showProgress, url, method, new String[0], new String[0], callback);
    }

    public JsonPostRequest(Context context, ProgressDialog progressDialog, boolean showProgress, String url,
                           String method, String[] keys, String[] values, JsonCallback callback) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.showProgress = showProgress;
        this.url = url;
        this.method = method;
        this.keys = keys;
        this.values = values;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
            }
            progressDialog.show();
        }
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            // Keys and values are sent only for POST; a GET carries none of them.
            if ("POST".equalsIgnoreCase(method)) {
                StringBuilder form = new StringBuilder();
                // Pairs are joined as key=value with '&', both URL-encoded, and a null value is
                // sent as empty: keys {"a","b"} with values {"x y", null} give "a=x+y&b=". values
                // needs at least as many entries as keys, otherwise the index error is caught
                // below and the result is 0.
                for (int i = 0; i < keys.length; i++) {
                    if (i > 0) form.append('&');
                    form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status getInputStream throws, so such replies also end as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body must parse as a JSON object; an array or plain text throws JSONException
            // and yields null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Dismisses any dialog that is showing, including one passed in while showProgress was
        // false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        callback.onResult(result == null ? 0 : 1, result);
    }
}
