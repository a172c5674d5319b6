/*
 * Shows a web page in a JavaScript-enabled WebView, loading the URL from MainController's
 * settings, and lets page video go fullscreen. YoutubeChromeClient moves the video's custom view
 * into a separate container and hides the WebView, then reverses this on hide. The shared
 * customView field marks whether fullscreen is active. Back first leaves fullscreen, then walks
 * back through web history, and only then falls to the default handling. Stopping the activity
 * also leaves fullscreen.
 */
package com.welvazo.generalremotelib.noir;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.remote.Logger;

import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote7.MainController;

import analytics.Analytics;

public class YoutubeActivity extends FragmentActivity {

    private FrameLayout fullscreenContainer;
    private WebView webView;
    private View customView;
    /**
     * Set while fullscreen is shown and called on hide, so the WebView learns the custom view is
     * gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private YoutubeWebClient webViewClient;
    private YoutubeChromeClient chromeClient;

    @Override
    public void onCreate(Bundle bundle) {
        Analytics.log("[Activity Youtube] onCreate");
        super.onCreate(bundle);
        this.setContentView(LayoutRes.youtube);
        this.fullscreenContainer= findViewById(AppIds.fullscreenContainer);
        this.webView= findViewById(AppIds.webView);
        this.webViewClient = new YoutubeWebClient();
        this.webView.setWebViewClient(this.webViewClient);
        this.chromeClient = new YoutubeChromeClient();
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSaveFormData(true);
        this.webView.loadUrl(MainController.getSettings().getYoutubeUrl());
    }

    @Override
    protected void onDestroy() {
        Logger.log("youtube acitity destroyed");
        Analytics.log("[Activity Youtube] onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order matters: leaving fullscreen comes before web history, and returning true consumes
        // the key so the activity is not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isCustomViewShowing()) {
                this.hideCustomView();
                return true;
            } else if (this.customView == null && this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Logger.log("youtube acitity onpause");
        Analytics.log("[Activity Youtube] onPause");
        super.onPause();
        // Forwards the pause to the WebView so it pauses its own processing while hidden; onResume
        // resumes it.
        this.webView.onPause();
    }

    @Override
    protected void onResume() {
        Logger.log("youtube acitity onresume");
        Analytics.log("[Activity Youtube] onResume");
        super.onResume();
        this.webView.onResume();
    }

    @Override
    protected void onStop() {
        Logger.log("youtube acitity onstop");
        Analytics.log("[Activity Youtube] onStop");
        super.onStop();
        // Leaves fullscreen so the WebView is visible again and the callback is notified when the
        // activity comes back.
        if (this.isCustomViewShowing()) {
            this.hideCustomView();
        }
    }

    class YoutubeChromeClient extends WebChromeClient {

        private View loadingView;

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused for later videos.
            if (this.loadingView == null) {
                this.loadingView = LayoutInflater.from(YoutubeActivity.this).inflate(LayoutRes.videoLoading, null);
            }
            return this.loadingView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo when fullscreen is not active, so repeated hide calls return without
            // effect.
            if (customView == null) {
                return;
            }
            webView.setVisibility(View.VISIBLE);
            fullscreenContainer.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            // Tells the WebView the custom view is gone before the reference is dropped.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        @Override
        public void onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
            // The requested orientation is ignored; this variant behaves like the two-argument
            // one.
            onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            // A second show request while one is active is refused at once by reporting it hidden,
            // which leaves the current fullscreen view in place.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            customView = view;
            webView.setVisibility(View.GONE);
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.addView(customView);
            YoutubeActivity.this.customViewCallback = customViewCallback;
        }
    }

    private class YoutubeWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            return super.shouldOverrideUrlLoading(webView, str);
        }
    }

    /**
     * Goes through the chrome client so the same restore steps run whether fullscreen ends from
     * the page or from this activity.
     */
    public void hideCustomView() {
        this.chromeClient.onHideCustomView();
    }

    public boolean isCustomViewShowing() {
        return this.customView != null;
    }

}
