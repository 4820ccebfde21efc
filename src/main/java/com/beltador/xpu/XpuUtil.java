/*
 * Reads the CPU family, clock rate, core count and GPU strings through native methods in the
 * xpu-util library. Two Java helpers build on them: one turns the family code into a constant's
 * name, and the other scales the raw Hz into a readable string.
 */
package com.beltador.xpu;

import java.util.Locale;

public class XpuUtil {
    static {
        // Runs once, when the class is loaded. If the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and none of the native methods here can be used.
        System.loadLibrary("xpu-util");
    }

    public static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
    public static final int ANDROID_CPU_FAMILY_ARM = 1;
    public static final int ANDROID_CPU_FAMILY_X86 = 2;
    public static final int ANDROID_CPU_FAMILY_MIPS = 3;
    public static final int ANDROID_CPU_FAMILY_ARM64 = 4;
    public static final int ANDROID_CPU_FAMILY_X86_64 = 5;
    public static final int ANDROID_CPU_FAMILY_MIPS64 = 6;
    public static final int ANDROID_CPU_FAMILY_MAX = 7;

    // 频率单位
    private static final char[] FREQ_UNITS = new char[]{'\0', 'K', 'M', 'G'};


    /**
     * 获取CPU型号
     *
     * @return CPU型号枚举
     */
    public static native int getCpuFamily();


    /**
     * 获取CPU型号名称
     *
     * @return CPU型号
     */
    public static String getCpuFamilyName() {
        return Family.of(getCpuFamily()).name();
    }

    /**
     * 获取CPU Hz
     *
     * @return Hz
     */
    public static native int getCpuFreq();

    /**
     * 获取CPU Hz 格式化输出
     *
     * @return Hz
     */
    public static String getCpuFreqFormat() {
        int unitPos = 0;
        char unit = FREQ_UNITS[unitPos];
        // Example: 1500000000 Hz is divided three times, to 1.5 with unit G, which gives "1.50
        // GHz". The loop stops at G even if the value is still 1000 or more, and the default
        // locale decides the decimal separator.
        double freq = getCpuFreq();
        // 到达最大单位后不再继续换算
        while (freq >= 1000 && unitPos + 1 < FREQ_UNITS.length) {
            freq /= 1000;
            unit = FREQ_UNITS[++unitPos];
        }
        return String.format(Locale.getDefault(), "%.2f %cHz", freq, unit);
    }

    /**
     * 获取CPU核心数量
     *
     * @return 数量
     */
    public static native int getCpuCount();

    /**
     * 获取GPU型号名称
     *
     * @return GPU Vendor
     */
    public native static String gpuGetString(int id);
}
