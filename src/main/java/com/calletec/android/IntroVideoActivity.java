/*
 * Plays one YouTube video full-screen in a WebView. onCreate takes the video id from the
 * "VIDEO_ID" extra, or else from the data URI, and finishes at once when neither supplies one.
 * Otherwise it loads the embed page with autoplay, and a spinner stays up until the page finishes
 * loading. onPause, onResume and onDestroy pass the lifecycle on to the WebView.
 */
package com.calletec.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Plays a YouTube video in the app when no YouTube app is installed.
 * Started with the data ytv://<video id> and the extra "VIDEO_ID"; shows the video's embed page.
 */
public class IntroVideoActivity extends Activity {

    WebView mVideoWebView;
    ProgressBar mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the request throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web_panel);

        String videoId = getIntent().getStringExtra("VIDEO_ID");
        Uri videoUri = getIntent().getData();
        if ((videoId == null || videoId.length() == 0) && videoUri != null) {
            videoId = videoUri.getSchemeSpecificPart().replaceFirst("^/+", "");
        }
        // Returns before any view is looked up. This is why the lifecycle methods below check
        // mVideoWebView for null.
        if (videoId == null || videoId.length() == 0) {
            finish();
            return;
        }

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mVideoWebView = (WebView) findViewById(R.id.webPanelWebView);
        // The embed player needs JavaScript. Autoplay only starts if playback does not wait for a
        // tap.
        mVideoWebView.getSettings().setJavaScriptEnabled(true);
        mVideoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mVideoWebView.setWebChromeClient(new WebChromeClient());
        mVideoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        });
        // Uri.encode keeps any reserved character in the id from changing the URL's path or query.
        mVideoWebView.loadUrl(String.format("https://www.youtube.com/embed/%s?autoplay=1&rel=0", Uri.encode(videoId)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoWebView != null) {
            // Pausing the WebView along with the activity stops playback while the screen is
            // hidden.
            mVideoWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoWebView != null) {
            mVideoWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoWebView != null) {
            // Destroys the WebView before the activity's own teardown so it releases its
            // resources.
            mVideoWebView.destroy();
        }
        super.onDestroy();
    }
}
