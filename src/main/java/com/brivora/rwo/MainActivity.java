/*
 * Shows one screen whose web view loads SITE_URL, with BrivoraWebClient handling its navigation
 * and load events.
 */
package com.brivora.rwo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends Activity {
    static final String SITE_URL = "https://example.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.activity_main_webview);
        // Set before loadUrl so the first load also reaches the client.
        webView.setWebViewClient(new BrivoraWebClient());
        webView.loadUrl(SITE_URL);
    }
}
