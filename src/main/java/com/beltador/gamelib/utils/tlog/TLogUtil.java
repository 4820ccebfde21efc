/*
 * Gathers device, network, memory, disk, CPU and GPU readings as static getters in nested classes,
 * many of which read system services through the one Context that init stores. The Net readers
 * that fetch a system service, and Memory.totalMemFormat, dereference sContext directly, so
 * calling them before init throws NullPointerException. Disk, Cpu, Gpu, Memory.appMemFormat and
 * the Build-based Device getters need no context. Byte counts become whole megabytes by dividing
 * by MB.
 */
package com.beltador.gamelib.utils.tlog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.TimeUtils;
import com.beltador.xpu.XpuUtil;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device, network, memory, disk, CPU and GPU readings that tlog lines carry. init must run
 * first with the application context.
 */
public class TLogUtil {

    /**
     * 1,048,576 bytes; integer division rounds down, so 1,572,864 bytes reads as 1 and anything
     * under 1 MB as 0.
     */
    private static final int MB = 1024 * 1024;
    /**
     * The OpenGL vendor-string name, passed to XpuUtil.gpuGetString by Gpu.getVendor.
     */
    private static final int GL_VENDOR = 0x1F00;
    /**
     * Set only by init, and always to the application context, so a passed Activity is not held by
     * this static field.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String currentTime() {
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between threads; Locale.US keeps the digits the same on every device locale.
        return new SimpleDateFormat(TimeUtils.TLOG_TIME, Locale.US).format(new Date());
    }

    public static class Device {

        public static String imei() {
            return DeviceInfoUtils.getIMEI(sContext);
        }

        public static String deviceId() {
            return DeviceInfoUtils.getAndroidId(sContext);
        }

        public static String systemVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String os() {
            return "Android " + Build.VERSION.RELEASE;
        }

        public static String brand() {
            return Build.BRAND;
        }

        public static String model() {
            return Build.MODEL;
        }
    }

    public static class Net {

        private static ConnectivityManager connectivity() {
            return (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        private static NetworkCapabilities capabilities() {
            ConnectivityManager manager = connectivity();
            // Null when there is no manager or no active network; networkType reads that as NONE
            // and networkStatus as 0.
            return manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        }

        public static String getMacAddress() {
            return DeviceInfoUtils.getLocalMacAddress(sContext);
        }

        /**
         * WIFI, MOBILE, ETHERNET, or NONE with no connection.
         */
        public static String networkType() {
            NetworkCapabilities caps = capabilities();
            if (caps == null) {
                return "NONE";
            }
            // Order decides ties: a network with both Wi-Fi and cellular transports reports WIFI,
            // and one with none of the three checked transports reports UNKNOWN.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "MOBILE";
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ETHERNET" : "UNKNOWN";
        }

        public static String xg() {
            return networkType();
        }

        /**
         * 1 when connected, 0 otherwise.
         */
        public static int networkStatus() {
            // Counts any active network that has capabilities, whether or not it reaches the
            // internet.
            return capabilities() != null ? 1 : 0;
        }

        @SuppressLint("MissingPermission")
        public static int wifiRssi() {
            WifiManager wifi = (WifiManager) sContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Real RSSI values are negative dBm, so 0 stands for no Wi-Fi service or no connection
            // info.
            return wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getRssi();
        }

        /**
         * The mobile signal in dBm, 0 when unknown.
         */
        public static int getDbm() {
            TelephonyManager telephony = telephony();
            SignalStrength strength = telephony == null ? null : telephony.getSignalStrength();
            if (strength == null || strength.getCellSignalStrengths().isEmpty()) {
                return 0;
            }
            // Only the first cell reading is used when the modem reports several.
            return strength.getCellSignalStrengths().get(0).getDbm();
        }

        private static TelephonyManager telephony() {
            return (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public static String simOperator() {
            TelephonyManager telephony = telephony();
            return telephony == null ? "" : telephony.getSimOperatorName();
        }

        /**
         * 1 when an HTTP proxy is set.
         */
        public static int proxy() {
            return TextUtils.isEmpty(System.getProperty("http.proxyHost")) ? 0 : 1;
        }

        /**
         * The active network's DNS servers, joined with ','.
         */
        public static String dns() {
            ConnectivityManager manager = connectivity();
            LinkProperties link = manager == null ? null : manager.getLinkProperties(manager.getActiveNetwork());
            if (link == null) {
                return "";
            }
            StringBuilder dns = new StringBuilder();
            for (InetAddress address : link.getDnsServers()) {
                dns.append(dns.length() == 0 ? "" : ",").append(address.getHostAddress());
            }
            return dns.toString();
        }
    }

    public static class Memory {

        /**
         * This process's memory in MB.
         */
        public static long appMemFormat() {
            Runtime runtime = Runtime.getRuntime();
            // Java heap in use by this VM (total minus free), not native memory: 64 MB total with
            // 24 MB free gives 40.
            return (runtime.totalMemory() - runtime.freeMemory()) / MB;
        }

        /**
         * The device's memory in MB.
         */
        public static long totalMemFormat() {
            ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // Without an ActivityManager, info.totalMem stays 0 and the result is 0.
            if (manager != null) {
                manager.getMemoryInfo(info);
            }
            return info.totalMem / MB;
        }
    }

    public static class Disk {

        private static StatFs stat() {
            // A new StatFs on each call, so every reading reflects the data partition at that
            // moment.
            return new StatFs(Environment.getDataDirectory().getPath());
        }

        public static long diskSizeFormat() {
            return stat().getTotalBytes() / MB;
        }

        public static long diskFreeSizeFormat() {
            // Space available to this app, which can be less than the partition's raw free space.
            return stat().getAvailableBytes() / MB;
        }
    }

    public static class Cpu {

        public static String getCpuFamilyName() {
            return XpuUtil.getCpuFamilyName();
        }

        public static int getCpuCount() {
            return XpuUtil.getCpuCount();
        }

        public static int getCpuFreq() {
            return XpuUtil.getCpuFreq();
        }
    }

    public static class Gpu {

        public static String getVendor() {
            return XpuUtil.gpuGetString(GL_VENDOR);
        }
    }
}
