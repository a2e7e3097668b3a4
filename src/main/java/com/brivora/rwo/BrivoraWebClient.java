/*
 * Sends tel, mailto and sms links to other apps, hides the loading view when a page finishes or
 * fails, and retries failed loads. Each error callback schedules a reload one second later,
 * guarded by isLoading, which only onPageFinished clears. So several errors before a page finishes
 * queue a single reload. hideSplashScreen expects the WebView's context to be an Activity that
 * holds the loading layout.
 */
package com.brivora.rwo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class BrivoraWebClient extends WebViewClient {
    private static final String TAG = "WebClient";
    /**
     * Set when a retry is queued and cleared when a page finishes; while true, further errors add
     * no retry.
     */
    public boolean isLoading = false;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String href) {
        Uri uri = Uri.parse(href);

        return handleUri(view, uri);
    }

    /**
     * Newer callback that gives the request object instead of a string; both overloads share
     * handleUri.
     */
    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();

        return handleUri(view, uri);
    }

    /**
     * Returns true only for tel, mailto and sms, which stops the WebView loading them; any other
     * scheme returns false and loads as usual.
     */
    private boolean handleUri(WebView view, Uri uri) {
        String scheme = uri.getScheme();
        boolean urlHandled = false;

        // Phone, mail and SMS links are handed to the system instead of the WebView
        if ( scheme.equals("tel") || scheme.equals("mailto") || scheme.equals("sms") ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app takes the link
            }

            // Marked handled even when no app opened it, so the WebView never tries to load such a
            // link itself.
            urlHandled = true;
        }

        return urlHandled;
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String urlwhichfailed) {
        hideSplashScreen(webview);
        reloadWebView(webview);
    }

    @Override
    public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
        hideSplashScreen(webview);
        reloadWebView(webview);
    }

    private void reloadWebView(final WebView view) {
        if (!isLoading) {
            isLoading = true;

            // The handler posts to the calling thread's looper, so the reload runs on that thread
            // after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.reload();
                }
            }, 1000);
        }
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Reset so a later error can schedule another retry.
        isLoading = false;
        hideSplashScreen(webview);
    }

    public void hideSplashScreen(WebView webview) {
        Context context = webview.getContext();
        Activity activity = (context instanceof Activity)? (Activity) context : null;
        RelativeLayout loading = activity.findViewById(R.id.activity_main_web_loading);

        loading.setVisibility(View.GONE);
    }
}
