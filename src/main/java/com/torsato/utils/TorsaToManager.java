package com.torsato.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.global.R;
import com.ralsatec.listener.IShareListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The work behind BlocSdk. The game sets the server URLs; each community page is fetched from the
 * first of them that serves it and opened in a page dialog on the game's activity. The float view
 * and the bind-phone float sit in windows of the game's activity, placed by gravity and x/y, and
 * stay hidden while floats are forbidden. All view work runs on the main thread.
 */
public class TorsaToManager {
    private static final String logTag = "frameLib.TorsaToManager";
    private static final String PREFS = "bloc_sdk";
    /** Prefix of the flag that the entrance page of a server has been opened (no more red dot). */
    private static final String KEY_ENTRANCE_SEEN = "entrance_seen_";
    /** Height of the floats in dp; the bind-phone float sits this far from the float view along y. */
    private static final int FLOAT_SIZE_DP = 48;
    private static volatile TorsaToManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService pageLoader = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient();
    private volatile boolean blocDebugMode;
    private volatile boolean initialized;
    private volatile String[] serverUrl = new String[0];
    // Float state: read and written on the main thread only.
    private boolean forbidFloat;
    private boolean floatWanted;
    private boolean bindPhoneWanted;
    private int gravity = Gravity.TOP | Gravity.START;
    private int x;
    private int y;
    private View floatView;
    private View bindPhoneFloat;

    private TorsaToManager() {
    }

    public static TorsaToManager getInstance() {
        if (instance == null) {
            synchronized (TorsaToManager.class) {
                if (instance == null) {
                    instance = new TorsaToManager();
                }
            }
        }
        return instance;
    }

    public boolean isBlocDebugMode() {
        return blocDebugMode;
    }

    public void setBlocDebugMode(boolean isDebugMode) {
        blocDebugMode = isDebugMode;
    }

    public String[] getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String[] urls) {
        serverUrl = urls == null ? new String[0] : urls;
        debug("setServerUrl " + TextUtils.join(",", serverUrl));
    }

    public void initBlocSdk(Activity activity) {
        initialized = true;
        debug("initBlocSdk on " + activity.getClass().getSimpleName());
    }

    /**
     * Places the float view (hidden until showFloatView) on the activity; a bind-phone float that
     * is shown moves along. A tap opens the float page in the given style.
     */
    public void initFloatView(final Activity activity, final String showStyle, final int gravity, final int x, final int y) {
        onMain(() -> {
            removeFloat(floatView);
            removeFloat(bindPhoneFloat);
            this.gravity = gravity;
            this.x = x;
            this.y = y;
            floatWanted = false;
            floatView = addFloat(activity, R.string.bloc_float, R.drawable.bloc_float, 0,
                    v -> openPage(activity, "float", "style=" + Uri.encode(showStyle), null));
            bindPhoneFloat = bindPhoneWanted ? addBindPhoneFloat(activity) : null;
            updateFloats();
        });
    }

    public void showFloatView(Activity activity) {
        onMain(() -> {
            if (floatView == null) {
                Log.w(logTag, "showFloatView: call initFloatView first");
            }
            floatWanted = true;
            updateFloats();
        });
    }

    public void hideFloatView(Activity activity) {
        onMain(() -> {
            floatWanted = false;
            updateFloats();
        });
    }

    public void showBindPhoneFloat(final Activity activity) {
        onMain(() -> {
            if (bindPhoneFloat == null) {
                bindPhoneFloat = addBindPhoneFloat(activity);
            }
            bindPhoneWanted = true;
            updateFloats();
        });
    }

    public void hideBindPhoneFloat(Activity activity) {
        onMain(() -> {
            bindPhoneWanted = false;
            updateFloats();
        });
    }

    /**
     * While floats are forbidden both stay hidden; when allowed again, those the game asked for
     * come back.
     */
    public void setIsForbidFloat(boolean isForbidFloat) {
        onMain(() -> {
            forbidFloat = isForbidFloat;
            updateFloats();
        });
    }

    public boolean isActivityAvailable(Activity activity) {
        return isAvailable("activity");
    }

    public boolean isMatchAvailable(Activity activity) {
        return isAvailable("match");
    }

    public boolean isMinGameAvailable(Activity activity) {
        return isAvailable("minGame");
    }

    public boolean isProduceAwardAvailable(Activity activity) {
        return isAvailable("produceAward");
    }

    public boolean isProduceForumAvailable(Activity activity) {
        return isAvailable("produceForum");
    }

    public boolean isProduceZoneAvailable(Activity activity) {
        return isAvailable("produceZone");
    }

    public boolean isPullNewAvailable(Activity activity) {
        return isAvailable("pullNew");
    }

    public boolean isStrategyAvailable(Activity activity) {
        return isAvailable("strategy");
    }

    /**
     * The entrance shows when its page can be opened and the game gives its config.
     */
    public boolean isShowEntrance(Context context, String entranceConfig) {
        return isAvailable("entrance") && !TextUtils.isEmpty(entranceConfig);
    }

    /**
     * A server's entrance has a red dot until its entrance page has been opened.
     */
    public boolean isShowRedPot(Context context, String serId) {
        return isAvailable("entrance") && !TextUtils.isEmpty(serId)
                && !prefs(context).getBoolean(KEY_ENTRANCE_SEEN + serId, false);
    }

    public void showActivity(Activity activity) {
        openPage(activity, "activity", null, null);
    }

    public void showClub(Activity activity) {
        openPage(activity, "club", null, null);
    }

    public void showEntrance(Activity activity, String entranceConfig) {
        openPage(activity, "entrance", "config=" + Uri.encode(entranceConfig), null);
    }

    public void showEntrance(final Activity activity, final String serId, String entranceConfig) {
        openPage(activity, "entrance", "serId=" + Uri.encode(serId) + "&config=" + Uri.encode(entranceConfig),
                () -> prefs(activity).edit().putBoolean(KEY_ENTRANCE_SEEN + serId, true).apply());
    }

    public void showMatch(Activity activity) {
        openPage(activity, "match", null, null);
    }

    public void showMinGame(Activity activity) {
        openPage(activity, "minGame", null, null);
    }

    public void showPray(Activity activity) {
        openPage(activity, "pray", null, null);
    }

    public void showProduceAward(Activity activity) {
        openPage(activity, "produceAward", null, null);
    }

    public void showProduceForum(Activity activity) {
        openPage(activity, "produceForum", null, null);
    }

    public void showProduceZone(Activity activity) {
        openPage(activity, "produceZone", null, null);
    }

    public void showPullNew(Activity activity) {
        openPage(activity, "pullNew", null, null);
    }

    public void showShop(Activity activity) {
        openPage(activity, "shop", null, null);
    }

    public void showStrategy(Activity activity) {
        openPage(activity, "strategy", null, null);
    }

    /**
     * Opens the system share sheet with the title, text and link as plain text. With isCallback the
     * listener hears whether the sheet could be opened.
     */
    public void share(Activity activity, ShareInfo shareInfo, boolean isCallback, int shareType, IShareListener listener) {
        String error = null;
        if (shareInfo == null) {
            error = "no share info";
        } else {
            String text = TextUtils.isEmpty(shareInfo.url) ? shareInfo.content : shareInfo.content + "\n" + shareInfo.url;
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, shareInfo.title)
                    .putExtra(Intent.EXTRA_TEXT, text);
            try {
                activity.startActivity(Intent.createChooser(send, shareInfo.title));
            } catch (ActivityNotFoundException e) {
                error = "no app to share with";
            }
        }
        debug("share type " + shareType + ": " + (error == null ? "opened" : error));
        if (isCallback && listener != null) {
            if (error == null) {
                listener.onSuccess(shareType);
            } else {
                listener.onFailed(shareType, error);
            }
        }
    }

    /** A page can be opened once the SDK is initialised and the game has set a server URL. */
    private boolean isAvailable(String page) {
        boolean available = initialized && serverUrl.length > 0;
        debug("is " + page + " available: " + available);
        return available;
    }

    /**
     * Fetches the page from the first server URL that serves it, then shows it on the activity and
     * runs onShown (may be null).
     */
    private void openPage(final Activity activity, String page, String query, final Runnable onShown) {
        if (!isAvailable(page)) {
            Log.w(logTag, page + " is not available: call initBlocSdk and setServerUrl first");
            return;
        }
        final String[] urls = serverUrl;
        final String path = "/" + page + (query == null ? "" : "?" + query);
        pageLoader.execute(() -> {
            for (String base : urls) {
                final String url = base + path;
                try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String html = response.body().string();
                    onMain(() -> {
                        showPage(activity, url, html);
                        if (onShown != null) {
                            onShown.run();
                        }
                    });
                    return;
                } catch (IOException | IllegalArgumentException e) {
                    Log.w(logTag, "page " + url + ": " + e);
                }
            }
        });
    }

    private static void showPage(Activity activity, String url, String html) {
        if (activity.isFinishing()) {
            return;
        }
        final WebView page = new WebView(activity);
        page.loadDataWithBaseURL(url, html, "text/html", "utf-8", url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(page);
        dialog.setOnDismissListener(d -> page.destroy());
        dialog.show();
    }

    private View addBindPhoneFloat(final Activity activity) {
        return addFloat(activity, R.string.bloc_bind_phone, R.drawable.bloc_bind_phone, dp(activity, FLOAT_SIZE_DP),
                v -> openPage(activity, "bindPhone", null, null));
    }

    /** A hidden float in its own window of the activity, at the gravity and x/y, y moved by dy. */
    private View addFloat(Activity activity, int text, int background, int dy, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(background);
        view.setMinWidth(dp(activity, FLOAT_SIZE_DP));
        view.setPadding(dp(activity, 8), 0, dp(activity, 8), 0);
        view.setVisibility(View.GONE);
        view.setOnClickListener(onClick);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(activity, FLOAT_SIZE_DP), WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.x = x;
        params.y = y + dy;
        activity.getWindowManager().addView(view, params);
        return view;
    }

    /** Removes the float's window, also one added in this main-loop pass and not attached yet. */
    private static void removeFloat(View view) {
        if (view != null && view.getParent() != null) {
            ((Activity) view.getContext()).getWindowManager().removeView(view);
        }
    }

    private void updateFloats() {
        if (floatView != null) {
            floatView.setVisibility(floatWanted && !forbidFloat ? View.VISIBLE : View.GONE);
        }
        if (bindPhoneFloat != null) {
            bindPhoneFloat.setVisibility(bindPhoneWanted && !forbidFloat ? View.VISIBLE : View.GONE);
        }
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            main.post(action);
        }
    }

    private void debug(String msg) {
        if (blocDebugMode) {
            Log.d(logTag, msg);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
