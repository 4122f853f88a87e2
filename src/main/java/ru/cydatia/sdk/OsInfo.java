/*
 * Builds an OS and build fingerprint for the OS type from android.os.Build values, the default and
 * configured locales, and DeviceIds.serialHash(). The preview SDK, security patch and 32- and
 * 64-bit ABI lists are added only on API levels that define them. The radio version is added only
 * when getRadioVersion returns a value. Everything is read at call time, so the locale fields
 * follow the current configuration.
 */
package ru.cydatia.sdk;

import android.content.Context;
import android.os.Build;

import com.belneria.hierarchy.fingerprint.DeviceIds;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsInfo extends BaseCollector {
    public OsInfo(Context context) {
        super(Cybertonica.Type.OS, context);
    }

    @Override
    @Nullable
    public JSONObject collectFingerprint() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("systemVersion", Build.VERSION.SDK_INT);
        result.put("release", Build.VERSION.RELEASE);
        result.put("defaultLocale", Locale.getDefault().getLanguage());
        // A Locale object is stored, so its string form, such as en_US, appears when the object is
        // serialized.
        result.put("localeIdentifier", getLocale());
        result.put("model", Build.MODEL);
        result.put("board", Build.BOARD);
        result.put("bootloader", Build.BOOTLOADER);
        result.put("brand", Build.BRAND);
        result.put("device", Build.DEVICE);
        result.put("display", Build.DISPLAY);
        result.put("fingerprint", Build.FINGERPRINT);
        result.put("hardware", Build.HARDWARE);
        result.put("id", Build.ID);
        result.put("manufacturer", Build.MANUFACTURER);
        result.put("product", Build.PRODUCT);
        result.put("tags", Build.TAGS);
        result.put("time", Build.TIME);
        result.put("type", Build.TYPE);
        result.put("user", Build.USER);
        result.put("host", Build.HOST);
        result.put("cpu_abi", Build.CPU_ABI);
        result.put("cpu_abi2", Build.CPU_ABI2);
        result.put("version_codename", Build.VERSION.CODENAME);
        result.put("version_incremental", Build.VERSION.INCREMENTAL);
        result.put("releaseVersion", Build.VERSION.RELEASE);
        result.put("serialHash", DeviceIds.serialHash());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result.put("version_preview_sdk_int", Build.VERSION.PREVIEW_SDK_INT);
            result.put("version_security_patch", Build.VERSION.SECURITY_PATCH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each Build ABI array is copied into a JSONArray, so an empty array gives an empty
            // list rather than a missing key.
            result.put("supported_32_bit_abis", new JSONArray(Build.SUPPORTED_32_BIT_ABIS));
            result.put("supported_64_bit_abis", new JSONArray(Build.SUPPORTED_64_BIT_ABIS));
        }

        if (Build.getRadioVersion() != null) {
            result.put("radioVersion", Build.getRadioVersion());
        }

        return result;
    }

    public final Locale getLocale() {
        // From API 24 this is the first locale in the configuration's priority list. Earlier
        // versions have a single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getContext().getResources().getConfiguration().locale;
        }
    }
}
