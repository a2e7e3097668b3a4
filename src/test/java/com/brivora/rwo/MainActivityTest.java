/*
 * Runs the activity under Robolectric and checks its web client: the site loads with the overlay
 * shown, tel, mailto and sms links go to the system as ACTION_VIEW intents while web links stay in
 * the view, and errors hide the overlay and schedule one delayed reload. Each test gets a fresh
 * activity from the field initialisers, and time passes only by idling the main looper.
 */
package com.brivora.rwo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final WebView web = activity.findViewById(R.id.activity_main_webview);
    private final WebViewClient client = shadowOf(web).getWebViewClient();
    private final View loading = activity.findViewById(R.id.activity_main_web_loading);

    /**
     * Advances the main looper's clock and returns the total reload count so far, so calls add up:
     * 999 ms then 1 ms reaches the 1000 ms delay.
     */
    private int reloadsAfter(long millis) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(web).getReloadInvocations();
    }

    @Test
    public void startLoadsSiteUnderOverlay() {
        assertEquals(MainActivity.SITE_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(loading.isShown());
    }

    @Test
    public void phoneMailAndSmsLinksGoToSystem() {
        for (String href : new String[] {"tel:1", "mailto:a@b.c", "sms:1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, href));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + href, intent.getAction() + intent.getData());
        }
        assertFalse(client.shouldOverrideUrlLoading(web, "https://a.b/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With activity checking on, starting an intent that nothing resolves throws, yet the tel
        // link must still count as handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:1"));
    }

    @Test
    public void errorsHideOverlayAndReloadOnceAfterASecond() {
        client.onReceivedError(web, null, null);
        assertFalse(loading.isShown());
        // Shown again so the second error overload is also seen hiding it.
        loading.setVisibility(View.VISIBLE);
        client.onReceivedError(web, -2, null, null);
        assertFalse(loading.isShown());
        assertEquals(0, reloadsAfter(999));
        assertEquals(1, reloadsAfter(1));
    }

    @Test
    public void finishedPageHidesOverlayAndLetsNextErrorRetry() {
        client.onPageFinished(web, null);
        assertFalse(loading.isShown());
        client.onReceivedError(web, -2, null, null);
        client.onPageFinished(web, null);
        client.onReceivedError(web, null, null);
        // Both errors' reloads fall due within the same 1000 ms.
        assertEquals(2, reloadsAfter(1000));
    }
}
