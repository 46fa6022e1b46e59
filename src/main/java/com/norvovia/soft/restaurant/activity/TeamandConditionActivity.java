package com.norvovia.soft.restaurant.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvovia.soft.restaurant.R;

/**
 * TeamandConditionActivity is used to display terms and condition webview.
 * User can browse webview and see all content
 * if he wants.
 */
public class TeamandConditionActivity extends AppCompatActivity {

    // webview variable
    private WebView webView;

    // url to load
    private String termsUrl ="https://app.example/term-and-conditions.html";


    // method to bind views from layout
    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamsandcondition);

        bindViews();

        webView.setWebViewClient(new UrlLoadClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The page loads once, when the activity is created.
        webView.loadUrl(termsUrl);



    }

    /* keeps link navigation inside the WebView */
    private class UrlLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Every link, on any host, is loaded inside this WebView; returning true keeps the
            // system from handling the URL itself.
            webview.loadUrl(url);
            return true;
        }
    }
}
