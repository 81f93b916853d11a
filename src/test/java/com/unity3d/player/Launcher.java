// The start: the Android host's part, under Robolectric. It starts UnityPlayerActivity as the launcher does, then makes
// the calls named in -Dcalls ("method" or "method:argument", comma-separated) as the game's scripts do, idling the
// main looper after each and printing what each returns. The log, with every message sent to the game, goes to the
// console. Its name is outside surefire's default includes, so `mvn test` leaves it out.
package com.unity3d.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Copies every log line to standard output as it is written.
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = GameHost.launch().get();
        // Without -Dcalls the single empty entry is skipped, so only the launch runs.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isBlank()) {
                continue;
            }
            // Limit 2 keeps later colons in the argument: showReward:a:b calls showReward with
            // a:b.
            String[] nameAndArgument = call.trim().split(":", 2);
            // Only public methods with no parameter or one String match; any other name or
            // signature throws NoSuchMethodException and stops the run. A void method prints as
            // returned null.
            Object result = nameAndArgument.length == 1
                    ? UnityPlayerActivity.class.getMethod(nameAndArgument[0]).invoke(activity)
                    : UnityPlayerActivity.class.getMethod(nameAndArgument[0], String.class)
                            .invoke(activity, nameAndArgument[1]);
            // Lets work the call posted run before its result is printed.
            GameHost.idle();
            System.out.println(call.trim() + " returned " + result);
        }
    }
}
