/*
 * Robolectric tests of AdmobAdManager on the shared AdTestHost activity, covering banner placement
 * and visibility, interstitial and rewarded video callbacks, and how the manager follows the
 * activity lifecycle. Each test re-inits the singleton with the shared layout. Callbacks arrive in
 * ShadowCommonFunction.events, and log lines are read back by tag to count load failures.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galridex.candymaker2.AppActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdManagerTest {

    private final AdmobAdManager manager = AdmobAdManager.getInstance();

    @Before
    public void start() {
        manager.init(AdTestHost.start(), AdTestHost.layout, "app-id");
    }

    private FrameLayout addBanner(int id, String unitId, float screenWidth, float screenHeight) {
        // The arguments after unitId are fixed at 320, 50, 320, 50 and 640, 960; only the screen
        // size changes between calls.
        manager.addBanner(id, unitId, 320, 50, 320, 50, 640, 960, screenWidth, screenHeight, false);
        // The newest child of the shared layout is the banner's container, because addBanner
        // appends it.
        return (FrameLayout) AdTestHost.layout.getChildAt(AdTestHost.layout.getChildCount() - 1);
    }

    private static void assertGeometry(FrameLayout container, int width, int height, float x, float y) {
        ViewGroup.LayoutParams params = container.getChildAt(0).getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(x, container.getX(), 0.01f);
        assertEquals(y, container.getY(), 0.01f);
    }

    @Test
    public void bannerIsAddedHiddenShownHiddenAndPlacedForTallAndWideScreens() {
        // tall: fitted by width, 320 * 2 / 640 * 1080 = 1080 px wide, 150 px * 1.125 high
        FrameLayout tall = addBanner(1, "banner-unit", 1080, 1920);
        AdTestHost.idle();
        assertEquals(View.INVISIBLE, tall.getVisibility());
        // 150 px scaled by 1.125 is 168.75, truncated to 168. x is 0 because the banner spans the
        // full 1080 px, and y is 1920 - 84 - 100, where 84 is half of 168.
        assertGeometry(tall, 1080, 168, 0, 1920 - 84 - 100);
        // The inner view carries the scale itself, while its layout params carry the final size.
        assertEquals(1.125f, tall.getChildAt(0).getScaleX(), 0.001f);

        manager.showBanner(1);
        assertEquals(View.VISIBLE, tall.getVisibility());
        manager.hideBanner(1);
        assertEquals(View.INVISIBLE, tall.getVisibility());

        // wide: fitted by height, 50 * 2 / 960 * 1080 = 112.5 px high, scale 0.75
        FrameLayout wide = addBanner(2, "banner-unit", 1920, 1080);
        // 960 px at scale 0.75 is 720 px wide and 150 px is 112.5 high, truncated to 112; x = 960
        // - 360 centres the 720 px on the 1920 px screen.
        assertGeometry(wide, 720, 112, 960 - 360, 1080 - 56 - 56.25f);
    }

    private static long bannerFailures() {
        // Counts the load failures of banner 9 logged under AdsAdmob; the empty unit id used below
        // makes every load of that banner fail.
        return ShadowLog.getLogsForTag("AdsAdmob").stream()
                .filter(log -> log.msg.startsWith("onAdFailedToLoad bannerId [9]")).count();
    }

    @Test
    public void activityLifecycleReachesBannersAndVideoAndPauseStopsAFailingBannersRetries() {
        manager.loadRewardedVideo("video-unit");
        addBanner(9, "", 1080, 1920);
        // Three seconds of looper time must show at least two failed loads, so a failure schedules
        // another load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long failures = bannerFailures();
        assertTrue(failures >= 2);

        AdTestHost.controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After pause, at most the one load already under way may still fail; no new retry starts.
        assertTrue(bannerFailures() <= failures + 1);
        long stopped = bannerFailures();
        AdTestHost.controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Resume does not restart the stopped retries, so the failure count stays where it was.
        assertEquals(stopped, bannerFailures());
        // The rewarded video sees exactly one pause and one resume, logged under RewardedVideoAd.
        assertEquals(Arrays.asList("pause", "resume"), ShadowLog.getLogsForTag("RewardedVideoAd").stream()
                .map(log -> log.msg).collect(Collectors.toList()));

        assertTrue(manager.isRewardedVideoReady());
        // Destroying a second AppActivity, not the shared one, is enough to leave the manager
        // without a ready video.
        Robolectric.buildActivity(AppActivity.class).setup().destroy();
        assertFalse(manager.isRewardedVideoReady());
    }

    @Test
    public void interstitialRewardsOnCloseReloadsAndCoolsDownForTenSeconds() {
        manager.addInterstitial("inter-unit", true);
        // Not ready until the looper has run the load.
        assertFalse(manager.isInterstitialReady("inter-unit"));
        AdTestHost.idle();
        assertTrue(manager.isInterstitialReady("inter-unit"));
        // An empty unit id asks whether any interstitial is ready, while an unknown unit id is
        // never ready.
        assertTrue(manager.isInterstitialReady(""));
        assertFalse(manager.isInterstitialReady("other-unit"));

        manager.showInterstitial("inter-unit", true);
        AdTestHost.closeAd(true);
        // A watched show gives started, reward and closed, then a reload reports ready again.
        assertEquals(Arrays.asList("interstitialReady", "interstitialStarted", "interstitialReward",
                "interstitialClosed", "interstitialReady"), ShadowCommonFunction.events);

        ShadowCommonFunction.events.clear();
        // Within ten seconds of the last show neither call starts an ad; between them they report
        // a single interstitialFailed.
        manager.showInterstitial("inter-unit", true);
        manager.showInterstitial("inter-unit", false);
        assertEquals(Arrays.asList("interstitialFailed"), ShadowCommonFunction.events);

        // Once the ten seconds have passed a show starts again, and cancelling it gives closed
        // without interstitialReward; the earlier failure is still in the list because events was
        // not cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        manager.showInterstitial("inter-unit", false);
        AdTestHost.closeAd(false);
        assertEquals(Arrays.asList("interstitialFailed", "interstitialStarted", "interstitialClosed"),
                ShadowCommonFunction.events);

        // a failed load is requested again 10 s later
        manager.addInterstitial("", false);
        // Twelve seconds cover the first load and one retry ten seconds later, so two failures are
        // logged for the empty unit id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(2, ShadowLog.getLogsForTag("AdsAdmobInterstitial").stream()
                .filter(log -> log.msg.startsWith("onAdFailedToLoad unitId []")).count());
    }

    @Test
    public void destroyFromTheGameThreadThenInitTakesTheRecreatedActivity() throws InterruptedException {
        manager.loadRewardedVideo("video-unit");
        AdTestHost.idle();
        // onDestroy is called from a background thread and must still leave the manager ready for
        // a new init.
        AdTestHost.onGameThread(manager::onDestroy);

        AppActivity recreated = Robolectric.buildActivity(AppActivity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(recreated);
        manager.init(recreated, layout, "app-id");
        manager.addBanner(4, "banner-unit", 320, 50, 320, 50, 640, 960, 1080, 1920, false);
        // The banner lands in the new layout, which proves that init replaced the activity and
        // layout held from before.
        assertEquals(1, layout.getChildCount());
        manager.onDestroy(); // the next test's init takes the shared host again
    }

    @Test
    public void rewardedVideoRewardsOnlyAVideoWatchedToTheEnd() {
        manager.loadRewardedVideo("video-unit");
        AdTestHost.idle();
        assertTrue(manager.isRewardedVideoReady());
        assertTrue(ShadowCommonFunction.events.contains("videoReady"));

        ShadowCommonFunction.events.clear();
        manager.showRewardedVideo();
        // A second show while the first is on screen reports videoFailed without disturbing the
        // first.
        manager.showRewardedVideo();
        AdTestHost.closeAd(true);
        assertEquals(Arrays.asList("videoStarted", "videoFailed", "videoReward", "videoClosed", "videoReady"),
                ShadowCommonFunction.events);

        ShadowCommonFunction.events.clear();
        manager.showRewardedVideo();
        // Cancelled with back: no videoReward, but the video is closed and reloaded as usual.
        AdTestHost.closeAd(false);
        assertEquals(Arrays.asList("videoStarted", "videoClosed", "videoReady"), ShadowCommonFunction.events);
    }
}
