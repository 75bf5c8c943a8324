/*
 * Opens the page whose address arrives in the `url` extra and keeps link navigation inside the
 * same `WebView`.
 */
package com.velvolix.aisketch.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvolix.aisketch.BaseActivity;
import com.velvolix.aisketch.R;

public class SimpleWebView extends BaseActivity {

    String url ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.simple_webview);
        WebView myWebView = findViewById(R.id.simple_web);
        myWebView.loadUrl(url);
        // Returning true after `view.loadUrl` makes clicked links load here instead of being
        // handed to an external browser.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
