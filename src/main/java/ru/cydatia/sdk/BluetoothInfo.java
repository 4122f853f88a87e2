/*
 * Builds a Bluetooth fingerprint for the BLUETOOTH type. After the permission checks it reports
 * whether the default adapter is enabled and, when an adapter exists, its name and bonded devices.
 */
package ru.cydatia.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothInfo extends BaseCollector {

    public BluetoothInfo(Context context) {
        super(Cybertonica.Type.BLUETOOTH, context);
    }

    @Override
    @Nullable
    public JSONObject collectFingerprint() throws JSONException {
        // The permission that the API level grants must be held: BLUETOOTH_CONNECT from API 31,
        // where it exists, BLUETOOTH below it. If it is missing, null is returned instead of a
        // partial object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            // getDefaultAdapter returns null on a device without Bluetooth. That case is reported
            // as isEnabled false with no name or device list.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                result.put("isEnabled", false);
            } else {
                result.put("isEnabled", bluetoothAdapter.isEnabled());
                result.put("name", bluetoothAdapter.getName());
                result.put("bondedDevices", bluetoothAdapter.getBondedDevices());
            }
        } catch (JSONException je) {
            result.put("isEnabled", false);
        }
        return result;
    }
}
