package com.lanraro.Utils;

import com.lanraro.log.L;

/**
 * Tagged logging used across the app; it writes through {@link L}, so the one switch in L turns
 * all app logging on or off.
 */
public class AppLogger extends L {

    public static void logD(String tag, String msg) {
        d(tag + ": " + msg);
    }

    public static void logE(String tag, String msg) {
        e(tag + ": " + msg);
    }
}
