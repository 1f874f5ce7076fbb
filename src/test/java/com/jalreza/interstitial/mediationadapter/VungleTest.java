/*
 * Robolectric tests of the Vungle mediation adapter. An anonymous AdstirVideoRewardListener
 * records every callback as its name plus the spot. configs builds one reward video config (spot
 * 1) and one interstitial config (spot 3), and each test fetches and shows through a new adapter.
 * The static Vungle.init runs once per JVM on the shared AdTestHost activity, and the last test
 * resets Vungle's static fields by reflection to run it again.
 */
package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galridex.gameengine.AdTestHost;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.AdStandIn;

/** Plays the Adstir SDK, the adapter's host. Vungle keeps static state for the JVM, so it is initialised once. */
@RunWith(RobolectricTestRunner.class)
public class VungleTest {

    private static Activity activity;
    /**
     * One list per test instance, so every test starts empty; fetchAndWait also uses it as its
     * completion flag.
     */
    private final List<String> events = new ArrayList<>();

    private final AdstirVideoRewardListener host = new AdstirVideoRewardListener() {
        @Override public void onLoad(int spot) { events.add("onLoad " + spot); }
        @Override public void onFailed(int spot) { events.add("onFailed " + spot); }
        @Override public void onStart(int spot) { events.add("onStart " + spot); }
        @Override public void onStartFailed(int spot) { events.add("onStartFailed " + spot); }
        @Override public void onFinished(int spot) { events.add("onFinished " + spot); }
        @Override public void onReward(int spot) { events.add("onReward " + spot); }
        @Override public void onRewardCanceled(int spot) { events.add("onRewardCanceled " + spot); }
        @Override public void onClose(int spot) { events.add("onClose " + spot); }
    };

    private static ArrayList<AdstirInterstitialConfig> configs(String appId) {
        ArrayList<AdstirInterstitialConfig> configs = new ArrayList<>();
        for (String type : new String[] { "vrm", "instl" }) {
            // vrm maps to spot 1 and instl to spot 3, and both configs share the given app id.
            int spot = type.equals("vrm") ? 1 : 3;
            Map<String, String> parameters = new HashMap<>();
            parameters.put("vungleAppId", appId);
            parameters.put("referenceId", "placement-" + spot);
            configs.add(new AdstirInterstitialConfig("Vungle", type,
                    Arrays.asList(new AdstirInterstitialSpot(spot, new AdstirInterstitialParam(parameters)))));
        }
        return configs;
    }

    @Before
    public void initOnce() {
        // activity is static, so only the first test in the JVM initialises; later tests reuse it.
        if (activity == null) {
            activity = AdTestHost.start();
            Vungle.init(activity, configs("vungle-app"));
        }
        // Runs whatever init posted before each test starts.
        AdTestHost.idle();
    }

    private Vungle adapter(int spot, String type) {
        Vungle vungle = new Vungle();
        // setup binds the adapter to one spot, its type and the recording listener.
        vungle.setup(activity, spot, type, host);
        return vungle;
    }

    /** fetch polls the SDK from its own thread and answers on the main looper. */
    private void fetchAndWait(Vungle vungle, int spot) throws InterruptedException {
        vungle.fetch(spot);
        // Polls up to 100 times at 50 ms, about five seconds in all, and stops at the first
        // recorded event; idling on each round delivers what the fetch thread posted to the main
        // looper.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            AdTestHost.idle();
        }
    }

    /** The events of one fetch and show of the spot, its ad watched or cancelled. */
    private List<String> play(int spot, String type, boolean watched) throws InterruptedException {
        Vungle vungle = adapter(spot, type);
        fetchAndWait(vungle, spot);
        vungle.show(spot);
        // Ends the ad's dialog: dismiss counts as watched, cancel as left early.
        AdTestHost.closeAd(watched);
        return events;
    }

    @Test
    public void watchedRewardVideoIsRewarded() throws InterruptedException {
        // Watched to the end: onReward comes before onFinished and onClose.
        assertEquals(Arrays.asList("onLoad 1", "onStart 1", "onReward 1", "onFinished 1", "onClose 1"), play(1, "vrm", true));
    }

    @Test
    public void cancelledInterstitialIsNotRewarded() throws InterruptedException {
        // Cancelled: onRewardCanceled replaces onReward, then onFinished and onClose follow as
        // usual.
        assertEquals(Arrays.asList("onLoad 3", "onStart 3", "onRewardCanceled 3", "onFinished 3", "onClose 3"),
                play(3, "instl", false));
    }

    @Test
    public void unknownSpotFailsAndASecondInitIsSkipped() throws InterruptedException {
        Vungle vungle = adapter(9, "vrm");
        fetchAndWait(vungle, 9);
        vungle.show(9);
        // Spot 9 has no config, so fetch reports onFailed and show reports onStartFailed.
        assertEquals(Arrays.asList("onFailed 9", "onStartFailed 9"), events);

        ShadowLog.clear();
        Vungle.init(activity, configs("vungle-app"));
        // A second init with the same app id logs a skip under AdStir and leaves initStatus at 1,
        // its value after the first init.
        assertEquals("Skipping initialization of Vungle", ShadowLog.getLogsForTag("AdStir").get(0).msg);
        assertEquals(1, Vungle.getInitStatus());
    }

    /** The stand-in SDK refuses an empty app id; the JVM-wide state is set up anew and restored. */
    @Test
    public void failedInitCanRunAgain() {
        // Clearing the stored app id and the status lets init run again instead of skipping.
        ReflectionHelpers.setStaticField(Vungle.class, "vungleAppId", null);
        ReflectionHelpers.setStaticField(Vungle.class, "initStatus", 0);
        Vungle.init(activity, configs(""));
        // Advances the looper just far enough for the failure caused by the empty app id to
        // arrive; the status stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdStandIn.FAILURE_DELAY_MS));
        assertEquals(0, Vungle.getInitStatus());

        // Only the app id is cleared this time because the failed run left the status at 0; the
        // real id then brings the status to 1, the state the other tests rely on.
        ReflectionHelpers.setStaticField(Vungle.class, "vungleAppId", null);
        Vungle.init(activity, configs("vungle-app"));
        AdTestHost.idle();
        assertEquals(1, Vungle.getInitStatus());
    }
}
