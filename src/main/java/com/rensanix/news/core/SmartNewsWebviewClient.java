/*
 * WebViewClient that makes the given progress bar visible when a page starts loading and sets it
 * to GONE, so it takes no space, when the page finishes.
 */
package com.rensanix.news.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Keeps pages in the web view and shows the progress bar while one loads.
 */
public class SmartNewsWebviewClient extends WebViewClient {
    /**
     * Given by the caller; this client only changes its visibility.
     */
    private final ProgressBar progressBar;

    public SmartNewsWebviewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }
}
