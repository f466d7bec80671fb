/*
 * Fills positional {n} placeholders in a message and sends it to Unity under a level-specific call
 * name.
 */
package com.zero.tools;

import com.sy7.UnityUtils;

public class ZLogger {
    /**
     * Example: ("a {0} {1}", "x", "y") gives "a x y". A null argument makes String.replace throw
     * here and in Warning.
     */
    public static void Info(String msg, String... args) {
        for (int i = 0; i < args.length; i++) {
            msg = msg.replace("{" + i + "}", args[i]);
        }

        UnityUtils.call("LoggerInfo", msg);
    }

    public static void Warning(String msg, String... args) {
        for (int i = 0; i < args.length; i++) {
            msg = msg.replace("{" + i + "}", args[i]);
        }

        UnityUtils.call("LoggerWarning", msg);
    }

    public static void Error(String msg, String... args) {
        for (int i = 0; i < args.length; i++) {
            // A null argument becomes "".
            String arg = args[i] != null ? args[i] : "";
            msg = msg.replace("{" + i + "}", arg);
        }

        UnityUtils.call("LoggerError", msg);
    }
}
