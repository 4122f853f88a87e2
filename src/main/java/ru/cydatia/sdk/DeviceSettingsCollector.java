/*
 * Reads a few accessibility, install-source, developer and proxy settings from Settings.Secure and
 * Settings.Global into a JSON fingerprint. getSecureSetting and getGlobalSetting follow one
 * scheme, where SettingType picks the typed getter. A missing or unparsable INT or FLOAT setting
 * yields null through the caught SettingNotFoundException. BOOLEAN reads the raw string, so "1" is
 * true, any other string is false and an absent setting is null. Null results remove the key when
 * put into the JSON, so absent settings do not appear.
 */
package ru.cydatia.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsCollector extends BaseCollector {

    public DeviceSettingsCollector(Context context) {
        super(Cybertonica.Type.DEVICE_SETTINGS, context);
    }

    @Nullable
    public final Object getSecureSetting(
        @NonNull final String name, @NonNull final SettingType settingType) {

        // Stays null when the setting is absent, which the caller turns into a missing JSON key.
        Object result = null;
        try {
            switch (settingType) {
                case INT:
                    result = Settings.Secure.getInt(getContext().getContentResolver(), name);
                    break;
                case STRING:
                    result = Settings.Secure.getString(getContext().getContentResolver(), name);
                    break;
                case FLOAT:
                    result = Settings.Secure.getFloat(getContext().getContentResolver(), name);
                    break;
                // Read as a string rather than with getInt, so "1" gives true, "0" or "true" give
                // false, and null gives null.
                case BOOLEAN:
                    final String stringValue = Settings.Secure.getString(
                        getContext().getContentResolver(), name);
                    if (stringValue != null) {
                        result = stringValue.equals("1");
                    }
            }
        } catch (Settings.SettingNotFoundException e) {
            // ignored
        }
        return result;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Nullable
    public final Object getGlobalSetting(
        @NonNull final String name, @NonNull final SettingType settingType) {

        // Settings.Global exists only from API 17, so older devices get null here even if the
        // annotation is bypassed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return null;
        }
        Object result = null;
        try {
            switch (settingType) {
                case INT:
                    result = Settings.Global.getInt(getContext().getContentResolver(), name);
                    break;
                case STRING:
                    result = Settings.Global.getString(getContext().getContentResolver(), name);
                    break;
                case FLOAT:
                    result = Settings.Global.getFloat(getContext().getContentResolver(), name);
                    break;
                case BOOLEAN:
                    final String stringValue = Settings.Global.getString(
                        getContext().getContentResolver(), name);
                    if (stringValue != null) {
                        result = stringValue.equals("1");
                    }
            }
        } catch (Settings.SettingNotFoundException ignored) {
            // ignored
        }
        return result;
    }

    @Override
    @Nullable
    public JSONObject collectFingerprint() throws JSONException {

        final JSONObject data = new JSONObject();

        // Each put with a null value removes the key, so an unset setting leaves no entry instead
        // of a JSON null.
        data.put("accessibility_enabled",
            getSecureSetting("accessibility_enabled", SettingType.BOOLEAN));
        data.put("enabled_accessibility_services",
            getSecureSetting("enabled_accessibility_services", SettingType.STRING));
        data.put("install_non_market_apps",
            getSecureSetting("install_non_market_apps", SettingType.BOOLEAN));

        // The global settings are read only on API 17 and later; older devices simply lack these
        // two keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            data.put("development_settings_enabled",
                getGlobalSetting("development_settings_enabled", SettingType.BOOLEAN));
            data.put("http_proxy", getGlobalSetting("http_proxy", SettingType.STRING));
        }
        return data;
    }


    /**
     * Chooses which typed Settings getter reads a value and how the result is boxed.
     */
    public enum SettingType {

        INT,

        STRING,

        FLOAT,

        BOOLEAN;

        /**
         * Returns a new array holding the four constants in declaration order.
         */
        public static SettingType[] allTypes() {
            return new SettingType[]{INT, STRING, FLOAT, BOOLEAN};
        }
    }
}
