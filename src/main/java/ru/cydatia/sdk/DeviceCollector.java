/*
 * Builds a JSON fingerprint of the device from boot time, Bluetooth name, telephony and SIM
 * details, storage and memory sizes, JVM runtime figures, root-check results and timestamps of
 * system directories. collectFingerprint fills one JSONObject in four timed blocks, each opened
 * and closed on TimingTracker under the same step name. Most reads go through putSafe, so a
 * NullPointerException, SecurityException or JSONException from one reader leaves only that key
 * out. The static getters declare those exceptions so they fit putSafe's ThrowingSupplier.
 * Directory times come from Os.stat on Lollipop and later, and otherwise from running the stat
 * command and parsing its output.
 */
package ru.cydatia.sdk;

import static ru.cydatia.sdk.SafeJson.putSafe;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.system.Os;
import android.system.StructStat;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.belneria.hierarchy.fingerprint.TimingTracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCollector extends BaseCollector {

    public DeviceCollector(Context context) {
        super(Cybertonica.Type.DEVICE, context);
    }

    /**
     * Returns null when the device has no default adapter; JSONObject.put with a null value
     * removes the key, so "bluetoothDevice" is then absent. A SecurityException from getName is
     * swallowed by putSafe.
     */
    public static String getBluetoothName() throws NullPointerException, SecurityException {
        //noinspection MissingPermission
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null ? bluetoothAdapter.getName() : null;
    }

    /**
     * Gives the TelephonyManager phone-type constant as a decimal string, e.g. PHONE_TYPE_GSM
     * becomes "1".
     */
    public static String getPhoneType(TelephonyManager telephony)
        throws NullPointerException, SecurityException {

        return String.valueOf(telephony.getPhoneType());
    }

    /**
     * Gives the SIM_STATE constant as a decimal string rather than a name.
     */
    public static String getSimState(TelephonyManager telephony)
        throws NullPointerException, SecurityException {

        return String.valueOf(telephony.getSimState());
    }

    /**
     * Total size in bytes of the partition holding the data directory, as a string; callers check
     * the API level first.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getTotalStorage() throws NullPointerException, SecurityException {

        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    /**
     * Free bytes on the data partition; StatFs counts these including blocks that normal apps
     * cannot use, so the figure can exceed the space an app can really write.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getFreeStorage() throws NullPointerException, SecurityException {

        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getFreeBytes());
    }

    /**
     * "true" or "false" depending on whether a SIM card is present.
     */
    public static String hasIccCard(TelephonyManager telephony)
        throws NullPointerException, SecurityException {

        return String.valueOf(telephony.hasIccCard());
    }

    /**
     * Number of phone slots the device reports, such as "2" on a dual-SIM device; only called from
     * API 23 (M) on.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static String getPhoneCount(TelephonyManager telephony)
        throws NullPointerException, SecurityException {

        return String.valueOf(telephony.getPhoneCount());
    }

    /**
     * May be null when the property is unset, in which case putSafe's put drops the key.
     */
    public static String getJvmVersion() throws NullPointerException, SecurityException {
        return System.getProperty("java.vm.version");
    }

    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public JSONObject collectFingerprint() throws JSONException {
        final JSONObject data = new JSONObject();
        TimingTracker.getInstance().startStep("fp_device:block1");
        // Wall-clock time minus time since boot gives the boot moment in epoch milliseconds, e.g.
        // 1,700,000,000,000 minus 3,600,000 is 1,699,996,400,000; it moves if the user changes the
        // clock.
        data.put("boot_t_ms", System.currentTimeMillis() - SystemClock.elapsedRealtime());

        putSafe("bluetoothDevice", data, () -> getBluetoothName());

        // Without a telephony service the whole block is skipped and none of the network or SIM
        // keys appear.
        final TelephonyManager telephony = (TelephonyManager) getContext()
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            putSafe("network_country_iso", data, () -> telephony.getNetworkCountryIso());
            putSafe("network_operator", data, () -> telephony.getNetworkOperator());
            putSafe("network_operator_name", data, () -> telephony.getNetworkOperatorName());
            putSafe("phone_type", data, () -> getPhoneType(telephony));
            putSafe("sim_country_iso", data, () -> telephony.getSimCountryIso());
            putSafe("sim_operator", data, () -> telephony.getSimOperator());
            putSafe("sim_operator_name", data, () -> telephony.getSimOperatorName());
            putSafe("sim_state", data, () -> getSimState(telephony));
            putSafe("icc_card", data, () -> hasIccCard(telephony));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                putSafe("phones_count", data, () -> getPhoneCount(telephony));
            }
        }

        // StatFs.getTotalBytes and getFreeBytes exist only from API 18, matching the @RequiresApi
        // on the getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            putSafe("totalBytes", data, () -> getTotalStorage());
            putSafe("freeBytes", data, () -> getFreeStorage());
        }

        TimingTracker.getInstance().endStep("fp_device:block1");

        TimingTracker.getInstance().startStep("fp_device:block2");

        final ActivityManager activityManager =
            (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);

        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Any failure here, including a null ActivityManager, is swallowed; if the first put
        // succeeds and the second fails, only totalMemory is present.
        try {
            activityManager.getMemoryInfo(memoryInfo);
            data.put("totalMemory", memoryInfo.totalMem);
            data.put("availMem", memoryInfo.availMem);
        } catch (Exception ignored) {
        }

        // These figures describe this process's VM heap, not device RAM, and freeMemory and
        // totalMemory change between calls.
        final Runtime runtime = Runtime.getRuntime();
        putSafe("availableProcessorsJVM", data, () -> runtime.availableProcessors());
        putSafe("freeMemoryJVM", data, () -> runtime.freeMemory());
        putSafe("maxMemoryJVM", data, () -> runtime.maxMemory());
        putSafe("totalMemoryJVM", data, () -> runtime.totalMemory());

        putSafe("java_vm_version", data, () -> getJvmVersion());

        TimingTracker.getInstance().endStep("fp_device:block2");
        TimingTracker.getInstance().startStep("fp_device:block3");

        // A JSONException from one put skips the later root keys while keeping those already
        // written.
        try {
            data.put("rooted", AsyncCollector.getResult().isPresent());
            data.put("rootedTags", AsyncCollector.getResult().getData());
            data.put("busybox", AsyncCollector.getResult().hasBusybox());
        } catch (JSONException ignored) {

        }
        TimingTracker.getInstance().endStep("fp_device:block3");
        TimingTracker.getInstance().startStep("fp_device:block4");

        // Each call writes a key such as "cacheLastModifyDate" or "dataLastAccessDate", or the
        // same name ending in "DateError" when it fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            putStatDate("/cache", "Modify", data, "cache");
            putStatDate("/data/cache", "Modify", data, "dataCache");
            putStatDate("/data/cache", "Access", data, "dataCache");
            putStatDate("/data", "Modify", data, "data");
            putStatDate("/data", "Access", data, "data");
        } else {
            putStatDateFromCommand("/cache", "Modify", data, "cache");
            putStatDateFromCommand("/data/cache", "Modify", data, "dataCache");
            putStatDateFromCommand("/data/cache", "Access", data, "dataCache");
            putStatDateFromCommand("/data", "Modify", data, "data");
            putStatDateFromCommand("/data", "Access", data, "data");
        }
        TimingTracker.getInstance().endStep("fp_device:block4");
        return data;
    }

    /**
     * Reads st_mtime for "Modify" or st_atime for "Access", both seconds since the epoch, and
     * stores them formatted; any other attr records an error instead. Any exception, such as a
     * missing or unreadable path, stores its message under the error key.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void putStatDate(
        @NonNull final String path,
        @NonNull final String attr,
        final JSONObject data,
        @NonNull final String dstName) throws JSONException {

        try {
            final StructStat stat = Os.stat(path);
            long sec;
            if ("Modify".equals(attr)) {
                sec = stat.st_mtime;
            } else if ("Access".equals(attr)) {
                sec = stat.st_atime;
            } else {
                data.put(dstName + "Last" + attr + "DateError", "unsupported attr: " + attr);
                return;
            }
            final String timestring = formatDate(sec);
            data.put(dstName + "Last" + attr + "Date", timestring);

        } catch (Exception e) {
            data.put(dstName + "Last" + attr + "DateError", e.getMessage());
        }
    }

    /**
     * Multiplies seconds by 1000 for Date and formats in the default time zone, with the trailing
     * Z giving its offset such as +0000. A new SimpleDateFormat per call is needed because
     * instances are not thread-safe.
     */
    public static String formatDate(long sec) {
        return new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date(sec * 1000));
    }

    /**
     * Runs "stat path" and takes the first stdout line that contains attr but not "Uid", so a
     * permissions line that also mentions Access is not taken as the time. The "attr: " prefix is
     * stripped, so "Modify: X" stores "X". If no line matches, stdout and stderr are stored
     * together under the error key.
     */
    public static void putStatDateFromCommand(
        @NonNull final String path,
        @NonNull final String attr,
        final JSONObject data,
        @NonNull final String dstName) throws JSONException {

        Process process = null;
        try {
            String[] cmd = {"stat", path};
            process = Runtime.getRuntime().exec(cmd);
            final Scanner outScanner = new Scanner(process.getInputStream());
            StringBuilder sb = new StringBuilder();

            while (outScanner.hasNextLine()) {
                String line = outScanner.nextLine();
                // Appends a literal backslash and n rather than a newline, so the collected output
                // stays on one line inside the error text.
                sb.append(line).append("\\n");
                if (line.contains(attr) && !line.contains("Uid")) {
                    final String timestring = line.replace(attr + ": ", "");
                    data.put(dstName + "Last" + attr + "Date", timestring);
                    return;
                }
            }
            // Stderr is read only after stdout has ended with no match, so it is included in the
            // error message only.
            final Scanner errScanner = new Scanner(process.getErrorStream());
            StringBuilder errsb = new StringBuilder();
            while (errScanner.hasNextLine()) {
                String line = errScanner.nextLine();
                errsb.append(line).append("\\n");
            }

            data.put(dstName + "Last" + attr + "DateError",
                "no '" + attr + "' in output: " + sb + ", stderr: " + errsb);

        } catch (IOException | JSONException e) {
            data.put(dstName + "Last" + attr + "DateError", e.getMessage());
        } finally {
            // destroy also closes the process's streams, so the scanners' too.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
