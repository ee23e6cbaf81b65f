/*
 * Reads device details through Android system services and java.net. getSubscriptionOperatorType
 * asks the TelephonyManager obtained from the App instance. getMac scans the network interfaces
 * for wlan0 and falls back to AppUtil.getDeviceId.
 */
package com.obrilor.flutter.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obrilor.flutter.App;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 设备信息.
 */
public class MacInfo {
    // SIM 运营商 (MCC+MNC)
    public static String imsi = "";

    /**
     * SIM 运营商代码 (MCC+MNC, e.g. "46001"); "" without a SIM, null without telephony.
     */
    public static String getSubscriptionOperatorType() {
        // Uses the App instance rather than a caller's context, so App must already exist.
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        return tm.getSimOperator();
    }

    /**
     * 设备标识: the wlan0 hardware address when the system gives it (older Android),
     * otherwise ANDROID_ID; never null.
     */
    public static String getMac(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface ni : Collections.list(interfaces)) {
                    // Only the interface named wlan0, in any letter case, is considered.
                    if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                        continue;
                    }
                    byte[] mac = ni.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            if (sb.length() > 0) {
                                sb.append(':');
                            }
                            // Each byte becomes two lowercase hex digits, with negative bytes
                            // shown unsigned. For example, bytes 0x02 and 0xAB give "02:ab".
                            sb.append(String.format("%02x", b));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException from listing interfaces falls through to the ANDROID_ID fallback.
            e.printStackTrace();
        }
        String androidId = AppUtil.getDeviceId(context);
        return androidId != null ? androidId : "";
    }
}
