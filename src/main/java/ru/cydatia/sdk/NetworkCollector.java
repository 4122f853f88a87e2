/*
 * Collects network data for the NETWORK type. collectFingerprint records the first non-loopback
 * IPv4 address found on any interface. collectTracking runs only when MathUtils.hasPermission
 * allows ACCESS_NETWORK_STATE. It then describes the active connection: network count and VPN
 * flags by API level, extra info, subtype and roaming, mobile or Wi-Fi details from
 * getNetworkDetails, and, for Wi-Fi, the security class of the matching scan result. Telephony
 * fields are written through SafeJson.putSafe with lambdas, and Wi-Fi details are skipped without
 * ACCESS_WIFI_STATE.
 */
package ru.cydatia.sdk;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belneria.hierarchy.fingerprint.MathUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCollector extends BaseCollector {
    public NetworkCollector(Context context) {
        super(Cybertonica.Type.NETWORK, context);
    }

    private String getDataStateName(TelephonyManager self) throws NullPointerException, SecurityException {
        return dataStateToString(self.getDataState());
    }

    private String getDataActivityName(TelephonyManager self) throws NullPointerException, SecurityException {
        return dataActivityToString(self.getDataActivity());
    }

    public static String isRoaming(TelephonyManager self) throws NullPointerException, SecurityException {
        return String.valueOf(self.isNetworkRoaming());
    }

    @Nullable
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are walked in enumeration order and the first match wins.
            // IPv6 addresses contain ':' and are skipped, and if no address matches or an
            // exception occurs, null is returned.
            for (Iterator<NetworkInterface> en = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); en.hasNext(); ) {
                NetworkInterface intf = en.next();
                for (Iterator<InetAddress> enumIpAddr = Collections.list(intf.getInetAddresses()).iterator(); enumIpAddr.hasNext(); ) {
                    InetAddress inetAddress = enumIpAddr.next();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        boolean isIPv4 = hostAddress != null && hostAddress.indexOf(':') < 0;
                        if (isIPv4) return hostAddress;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public Object collectFingerprint() throws JSONException {
        JSONObject result = new JSONObject();
        // JSONObject.put with a null value removes the mapping, so the ip key is absent when no
        // address was found.
        result.put("ip", getLocalIpAddress());
        return result;
    }

    @Override
    public JSONObject collectTracking() throws JSONException {
        if (!MathUtils.hasPermission(getContext(), Manifest.permission.ACCESS_NETWORK_STATE)) {
            // A missing permission gives null instead of an object.
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        JSONObject result = new JSONObject();
        // A network that exists but is not connected is reported only as connected false.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            result.put("connected", true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API >= 21
                result.put("networksCount", cm.getAllNetworks().length);
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (networkInfo != null) {
                    result.put("isConnectedToVpn", networkInfo.isConnectedOrConnecting());
                } else {
                    result.put("isConnectedToVpn", false);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API >= 23
                // This reads the capabilities of the active network rather than looking up the VPN
                // network type used above.
                result.put("isVpnTransportActive", cm.getNetworkCapabilities(cm.getActiveNetwork()).hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            }

            result.put("extraInfo", activeNetwork.getExtraInfo());
            result.put("subtype", activeNetwork.getSubtypeName());
            result.put("roaming", activeNetwork.isRoaming());
            result.put("activeNetwork", getNetworkDetails(activeNetwork));

            // This compares the type's name, whereas getNetworkDetails switches on the numeric
            // type.
            if (activeNetwork.getTypeName().equals("WIFI")) {
                result.put("wifiSecurity", getWifiSecurity());
            }
        } else {
            result.put("connected", false);
        }
        return result;
    }

    @Nullable
    public final Object getNetworkDetails(@NonNull NetworkInfo activeNetwork) throws JSONException {
        JSONObject result = new JSONObject();
        // Only mobile and Wi-Fi networks produce an object. Any other type returns null, which
        // removes activeNetwork from the result.
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                putTelephonyInfo(result);
                break;
            case ConnectivityManager.TYPE_WIFI:
                putWifiInfo(result);
                break;
            default:
                return null;
        }
        return result;
    }

    public final void putTelephonyInfo(JSONObject result) {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        SafeJson.putSafe("connectionState", result, () -> getDataStateName(tm));
        SafeJson.putSafe("dataActivity", result, () -> getDataActivityName(tm));
        SafeJson.putSafe("operator", result, tm::getNetworkOperatorName);
        SafeJson.putSafe("isNetworkRoaming", result, () -> isRoaming(tm));
    }

    public final void putWifiInfo(JSONObject result) throws JSONException {
        if (!MathUtils.hasPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            return;
        }
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        result.put("speed", wi.getLinkSpeed());
        // getIpAddress returns an int, so the address is stored as a number rather than dotted
        // text.
        result.put("ip", wi.getIpAddress());
        result.put("bssid", wi.getBSSID());
        result.put("ssid", wi.getSSID());
        result.put("networkId", wi.getNetworkId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result.put("isP2pSupported", wm.isP2pSupported());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result.put("isScanAlwaysAvailable", wm.isScanAlwaysAvailable());
        }
    }

    @Nullable
    public final String getWifiSecurity() {
        if (!MathUtils.hasPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scans = wm.getScanResults();
        String ssid = wm.getConnectionInfo().getSSID();

        if (scans != null) {
            for (ScanResult result : scans) {
                // getSSID returns the name in double quotes when it decodes as UTF-8, while
                // ScanResult.SSID is bare, so the second comparison strips quotes from both. For
                // example, '"Home"' matches 'Home', and the first matching scan result decides.
                if (ssid.equals(result.SSID) || ssid.replace("\"", "").equals(result.SSID.replace("\"", ""))) {
                    String capabilities = result.capabilities;
                    // WPA2 is tested before WPA because a WPA2 capability string also contains
                    // WPA. For example, '[WPA2-PSK-CCMP][ESS]' gives WPA2 and '[ESS]' alone gives
                    // FREE.
                    if (capabilities.contains("WPA2")) {
                        return "WPA2";
                    } else if (capabilities.contains("WPA")) {
                        return "WPA";
                    } else if (capabilities.contains("WEP")) {
                        return "WEP";
                    } else {
                        return "FREE";
                    }
                }
            }
        }
        // Reached when there are no scan results or none of them matches the connected SSID.
        return "Unknown";
    }

    @Contract(pure = true)
    @Nullable
    public final String dataStateToString(int constant) {
        // Any value not listed gives null.
        switch (constant) {
            case TelephonyManager.DATA_CONNECTED:
                return "connected";
            case TelephonyManager.DATA_CONNECTING:
                return "connecting";
            case TelephonyManager.DATA_DISCONNECTED:
                return "disconnected";
            case TelephonyManager.DATA_SUSPENDED:
                return "suspended";
            default:
                return null;
        }
    }

    @Contract(pure = true)
    @NonNull
    public final String dataActivityToString(int constant) {
        // Any value not listed, including DATA_ACTIVITY_NONE, falls through to none.
        switch (constant) {
            case TelephonyManager.DATA_ACTIVITY_IN:
                return "in";
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                return "inout";
            case TelephonyManager.DATA_ACTIVITY_OUT:
                return "out";
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                return "dormant";
        }
        return "none";
    }
}
