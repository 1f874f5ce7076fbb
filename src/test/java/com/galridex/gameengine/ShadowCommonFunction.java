/*
 * Robolectric shadow that replaces CommonFunction's native static callbacks with Java methods,
 * each appending one label to the shared events list. Tests can then compare the exact order of
 * callbacks against a list of strings.
 */
package com.galridex.gameengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's C++ side: records CommonFunction's native callbacks in order; tests clear it first. */
@Implements(CommonFunction.class)
public class ShadowCommonFunction {

    public static final List<String> events = new ArrayList<>();

    /**
     * Name and value are joined by a slash, so GameShare and 1 become GameShare/1.
     */
    @Implementation protected static void onCommonCallback(String name, String value) { events.add(name + "/" + value); }
    @Implementation protected static void onAdsInterstitialReady() { events.add("interstitialReady"); }
    @Implementation protected static void onAdsInterstitialStarted() { events.add("interstitialStarted"); }
    @Implementation protected static void onAdsInterstitialReward() { events.add("interstitialReward"); }
    @Implementation protected static void onAdsInterstitialClosed() { events.add("interstitialClosed"); }
    @Implementation protected static void onAdsInterstitialFailed() { events.add("interstitialFailed"); }
    @Implementation protected static void onAdsVideoReady() { events.add("videoReady"); }
    @Implementation protected static void onAdsVideoStarted() { events.add("videoStarted"); }
    @Implementation protected static void onAdsVideoReward() { events.add("videoReward"); }
    @Implementation protected static void onAdsVideoClosed() { events.add("videoClosed"); }
    @Implementation protected static void onAdsVideoFailed() { events.add("videoFailed"); }
}
