/*
 * Identifies the phone's system build by probing vendor properties with the getprop command. The
 * answer is cached in static fields, so only the first isRom call runs the shell lookups.
 * stopFinalizerWatchdog uses that check to act only on OPPO builds, stopping the finalizer
 * watchdog daemon through reflection.
 */
package com.meldadex.code.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RomUtils {
    private static String romName;
    private static String propValue;

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isRom(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        } else {
            // Properties are checked in a fixed order and the first non-empty one wins, with
            // propValue keeping its value. If none match, a display string containing FLYME names
            // the ROM; otherwise the upper-cased manufacturer does, so an unmatched device from
            // manufacturer "acme" gets romName "ACME".
            if (!TextUtils.isEmpty(propValue = readSystemProp("ro.miui.ui.version.name"))) {
                romName = "MIUI";
            } else if (!TextUtils.isEmpty(propValue = readSystemProp("ro.build.version.emui"))) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(propValue = readSystemProp("ro.build.version.opporom"))) {
                romName = "OPPO";
            } else if (!TextUtils.isEmpty(propValue = readSystemProp("ro.vivo.os.version"))) {
                romName = "VIVO";
            } else if (!TextUtils.isEmpty(propValue = readSystemProp("ro.smartisan.version"))) {
                romName = "SMARTISAN";
            } else {
                propValue = Build.DISPLAY;
                if (propValue.toUpperCase().contains("FLYME")) {
                    romName = "FLYME";
                } else {
                    propValue = "unknown";
                    romName = Build.MANUFACTURER.toUpperCase();

                }
            }
            return romName.equals(rom);
        }
    }

    public static String readSystemProp(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and reads only the first output line; an empty or
            // null result is treated by callers as an absent property.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            StatLog.logCityWithKey("Rom", "Unable to read prop " + propName);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * 仅在OPPO系统上通过反射停止 FinalizerWatchdogDaemon
     */
    public static void stopFinalizerWatchdog() {
        if (!isOppo()) {
            return;
        }
        try {
            // Any failure, such as the class or members not existing on this runtime, is caught
            // and only printed.
            Class clz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Class sup = clz.getSuperclass();
            if (sup != null) {
                Method stop = sup.getDeclaredMethod("stop");
                stop.setAccessible(true);
                Field instance = clz.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                stop.invoke(instance.get(null));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
