/*
 * Shared fixture for the ad tests. start lazily builds one AppActivity with a full-size
 * RelativeLayout and returns it on every call, idle runs pending main-looper work, onGameThread
 * makes a call from a background thread, and closeAd ends the ad dialog on screen. The static
 * fields keep that one activity across test classes in the same JVM.
 */
package com.galridex.gameengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.candymaker2.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Vungle keeps the first activity that it is given for the life of the JVM, and the ad managers
 * theirs until onDestroy, so all ad tests share one started AppActivity with a RelativeLayout on
 * screen, as the game's C++ side hands them.
 */
public final class AdTestHost {

    public static ActivityController<AppActivity> controller;
    public static RelativeLayout layout;

    /** Starts the shared activity once, runs what is due and clears the recorded callbacks. */
    public static AppActivity start() {
        // Only the first call builds the activity; later calls reuse it, so ad managers still
        // holding it stay valid.
        if (controller == null) {
            controller = Robolectric.buildActivity(AppActivity.class).setup();
            layout = new RelativeLayout(controller.get());
            // -1 is MATCH_PARENT in both directions, so the layout covers the whole content area.
            controller.get().addContentView(layout, new ViewGroup.LayoutParams(-1, -1));
        }
        idle();
        // Cleared after idling, so callbacks from work left over by an earlier test are not
        // counted.
        ShadowCommonFunction.events.clear();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call on another thread, as the game's C++ side makes it, then what it posted. */
    public static void onGameThread(Runnable call) throws InterruptedException {
        Thread game = new Thread(call);
        game.start();
        // join waits for the call itself to finish; idling afterwards runs whatever it posted to
        // the main thread.
        game.join();
        idle();
    }

    /** Ends the full-screen ad on show: dismissed means watched, cancelled (back) means left early. */
    public static void closeAd(boolean watched) {
        if (watched) ShadowDialog.getLatestDialog().dismiss(); else ShadowDialog.getLatestDialog().cancel();
        idle();
    }
}
