package com.belneria.hierarchy.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.global.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins an SDK page in a WebView to the SDK. The page calls the SDK through the JavaScript object
 * HgSdk: HgSdk.postMessage('{"handler": name, "id": n, "args": {...}}') runs the handler
 * registered under that name, and its answer comes back as window.hgSdkReply(n, answer). The
 * page's load errors and ends go to the listeners added, in the order added.
 */
public class WebBridge {
    public static final String JS_NAME = "HgSdk";

    /**
     * A call of the page into the SDK.
     */
    public interface Handler {
        void handle(WebBridge bridge, JSONObject args, Callback callback);
    }

    /**
     * The answer to a call of the page.
     */
    public interface Callback {
        void reply(JSONObject answer);
    }

    /**
     * Where a handler runs: on the main thread (it works on the screens) or on the thread that
     * takes the page's call (it only sends requests).
     */
    public static final class Options {
        final boolean mainThread;

        public Options(boolean mainThread) {
            this.mainThread = mainThread;
        }
    }

    public final Activity activity;
    /** The screen that shows the page. */
    public final Object host;
    public final WebView webView;
    private final Map<String, ReceivedErrorListener> errorListeners = new LinkedHashMap<>();
    private final Map<String, PageFinishedListener> finishedListeners = new LinkedHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Options> options = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebBridge(Activity activity, Object host, WebView webView) {
        this.activity = activity;
        this.host = host;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (PageFinishedListener listener : new ArrayList<>(finishedListeners.values())) {
                    if (listener.onPageFinished(WebBridge.this, view, url)) {
                        break;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return;
                }
                for (ReceivedErrorListener listener : new ArrayList<>(errorListeners.values())) {
                    if (listener.onReceivedError(WebBridge.this, error.getErrorCode(), request.getUrl().toString(),
                            String.valueOf(error.getDescription()))) {
                        break;
                    }
                }
            }
        });
        webView.addJavascriptInterface(this, JS_NAME);
    }

    /**
     * The bridge itself, to chain its settings.
     */
    public WebBridge config() {
        return this;
    }

    public WebBridge addReceivedErrorListener(String key, ReceivedErrorListener listener) {
        errorListeners.put(key, listener);
        return this;
    }

    public WebBridge addPageFinishedListener(String key, PageFinishedListener listener) {
        finishedListeners.put(key, listener);
        return this;
    }

    public WebBridge registerHandler(String name, Handler handler, Options handlerOptions) {
        handlers.put(name, handler);
        options.put(name, handlerOptions);
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * A call of the page. A call that is not JSON is dropped; an unknown handler answers code -1.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        final JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            Logger.d("bad page call: " + message);
            return;
        }
        final String name = call.optString("handler");
        final Handler handler = handlers.get(name);
        final Callback callback = new Callback() {
            @Override
            public void reply(JSONObject answer) {
                answer(call.optInt("id"), answer);
            }
        };
        if (handler == null) {
            callback.reply(error("unknown handler " + name));
            return;
        }
        final JSONObject args = call.optJSONObject("args") == null ? new JSONObject() : call.optJSONObject("args");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.handle(WebBridge.this, args, callback);
            }
        };
        if (options.get(name).mainThread) {
            activity.runOnUiThread(run);
        } else {
            run.run();
        }
    }

    /**
     * An answer with code -1 and the message.
     */
    public static JSONObject error(String msg) {
        try {
            return new JSONObject().put("code", -1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(int id, JSONObject answer) {
        final String script = "window.hgSdkReply && window.hgSdkReply(" + id + "," + answer + ")";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
