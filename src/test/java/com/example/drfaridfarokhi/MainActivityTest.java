/*
 * Checks MainActivity under Robolectric: the layout and WebView settings, the progress bar and
 * title that the WebViewClient drives, and how all six pages reload when connectivity changes.
 * Each test gets a freshly set-up activity from the field initializers. changeNetwork fakes a
 * network change, and assertPages checks every WebView against its expected page and cache mode.
 */
package com.example.drfaridfarokhi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index i pairs with PAGES[i], so webView1 is expected to show the site root and webView6 the
     * contact page.
     */
    private static final int[] WEB_VIEWS = {R.id.webView1, R.id.webView2, R.id.webView3, R.id.webView4, R.id.webView5, R.id.webView6};
    private static final String[] PAGES = {"https://site.example/", "https://site.example/blog/", "https://site.example/podcast/",
            "https://site.example/video/", "https://site.example/about/", "https://site.example/contact/"};

    /**
     * JUnit builds a new instance for each test, so each test starts with its own activity already
     * resumed.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void openingShowsActivityMainWithAllSixWebViewsSetUp() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Seven children: the six WebViews at indices 0 to 5 in WEB_VIEWS order, then the progress
        // bar last at 6.
        assertEquals(7, content.getChildCount());
        assertEquals(R.id.progressBar1, content.getChildAt(6).getId());
        for (int i = 0; i < WEB_VIEWS.length; i++) {
            WebSettings settings = ((WebView) content.getChildAt(i)).getSettings();
            assertEquals(WEB_VIEWS[i], content.getChildAt(i).getId());
            assertTrue(settings.getJavaScriptEnabled());
            assertTrue(settings.getDomStorageEnabled());
            assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        }
    }

    @Test
    public void pageProgressShowsTheBarAndTitle() {
        View progressBar = activity.findViewById(R.id.progressBar1);
        for (int id : WEB_VIEWS) {
            WebView webView = activity.findViewById(id);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            // The client is called directly, so no page loads. For every WebView the bar must show
            // and the title must read Loading...
            client.onPageStarted(webView, PAGES[1], null);
            assertEquals(View.VISIBLE, progressBar.getVisibility());
            assertEquals("Loading...", activity.getTitle().toString());
            shadowOf(webView).pushEntryToHistory(PAGES[1]);
            client.onPageFinished(webView, PAGES[1]);
            assertEquals(View.GONE, progressBar.getVisibility());
            assertEquals(webView.getTitle(), activity.getTitle().toString());
        }
    }

    @Test
    public void connectivityChangesReloadThePagesWhileResumed() {
        // With no active network every page gets LOAD_CACHE_ONLY. A connected Wi-Fi network brings
        // back LOAD_DEFAULT.
        changeNetwork(null);
        assertPages(WebSettings.LOAD_CACHE_ONLY);
        changeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertPages(WebSettings.LOAD_DEFAULT);

        // While the activity is paused the broadcast leaves LOAD_DEFAULT in place; the cache-only
        // mode arrives only with resume.
        controller.pause();
        changeNetwork(null);
        assertPages(WebSettings.LOAD_DEFAULT);
        controller.resume();
        assertPages(WebSettings.LOAD_CACHE_ONLY);

        // After a manual load, pausing and resuming with the network unchanged must leave PAGES[2]
        // and not bring back PAGES[0].
        WebView webView1 = activity.findViewById(R.id.webView1);
        webView1.loadUrl(PAGES[2]);
        controller.pause().resume();
        assertEquals(PAGES[2], shadowOf(webView1).getLastLoadedUrl());
    }

    private void changeNetwork(NetworkInfo networkInfo) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkInfo);
        // The broadcast is sticky, so a receiver registered later, as on resume, still gets it.
        // Idling the main looper then runs the receiver before the asserts.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Example: after changeNetwork(null), assertPages(LOAD_CACHE_ONLY) needs webView3 to have last
     * loaded the podcast page with cache-only mode.
     */
    private void assertPages(int cacheMode) {
        for (int i = 0; i < WEB_VIEWS.length; i++) {
            WebView webView = activity.findViewById(WEB_VIEWS[i]);
            assertEquals(PAGES[i], shadowOf(webView).getLastLoadedUrl());
            assertEquals(cacheMode, webView.getSettings().getCacheMode());
        }
    }
}
