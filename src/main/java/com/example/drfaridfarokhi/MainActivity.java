/*
 * Hosts six WebViews that each show one section of a site, and keeps them in step with
 * connectivity while the activity is visible. onCreate sets up the push notification library,
 * binds and configures the views, and builds a connectivity receiver, but loads no page itself.
 * The first loads happen when onResume registers that receiver and its initial sticky broadcast
 * arrives. A connected network reloads every view with normal caching through refreshWebView, and
 * a lost one reloads them from cache only. The cache mode of webView1 doubles as the record of the
 * last connectivity state the receiver acted on.
 */
package com.example.drfaridfarokhi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import co.valvotia.NotificationOpener;
import co.valvotia.NotificationReceiver;
import co.valvotia.PANotificationOpened;
import co.valvotia.PASubscribe;
import co.valvotia.PushAlert;
import co.valvotia.TwoStepHelper;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in initViews from the layout; each is tied to one fixed URL in both reload paths, from
     * the home page in webView1 to the contact page in webView6.
     */
    private WebView webView1, webView2, webView3, webView4, webView5, webView6;
    /**
     * Built once in onCreate and registered only between onResume and onPause, so network events
     * are ignored while the activity is not visible.
     */
    private BroadcastReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set up push notifications with a two-step opt-in prompt
        PushAlert.init("YOUR_PUSHALERT_APP_ID", getApplicationContext())
                .customizeTwoStep(new TwoStepHelper() {
                    @Override
                    public void setValues() {
                        // Fills the inherited fields of the two-step prompt; the colour fields
                        // take resource ids from R.color, not colour values.
                        title = "\u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0645\u0637\u0644\u0639 \u0628\u0645\u0627\u0646\u06cc\u062f\u061f";
                        titleTextColor = R.color.black_header;
                        subTitle = "\u0627\u0639\u0644\u0627\u0646 \u0631\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u0627\u062e\u0628\u0627\u0631 \u0645\u0647\u0645 \u0631\u0627 \u0641\u0648\u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f";
                        subTitleTextColor = R.color.subtitle;
                        acceptBtn = "\u0628\u0644\u0647";
                        acceptBtnTextColor = R.color.white;
                        acceptBtnBgColor = R.color.back_yes;
                        rejectBtn = "\u062e\u06cc\u0631";
                        rejectBtnTextColor = R.color.reject_text;
                        rejectBtnBgColor = R.color.back_no;
                    }
                })
                .setInAppNotificationBehaviour(PushAlert.PAInAppBehaviour.NOTIFICATION)
                .setNotificationOpener(new NotificationOpener() {
                    @Override
                    public void notificationOpened(PANotificationOpened pushAlertNotification) {
                        pushAlertNotification.getNotificationId();
                        pushAlertNotification.getActionId();
                        pushAlertNotification.getUrl();
                        pushAlertNotification.getExtraData();
                    }
                }).setNotificationReceiver(new NotificationReceiver() {
                    @Override
                    public boolean notificationReceived() {
                        getPANotification();
                        return false;
                    }
                }).setOnSubscribeListener(new PASubscribe() {
                    @Override
                    public void onSubscribe(String subscriptionID) {

                    }
                })
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setRequiresPrivacyConsent(true)
                .enableFirebaseEventReporting(true)
                .enableLocationSharing(true);

        // Consent is required by the chain above and granted here at once, on every launch.
        PushAlert.setUserPrivacyConsent(true);
        PushAlert.requestForPushNotificationPermission(true);

        // API level 33 is Android 13, where posting notifications needs a runtime permission, so
        // those devices get the two-step prompt configured above and older ones use the automatic
        // mode.
        if(Build.VERSION.SDK_INT >= 33) {
            PushAlert.setOptInMode(PushAlert.PAOptInMode.TWO_STEP);
        }else {
            PushAlert.setOptInMode(PushAlert.PAOptInMode.AUTO);
        }

        // Initialize WebViews and set up the progress bar

        initViews();
        // initViews must run first, or these calls would receive null fields.
        setupWebView(webView1);
        setupWebView(webView2);
        setupWebView(webView3);
        setupWebView(webView4);
        setupWebView(webView5);
        setupWebView(webView6);

        // Create BroadcastReceiver to receive network change events
        networkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no active network, which the
                // next line counts as disconnected.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = (networkInfo != null && networkInfo.isConnected());
                // a resume's sticky broadcast reloads the pages only if the network changed meanwhile
                if (isInitialStickyBroadcast() && webView1.getUrl() != null
                        && isConnected == (webView1.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)) {
                    return;
                }

                if (isConnected) {
                    // Internet is connected, refresh the WebView
                    refreshWebView();
                } else {
                    // Internet is disconnected, show cached content
                    webView1.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    webView2.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    webView3.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    webView4.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    webView5.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                    webView6.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);

                    // Load URLs with cached content
                    webView1.loadUrl("https://site.example/");
                    webView2.loadUrl("https://site.example/blog/");
                    webView3.loadUrl("https://site.example/podcast/");
                    webView4.loadUrl("https://site.example/video/");
                    webView5.loadUrl("https://site.example/about/");
                    webView6.loadUrl("https://site.example/contact/");
                }
            }
        };
    }

    /**
     * Looks up the six views by id in activity_main; no other method may touch them before this
     * runs.
     */
    private void initViews() {
        // Initialize WebViews
        webView1 = findViewById(R.id.webView1);
        webView2 = findViewById(R.id.webView2);
        webView3 = findViewById(R.id.webView3);
        webView4 = findViewById(R.id.webView4);
        webView5 = findViewById(R.id.webView5);
        webView6 = findViewById(R.id.webView6);
    }

    private void setupWebView(WebView webView) {
        // The progress bar and title belong to the activity, not the view, so with six views
        // loading at once, whichever view starts or finishes last decides what they show.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Show the progress bar when a page starts loading
                findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                setTitle("Loading...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hide the progress bar when the page finishes loading
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                setTitle(view.getTitle());
            }
        });

        // JavaScript and DOM storage are on for every view; LOAD_DEFAULT is also the online mode
        // that the receiver's sticky check compares against.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast right away, which
     * is what triggers the first page loads after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Register the network receiver when the activity is visible
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        super.onPause();
        // Unregister the network receiver when the activity is not visible
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * The cache mode is reset before each loadUrl so the loads may use the network, and webView1's
     * mode then tells the receiver the views were last loaded online.
     */
    private void refreshWebView() {
        // Refresh the WebView when internet is connected
        webView1.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView2.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView3.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView4.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView6.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView1.loadUrl("https://site.example/");
        webView2.loadUrl("https://site.example/blog/");
        webView3.loadUrl("https://site.example/podcast/");
        webView4.loadUrl("https://site.example/video/");
        webView5.loadUrl("https://site.example/about/");
        webView6.loadUrl("https://site.example/contact/");
    }
}
