/*
 * Sends a sticky connectivity broadcast, brings MainActivity up with Robolectric, and prints its
 * title, whether the progress bar shows, and each of the six WebViews' last URL and cache mode. It
 * then drains the activities MainActivity started, builds each one with its own intent, and prints
 * the texts in its window through printTexts.
 */
package com.example.drfaridfarokhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app's MainActivity in Robolectric as Android would, and prints what the screen holds.
 * Not a test: the README's test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Android hands a CONNECTIVITY_ACTION receiver the sticky broadcast when it registers
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setup() runs the lifecycle through resume, so the broadcast above has to be sent before
        // this line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("progressBar1 visible: " + (activity.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE));
        int[] ids = {R.id.webView1, R.id.webView2, R.id.webView3, R.id.webView4, R.id.webView5, R.id.webView6};
        for (int i = 0; i < ids.length; i++) {
            WebView webView = activity.findViewById(ids[i]);
            System.out.println("webView" + (i + 1) + ": " + shadowOf(webView).getLastLoadedUrl() + " (cache mode "
                    + webView.getSettings().getCacheMode() + ")");
        }
        Intent started;
        // Each call removes the next recorded start intent, so the loop stops once none is left.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started.getComponent().getClassName());
            // Passing the intent lets the activity read its extras; the raw Class cast here is the
            // unchecked warning that is suppressed above.
            Activity shown = Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()),
                    started).setup().get();
            printTexts(shown.getWindow().getDecorView());
        }
    }

    /**
     * Walks the views depth first: each TextView, Buttons included, prints its text indented two
     * spaces, and other leaf views are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
