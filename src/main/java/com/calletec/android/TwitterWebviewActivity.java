/*
 * Runs as a child screen that returns a result: onCreate builds a WebView whose client inspects
 * each navigation, and the result is set as soon as the callback address appears, after which the
 * activity closes itself. The progress bar follows page loads, and Back steps through the
 * WebView's history before it leaves the screen.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Twitter sign-in page: loads the authentication page given as "URL" and, when Twitter redirects to
 * R.string.twitter_callback, returns RESULT_OK with its "oauth_verifier" to the caller (request 2345).
 */
public class TwitterWebviewActivity extends Activity {

    WebView mTwitterWebView;
    ProgressBar mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_panel);

        final String callbackUrl = getResources().getString(R.string.twitter_callback);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mTwitterWebView = (WebView) findViewById(R.id.webPanelWebView);
        mTwitterWebView.getSettings().setJavaScriptEnabled(true);
        mTwitterWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(callbackUrl)) {
                    Uri uri = Uri.parse(url);
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    if (verifier != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("oauth_verifier", verifier);
                        setResult(RESULT_OK, resultIntent);
                    } else {
                        // denied by the user
                        setResult(RESULT_CANCELED, new Intent());
                    }
                    finish();
                    return true;
                }
                // Any other address loads inside this WebView rather than in an external browser.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        });

        // Without a URL there is nothing to show, so the caller gets RESULT_CANCELED at once, and
        // the return skips loadUrl.
        String authenticationUrl = getIntent().getStringExtra("URL");
        if (authenticationUrl == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        mTwitterWebView.loadUrl(authenticationUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has no history left, Back falls through to the Activity, which finishes
        // without setting a result, so the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTwitterWebView.canGoBack()) {
            mTwitterWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
