// Stand-in: the CPU features library, whose detection is native. Native libraries can't be had
// here, so support is reported only if the library loads.
package com.xinmei.cpufeatures;

public class CpuFeatures {
    public static final boolean supported = load();

    private static boolean load() {
        try {
            System.loadLibrary("cpufeatures");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
