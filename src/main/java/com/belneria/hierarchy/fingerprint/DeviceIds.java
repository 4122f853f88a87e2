/*
 * Derives device identifiers and caches each in a static field after the first non-null read.
 * computeDeviceHash concatenates three-character MD5 prefixes of Build fields, accelerometer and
 * gyroscope properties and total data storage into a fixed-layout string. computeMediaDrmId hashes
 * the DRM unique id with SHA-256, and readAndroidId and readGservicesId query system settings and
 * a content provider. startDrmIdLoad computes the DRM id on BackgroundExecutor and counts down
 * drmReadyLatch when done, so a waiting thread can then read mediaDrmIdCache.
 */
package com.belneria.hierarchy.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.Contract;

@SuppressLint("DefaultLocale")
public class DeviceIds {

    /**
     * The caches are plain static fields with no locking; a null result is not kept, so the next
     * getter call recomputes it.
     */
    public static String gservicesIdCache;
    public static String androidIdCache;
    public static String mediaDrmIdCache;
    public static String deviceHashCache;
    /**
     * Counted down once by storeDrmId in a finally block, so awaiting threads are released even
     * when the computation throws.
     */
    public static final CountDownLatch drmReadyLatch = new CountDownLatch(1);

    @NonNull
    public static String zeroPad(int length) {
        return new String(new char[length]).replace("\0", "0");
    }

    @SuppressLint("HardwareIds")
    @Nullable
    public static String computeDeviceHash(@NonNull Context context) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(md5Hex(Build.BOARD.toString()).substring(0, 3))
                    .append(md5Hex(Build.BRAND.toString()).substring(0, 3))
                    .append(md5Hex(Build.DEVICE.toString()).substring(0, 3))
                    .append(md5Hex(Build.HARDWARE.toString()).substring(0, 3))
                    .append(md5Hex(Build.MANUFACTURER.toString()).substring(0, 3))
                    .append(md5Hex(Build.MODEL.toString()).substring(0, 3))
                    .append(md5Hex(Build.PRODUCT.toString()).substring(0, 3))
                    .append(md5Hex(Build.SERIAL.toString()).substring(0, 3));

            try {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    builder.append(sensorFingerprint(accelerometer));
                    builder.append(sensorFingerprint(gyroscope));
                } else {
                    // With no sensor service, both 21-character sensor segments become zeros.
                    builder.append(zeroPad(42));
                }
            } catch (Exception e) {
                builder.append(zeroPad(42));
            }

            // StatFs.getTotalBytes needs API 18, so older devices end the hash after the sensor
            // part at 66 characters.
            if (Build.VERSION.SDK_INT >= 18) {
                try {
                    StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
                    String storageHash = md5Hex(String.valueOf(stats.getTotalBytes()))
                            .substring(0, 3);
                    builder.append(storageHash);
                } catch (Exception ignored) {
                    builder.append(zeroPad(3));
                }
            }

            return builder.toString();
        } catch (Exception e) {
            Logger.logException("Cannot generate device_hash", e);
            return null;
        }
    }

    @NonNull
    public static String sensorFingerprint(@Nullable Sensor sensor) {
        if (sensor == null)
            return zeroPad(21);

        return new StringBuilder()
                .append(md5Hex(sensor.getName()).substring(0, 3))
                .append(md5Hex(String.valueOf(sensor.getVendor())).substring(0, 3))
                .append(maxRangeHash(sensor).substring(0, 3))
                .append(powerHash(sensor).substring(0, 3))
                .append(md5Hex(String.valueOf(sensor.getMinDelay())).substring(0, 3))
                .append(resolutionHash(sensor).substring(0, 3))
                .append(md5Hex(String.valueOf(sensor.getVersion())).substring(0, 3))
                .toString();
    }

    /**
     * Lowercase 32-character hex MD5 of the text's default-charset bytes; if MD5 is unavailable it
     * falls back to the decimal String.hashCode, which differs in length and alphabet.
     */
    public static String md5Hex(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(str.hashCode());
        }

        digest.update(str.getBytes());

        return toHexString(digest.digest());
    }

    @NonNull
    @Contract("_ -> new")
    public static String toHexString(@NonNull byte[] array) {
        final char[] DIGITS = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[array.length * 2];
        for (int j = 0; j < array.length; j++) {
            int v = array[j] & 0xFF;
            hexChars[j * 2] = DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = DIGITS[v & 0x0F];
        }

        return new String(hexChars);
    }

    @SuppressLint("HardwareIds")
    public static String serialHash() {
        return md5Hex(Build.SERIAL);
    }

    @NonNull
    public static String getCachedAndroidId(@NonNull Context context) {
        String cached = androidIdCache;
        if (cached != null) {
            return cached;
        }

        return androidIdCache = readAndroidId(context);
    }

    public static String maxRangeHash(@NonNull Sensor sensor) {
        // Fixed ten-decimal formatting turns the float into text before hashing, so each value
        // always produces the same digest input.
        return md5Hex(String.format("%.10f", sensor.getMaximumRange()));
    }

    @Nullable
    public static String getDeviceHash(@NonNull Context context) {
        String cached = deviceHashCache;
        if (cached != null)
            return cached;

        return deviceHashCache = computeDeviceHash(context);
    }

    public static String powerHash(@NonNull Sensor sensor) {
        return md5Hex(String.format("%.10f", sensor.getPower()));
    }

    @Nullable
    public static String computeMediaDrmId() {
        if (Build.VERSION.SDK_INT < 18) {
            return null;
        }

        try {
            final UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
            MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
            try {
                byte[] wvDrmId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(wvDrmId);
                return toHexString(digest.digest());
            } finally {
                // MediaDrm.close exists from API 28, and earlier versions free the object with
                // release; it runs in finally, so the object is freed even when reading the
                // property fails.
                if (Build.VERSION.SDK_INT >= 28) {
                    wvDrm.close();
                } else {
                    wvDrm.release();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Runs off the caller's thread; readers can wait on drmReadyLatch before reading
     * mediaDrmIdCache.
     */
    public static void startDrmIdLoad() {
        BackgroundExecutor.execute(DeviceIds::storeDrmId);
    }

    @Nullable
    public static String getMediaDrmId() {
        String cached = mediaDrmIdCache;
        if (cached != null) {
            return cached;
        }

        mediaDrmIdCache = computeMediaDrmId();
        return mediaDrmIdCache;
    }

    @NonNull
    public static String getAndroidId(@NonNull Context context) {
        return getCachedAndroidId(context);
    }

    public static String resolutionHash(@NonNull Sensor sensor) {
        return md5Hex(String.valueOf(sensor.getResolution()));
    }

    @Nullable
    public static String getGservicesId(@NonNull Context context) {
        String cached = gservicesIdCache;
        if (cached != null) {
            return cached;
        }

        return gservicesIdCache = readGservicesId(context);
    }

    @NonNull
    @SuppressLint("HardwareIds")
    public static String readAndroidId(@NonNull Context context) {
        // Not cached here; getCachedAndroidId keeps the result.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void storeDrmId() {
        try {
            mediaDrmIdCache = computeMediaDrmId();
        } finally {
            drmReadyLatch.countDown();
        }
    }

    @Nullable
    public static String readGservicesId(@NonNull Context context) {
        try {
            final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
            final String ANDROID_ID_PARAM_KEY = "android_id";

            String[] params = {ANDROID_ID_PARAM_KEY};
            // The key is passed as a selection argument, and the value is read from the second
            // column.
            Cursor cursor = context.getContentResolver().query(URI, null, null, params, null);
            if (cursor != null) {
                if (!cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                    cursor.close();
                    return null;
                }

                try {
                    String androidId = cursor.getString(1);
                    cursor.close();
                    long v = Long.parseLong(androidId);
                    return Long.toHexString(v);
                } catch (NumberFormatException e) {
                    cursor.close();
                    return null;
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }
}
