/*
 * Checks how ZLogger fills numbered placeholders and sends each level to Unity as a
 * Game.LoggerInfo, Warning or Error line. Also checks that callByJson answers "" and logs an error
 * for an unknown manager, a name with no dot, an argument that is not JSON, or a missing argument.
 */
package com.ralsator.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.tools.ZLogger;

import org.junit.Test;

public class ZeroMainTest extends GameTest {
    @Test
    public void loggerFillsPlaceholdersForUnity() {
        // A placeholder with no argument, {2} here, stays as written, and this works without
        // start().
        ZLogger.Info("hp {0}/{1} {2}", "5", "9");
        ZLogger.Warning("slow {0}", "3");
        // A null argument becomes empty text, which leaves "bad x " with a trailing space.
        ZLogger.Error("bad {0} {1}", "x", null);
        assertEquals("Game.LoggerInfo hp 5/9 {2}\nGame.LoggerWarning slow 3\nGame.LoggerError bad x \n", unity());
    }

    @Test
    public void badCallsAreLoggedAndAnswerEmpty() {
        start();
        assertEquals("", call("NoManager.login", "[]"));
        assertEquals("", call("login", "[]"));
        assertEquals("", call("SdkManager.isSupportFN", "not json"));
        assertEquals("", call("SdkManager.isSupportFN", "[]"));
        String unity = unity();
        assertTrue(unity.contains("Game.LoggerError callByJson NoManager.login: no such manager"));
        assertTrue(unity.contains("Game.LoggerError callByJson login: no such manager"));
        assertTrue(unity.contains("Game.LoggerError callByJson SdkManager.isSupportFN: org.json.JSONException: Value not of type java.lang.String"));
        assertTrue(unity.contains("Game.LoggerError callByJson SdkManager.isSupportFN: org.json.JSONException: Index 0 out of range"));
    }
}
