/*
 * A WebView that turns on JavaScript, DOM storage and file access, and exposes a JsInteration
 * object to pages as window.emp. Page start and finish, and file-chooser requests, are forwarded
 * to a single WebViewEventListener. setAppWebView sets the listener and the bridge and loads the
 * page. Until it is called, listener is null, every forwarded event is dropped and
 * onShowFileChooser returns false. With preload, a remote URL is first fetched with OkHttp on a
 * background thread. The status is then posted to the main thread, where the listener gets success
 * for a 2xx status and failure for anything else.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The web view of the app's pages: it registers JsInteration as the page's bridge and reports the
 * page's load and the preload of remote pages to its listener, on the main thread.
 */
public class AppWebView extends WebView {
    /** The name the pages call the bridge by: window.emp.postMessage(json). */
    public static final String BRIDGE_NAME = "emp";

    /**
     * Implemented by the hosting screen. The preload methods arrive on the main thread through the
     * main handler, like the page events do.
     */
    public interface WebViewEventListener {
        void onWebViewLoadStart();

        void onWebViewLoadFinish();

        void onWebViewPreLoadSuccess(String url);

        /**
         * statusCode is the HTTP status, or -1 when the request threw an IOException.
         */
        void onWebViewPreLoadFailed(int statusCode);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback<Uri> uploadMsg);

        void openFileChooser(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
    }

    /**
     * Posts preload results back to the UI thread, so the listener never has to switch threads
     * itself.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewEventListener listener;

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onWebViewLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onWebViewLoadFinish();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Without a listener this returns false, which lets the WebView use its default
                // handling and leaves the callback uncalled.
                return listener != null && listener.onShowFileChooser(webView, callback, params);
            }

            // The file-input hooks of older web views, which call these by name.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (listener != null) {
                    listener.openFileChooser(uploadMsg);
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (listener != null) {
                    listener.openFileChooser(uploadMsg, acceptType);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (listener != null) {
                    listener.openFileChooser(uploadMsg, acceptType, capture);
                }
            }
        });
    }

    /** Loads url at once. */
    public void setAppWebView(Context context, WebViewEventListener listener, JsInteration bridge, String url) {
        setAppWebView(context, listener, bridge, url, false);
    }

    /**
     * With preload, a remote page is fetched first and the listener decides what to load
     * (onWebViewPreLoadSuccess) or shows the error (onWebViewPreLoadFailed).
     */
    public void setAppWebView(Context context, WebViewEventListener listener, JsInteration bridge, final String url, boolean preload) {
        this.listener = listener;
        // Removing the old interface before adding keeps exactly one bridge object under the name
        // when this method is called again for a new page.
        removeJavascriptInterface(BRIDGE_NAME);
        addJavascriptInterface(bridge, BRIDGE_NAME);
        if (!preload || !(url.startsWith("http://") || url.startsWith("https://"))) {
            loadUrl(url);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    // The fetch checks reachability only: the body is closed unread and nothing is
                    // loaded here, so loading is left to the listener's onWebViewPreLoadSuccess.
                    Response response = OkHttpUtils.execute(new Request.Builder().url(url).build());
                    code = response.code();
                    response.body().close();
                } catch (IOException e) {
                    // -1 marks a network failure. It lies outside the 2xx range, so it reaches
                    // onWebViewPreLoadFailed.
                    code = -1;
                }
                final int status = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener field is read again when the result arrives, so a listener
                        // set by a later setAppWebView call receives it. With no listener the
                        // result is dropped.
                        if (AppWebView.this.listener == null) {
                            return;
                        }
                        // For example, 200 and 204 count as success, while 404, 500 and -1 go to
                        // onWebViewPreLoadFailed.
                        if (status >= 200 && status < 300) {
                            AppWebView.this.listener.onWebViewPreLoadSuccess(url);
                        } else {
                            AppWebView.this.listener.onWebViewPreLoadFailed(status);
                        }
                    }
                });
            }
        }, "page-preload").start();
    }
}
