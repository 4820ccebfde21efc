package com.beltador.xpu;

/**
 * CPU families, in the order of XpuUtil's ANDROID_CPU_FAMILY_* values.
 */
public enum Family {
    UNKNOWN, ARM, X86, MIPS, ARM64, X86_64, MIPS64;

    /** The family of an XpuUtil value; a value that is no family gives UNKNOWN. */
    public static Family of(int value) {
        Family[] all = values();
        return value >= 0 && value < all.length ? all[value] : UNKNOWN;
    }
}
