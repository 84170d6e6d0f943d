/*
 * Shows the privacy policy page in a full-screen WebView with text at 90 percent zoom and
 * JavaScript enabled. A WebViewClient dismisses the loading dialog when the page finishes. The
 * click handler has no cases, so clicks do nothing.
 */
package com.zenrevo.bollyjolly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_policy extends Activity implements  View.OnClickListener{

    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        webView=(WebView)findViewById(R.id.webview);
        // A value of 90 scales page text to nine tenths of its normal size.
        webView.getSettings().setTextZoom(90);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.quizserver.example/bollyjolly/privacy.html");
        final ProgressDialog progressDialog=new ProgressDialog(getApplicationContext());
        progressDialog.setMessage("Loading...");
        webView.setWebViewClient(new WebViewClient(){
            // This is called once per finished page load and closes the dialog before the default
            // handling runs.
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }

    }

}
