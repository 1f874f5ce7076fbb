/*
 * Command-line entry that runs its own single JUnit test under Robolectric, driving AppActivity
 * through a whole lifecycle and printing what it did. main hands control to JUnitCore, which
 * starts the runner and then the launch method. launch streams the app's log to stdout while the
 * activity lives, then lists the activities and services that were started.
 */
package com.galridex.candymaker2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host would, under Robolectric: AppActivity from a launch Intent (with the
 * system property openurl as its extra when set), through create, start, resume, pause, stop and
 * destroy, printing the app's log and the intents that it started. Not a test: run it with
 * mvn -q test-compile exec:exec [-Dopenurl=URL].
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Robolectric has to set up the Android environment through its runner, so the work runs
        // as a @Test through JUnitCore rather than as a direct call.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run succeeded, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        // Sends every Log call to stdout as it happens instead of only keeping it in memory.
        ShadowLog.stream = System.out;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String openurl = System.getProperty("openurl", "");
        if (!openurl.isEmpty()) {
            intent.putExtra("openurl", openurl);
        }
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
        controller.create().start().resume().visible();
        // Runs the messages posted during start-up before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        // Each loop removes the intent it prints and ends when that queue is empty.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + started);
        }
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("started service: " + started);
        }
    }
}
