/*
 * Gives the tests one way to start the game and one way to see its output: launch starts the
 * activity and drains the main looper, and logs and message read what Robolectric captured from
 * android.util.Log.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the activity as the launcher does and reads what reached the game and the SDKs from the log. */
final class GameHost {
    private GameHost() {
    }

    static ActivityController<UnityPlayerActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        // Runs what setup left posted, such as the ad stub's banner callback, before any test
        // looks at the log.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the log holds under a tag; the messages sent to the game are under "UnityPlayer", as "AdvManager.m(arg)". */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static String message(String method) {
        String prefix = "AdvManager." + method + "(";
        // Keeps the argument of the last matching call: AdvManager.payfail() gives an empty
        // string, and no match gives null.
        return logs("UnityPlayer").stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length(), m.length() - 1)).reduce((first, last) -> last).orElse(null);
    }
}
