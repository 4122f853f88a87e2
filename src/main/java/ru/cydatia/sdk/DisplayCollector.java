/*
 * Reports screen resolution, density and brightness as fingerprint data. Display metrics are read
 * once in the constructor and reused by every collectFingerprint call, so the width and height
 * reflect the orientation at construction. Brightness is read fresh on each call.
 */
package ru.cydatia.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayCollector extends BaseCollector {

    /**
     * Stays all zero when no WindowManager is available, so the fingerprint then reports "0x0".
     */
    public final DisplayMetrics metrics = new DisplayMetrics();

    public DisplayCollector(Context context) {
        super(Cybertonica.Type.DISPLAY_INFO, context);
        final WindowManager windowManager =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //noinspection ConstantConditions
        if (windowManager != null)  {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
    }

    /**
     * Scales the SCREEN_BRIGHTNESS setting, whose range tops out at 255, to 0..1, e.g. 128 gives
     * about 0.502.
     */
    public static double normalizeBrightness(@NonNull final Integer brightness){
        return brightness/255.00;
    }

    @Nullable
    public final String getBrightness(){
        String result = null;
        try {
            // A missing setting leaves the result null, which removes the brightness key from the
            // JSON.
            int brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            result = String.valueOf(normalizeBrightness(brightness));
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return result;
    }

    @Override
    public JSONObject collectFingerprint() throws JSONException {
        final JSONObject data = new JSONObject();
        // Stored as a "widthxheight" string, e.g. "1080x2400".
        data.put("screenResolution", metrics.widthPixels + "x" + metrics.heightPixels);
        data.put("densityDpi", metrics.densityDpi);
        data.put("density", metrics.density);
        data.put("scaledDensity", metrics.scaledDensity);
        data.put("xdpi", metrics.xdpi);
        data.put("ydpi", metrics.ydpi);
        data.put("compatibleWidthLimitDp",
            getContext().getApplicationInfo().compatibleWidthLimitDp);
        data.put("brightness", getBrightness());
        return data;
    }
}
