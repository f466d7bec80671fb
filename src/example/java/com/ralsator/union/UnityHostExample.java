package com.ralsator.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does Unity's part and no more, under Robolectric. It launches MainActivity, reads the
 * file named by -Dcalls= (one call a line: the activity's public method name, then its arguments,
 * the last taking the rest of the line), calls each by name as Unity's scripts do, lets the main
 * looper run, and prints each call's result with every line logged under "Unity" and "FNSDK".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private int printed = 0;

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printLogs();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Method method = publicMethod(line.split(" ", 2)[0]);
            String[] words = line.split(" ", method.getParameterCount() + 1);
            Object result = method.invoke(activity, (Object[]) Arrays.copyOfRange(words, 1, words.length));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + line);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            printLogs();
        }
    }

    private static Method publicMethod(String name) throws NoSuchMethodException {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(printed, logs.size())) {
            if (item.tag.equals("Unity") || item.tag.equals("FNSDK")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        printed = logs.size();
    }
}
