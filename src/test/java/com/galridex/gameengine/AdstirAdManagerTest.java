/*
 * Robolectric tests of AdstirAdManager on the shared AdTestHost activity, mirroring the
 * AdmobAdManager tests with int spot numbers in place of unit ids. init is given spots 1 and 2,
 * and the tests show that a spot outside that list never loads. They also check banner scaling,
 * interstitial and reward video callbacks, lifecycle forwarding, and re-init after a destroy from
 * another thread.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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
public class AdstirAdManagerTest {

    private final AdstirAdManager manager = AdstirAdManager.getInstance();

    @Before
    public void start() {
        // Spots 1 and 2 are the initialised ones: below, 1 serves interstitials and 2 the reward
        // video.
        manager.init(AdTestHost.start(), AdTestHost.layout, "adstir-app", new int[] { 1, 2 });
    }

    @Test
    public void bannerIsAddedHiddenShownHiddenAndScaledForATallScreen() {
        // Banner 5 on spot 100; the remaining arguments match the Admob banner call for a 1080 by
        // 1920 screen.
        manager.addBanner(5, 100, 320, 50, 320, 50, 640, 960, 1080, 1920, false);
        LinearLayout container = (LinearLayout) AdTestHost.layout.getChildAt(AdTestHost.layout.getChildCount() - 1);
        assertEquals(View.INVISIBLE, container.getVisibility());
        manager.showBanner(5);
        assertEquals(View.VISIBLE, container.getVisibility());
        manager.hideBanner(5);
        assertEquals(View.INVISIBLE, container.getVisibility());

        // 320 dp is 960 px at density 3, fitted to 320 * 2 / 640 * 1080 = 1080 px: scale 1.125
        View view = container.getChildAt(0);
        // The params hold the fitted size, and 150 px times 1.125 is 168.75, truncated to 168.
        assertEquals(1080, view.getLayoutParams().width);
        assertEquals(168, view.getLayoutParams().height);
        assertEquals(1.125f, view.getScaleX(), 0.001f);
        assertEquals(67.5f, view.getX(), 0.001f);
        assertEquals(10.125f, view.getY(), 0.001f);
    }

    @Test
    public void interstitialOfAnInitialisedSpotLoadsRewardsOnCloseAndReloads() {
        manager.addInterstitial(1, true);
        manager.addInterstitial(7, true);
        // Two seconds of looper time let the loads of initialised spots finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(manager.isInterstitialReady(1));
        // Spot 7 was never passed to init, so it never becomes ready.
        assertFalse(manager.isInterstitialReady(7));
        // -1 asks whether any spot is ready.
        assertTrue(manager.isInterstitialReady(-1));

        manager.showInterstitial(1, true);
        AdTestHost.closeAd(true);
        manager.showInterstitial(7, true);
        // Showing the unready spot 7 twice adds a single interstitialFailed after the first show's
        // reload.
        manager.showInterstitial(7, false);
        assertEquals(Arrays.asList("interstitialReady", "interstitialStarted", "interstitialReward",
                "interstitialClosed", "interstitialReady", "interstitialFailed"), ShadowCommonFunction.events);
    }

    @Test
    public void rewardVideoRewardsOnlyAVideoWatchedToTheEnd() {
        manager.loadRewardedVideo(2);
        AdTestHost.idle();
        assertTrue(manager.isRewardedVideoReady());
        manager.showRewardedVideo();
        // A second show while the video is on screen reports videoFailed.
        manager.showRewardedVideo();
        AdTestHost.closeAd(true);
        manager.showRewardedVideo();
        AdTestHost.closeAd(false);
        assertEquals(Arrays.asList("videoReady", "videoStarted", "videoFailed", "videoReward", "videoClosed",
                "videoReady", "videoStarted", "videoClosed", "videoReady"), ShadowCommonFunction.events);
    }

    @Test
    public void activityLifecycleReachesTheRewardVideo() {
        manager.loadRewardedVideo(2);
        AdTestHost.idle();
        AdTestHost.controller.pause();
        AdTestHost.controller.resume();
        // Pause and resume reach spot 2's reward video, logged under AdstirVideoReward.
        assertEquals(Arrays.asList("pause spotNo [2]", "resume spotNo [2]"), ShadowLog.getLogsForTag("AdstirVideoReward")
                .stream().map(log -> log.msg).collect(Collectors.toList()));

        assertTrue(manager.isRewardedVideoReady());
        Robolectric.buildActivity(AppActivity.class).setup().destroy();
        // Destroying another AppActivity leaves the manager with no ready video.
        assertFalse(manager.isRewardedVideoReady());
    }

    @Test
    public void destroyFromTheGameThreadThenInitTakesTheRecreatedActivity() throws InterruptedException {
        manager.loadRewardedVideo(2);
        AdTestHost.idle();
        AdTestHost.onGameThread(manager::onDestroy);

        AppActivity recreated = Robolectric.buildActivity(AppActivity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(recreated);
        manager.init(recreated, layout, "adstir-app", new int[] { 1, 2 });
        manager.addBanner(5, 100, 320, 50, 320, 50, 640, 960, 1080, 1920, false);
        // The banner goes into the layout passed to the second init, not the shared one.
        assertEquals(1, layout.getChildCount());
        manager.onDestroy(); // the next test's init takes the shared host again
    }
}
