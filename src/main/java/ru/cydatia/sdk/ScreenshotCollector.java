/*
 * Counts screenshots and reports call state and developer-tool status as tracking data. While the
 * app is FOREGROUND_VISIBLE, a ContentObserver watches external MediaStore images. Each change
 * looks up the file path, and a path that looks like a screenshot bumps a counter and asks
 * SessionTracker for a TRACKING send. collectTracking reads and zeroes that counter atomically, so
 * each screenshot is counted in one report only, and adds flags from the audio mode and
 * DevToolsDetector.
 */
package ru.cydatia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belneria.hierarchy.fingerprint.SendMode;
import com.belneria.hierarchy.fingerprint.Logger;
import com.belneria.hierarchy.fingerprint.DevToolsDetector;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotCollector extends BaseCollector {

    /**
     * Atomic so that increments from observer callbacks and the reset in collectTracking lose no
     * counts even if they run on different threads.
     */
    public final AtomicInteger screenshotCount = new AtomicInteger(0);
    public final ContentObserver observer;

    public ScreenshotCollector(@NonNull final Context context) {
        super(Cybertonica.Type.SIGNALS, context);
        // Observer callbacks are delivered on the main thread through this handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(final boolean selfChange, @Nullable final Uri uri) {
                super.onChange(selfChange, uri);
                onNewImage(uri);
            }
        };
    }

    @Override
    public void onVisibilityChanged(@NonNull AppStateHolder.AppState state) {
        super.onVisibilityChanged(state);
        // notifyForDescendants is true so changes to individual image URIs under the collection
        // also reach the observer. States other than FOREGROUND_VISIBLE and BACKGROUND leave the
        // registration as it is.
        if (state == AppStateHolder.AppState.FOREGROUND_VISIBLE){
            getContext().getContentResolver()
                .registerContentObserver(Media.EXTERNAL_CONTENT_URI, true, observer);
        }
        if (state == AppStateHolder.AppState.BACKGROUND){
            getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    @Nullable
    public JSONObject collectTracking() throws JSONException {
        final JSONObject data = new JSONObject();
        // Reports the screenshots seen since the last collection and resets the count to zero in
        // one step.
        data.put("screenshot", screenshotCount.getAndSet(0));

        final AudioManager audioManager =
            (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        final int audioMode = audioManager.getMode();

        // MODE_CALL_SCREENING exists only from API 30 (R). Screening and in-communication modes
        // both set app_call, in-call sets phone_call, and any other mode leaves both keys absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && audioMode == AudioManager.MODE_CALL_SCREENING) {
            data.put("app_call", 1);
        }
        if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
            data.put("app_call", 1);
        }
        if (audioMode == AudioManager.MODE_IN_CALL) {
            data.put("phone_call", 1);
        }
        // A detector failure is only logged, so the screenshot and call keys already written are
        // still returned.
        try {
            DevToolsDetector devToolsDetector = new DevToolsDetector(getContext());

            data.put("devTools", devToolsDetector.checkDevTools());
            data.put("isAdbActive", devToolsDetector.checkAdbActive());

        } catch (Exception e) {
            Logger.logException("Cannot check dev tools", e);
        }
        return data;
    }

    @SuppressLint("Range")
    @Nullable
    public final String queryDataPath(final Uri uri){
        Cursor cursor = null;
        try {
            String[] projection = {
                Media.DISPLAY_NAME,
                Media.DATA
            };
            cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
            return path;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void onNewImage(@Nullable Uri uri){
        if (uri == null) {
            return;
        }
        try {
            // On API levels below 29 this is null, so only the "screenshot" substring test can
            // match.
            final String screenshotDirName = getScreenshotDirName();
            final String imagePath = queryDataPath(uri);
            if (imagePath == null) {
                return;
            }
            // Case-insensitive match on "screenshot" anywhere in the path, or on the platform
            // screenshots directory name; && binds tighter than ||.
            if (imagePath.toLowerCase(Locale.ROOT).contains("screenshot") || screenshotDirName != null && imagePath.contains(screenshotDirName)) {
                // The count is raised before the send request so the next TRACKING collection
                // includes this screenshot.
                screenshotCount.incrementAndGet();
                SessionTracker.getInstance().requestSend(SendMode.TRACKING);
            }
        } catch (Exception e) {
        }

    }

    @Nullable
    public final String getScreenshotDirName() {
        // DIRECTORY_SCREENSHOTS exists only from API 29. getName keeps the last path segment, e.g.
        // ".../Pictures/Screenshots" gives "Screenshots".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_SCREENSHOTS).getName();
    }
}
