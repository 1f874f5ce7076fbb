/*
 * Shows Adstir banners, interstitials and one rewarded video for a single activity through a
 * lazily built singleton, and passes their events to the game through static CommonFunction
 * callbacks. init stores the activity, layout and appId, every ad built later uses that appId, and
 * ads are then found by integer spot numbers. Public methods search copy-on-write lists on the
 * caller's thread and post view and SDK work with runOnUiThread. Readiness is read from the SDK's
 * canShow, and the lifecycle methods reach only the rewarded video.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalreza.common.Dip;
import com.jalreza.interstitial.AdstirInterstitial;
import com.jalreza.interstitial.AdstirInterstitialListener;
import com.jalreza.interstitial.AdstirVideoAds;
import com.jalreza.videoreward.AdstirVideoReward;
import com.jalreza.videoreward.AdstirVideoRewardListener;
import com.jalreza.webview.AdstirMraidView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdstirAdManager {

    // =============================================================================================
    // AdstirBanner implementation
    // =============================================================================================
    private class AdstirBanner
    {
        /**
         * Wraps one AdstirMraidView in a LinearLayout, picks the SDK size from the design width
         * and height, and scales the view with the same screen-fit rule AdmobBanner uses. spotNo
         * is the caller's lookup id, while adSpotNo goes to the SDK.
         */
        AdstirBanner(Activity activity, int spotNo,
                     final String appId, final int adSpotNo,
                     float x, float y,
                     float designWidth, float designHeight,
                    float designScreenWidth, float designScreenHeight,
                    float screenWidth, float screenHeight, boolean isMediumRectangle)
        {
            this.spotNo = spotNo;
            this.posX = x;
            this.posY = y;
            this.designWidth = designWidth;
            this.designHeight = designHeight;
            this.designScreenWidth = designScreenWidth;
            this.designScreenHeight = designScreenHeight;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            // Only exact design sizes change the default: 320 by 100 selects Size300x100 and 300
            // by 250 selects Size300x250; any other pair, 320 by 50 included, keeps Size320x50.
            AdstirMraidView.AdSize adSize = AdstirMraidView.AdSize.Size320x50;
            if (this.designWidth == 320.0f && this.designHeight == 50.0f)
            {
                adSize = AdstirMraidView.AdSize.Size320x50;
            }
            if (this.designWidth == 320.0f && this.designHeight == 100.0f)
            {
                adSize = AdstirMraidView.AdSize.Size300x100;
            }
            if (this.designWidth == 300.0f && this.designHeight == 250.0f)
            {
                adSize = AdstirMraidView.AdSize.Size300x250;
            }

            final AdstirMraidView view = new AdstirMraidView(activity, appId, adSpotNo, adSize, 60L);
            container = new LinearLayout(activity);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The pixel base comes from the chosen SDK size, not from designWidth and
            // designHeight, so a design size that matched none of the cases above is still
            // measured as Size320x50.
            float designWidthPx = Dip.dipToPx(activity, adSize.getWidth(activity));
            float designHeightPx = Dip.dipToPx(activity, adSize.getHeight(activity));

            // Tall screens (height at least 1.5 times width) fit by width, others by height,
            // aiming at twice the banner's share of the design screen. For designWidth 320,
            // designScreenWidth 640 and screenWidth 1080 the target is 1080 px; with a
            // designWidthPx of 960, scale is 1.125.
            float scale;
            if ((this.screenHeight / this.screenWidth) >= 1.5f)
            {
                scale = ((this.designWidth * 2.0f / this.designScreenWidth) * this.screenWidth) / designWidthPx;
            }
            else
            {
                scale = ((this.designHeight * 2.0f / this.designScreenHeight) * this.screenHeight) / designHeightPx;
            }

            int scaledWidth = (int)(designWidthPx * scale);
            int scaledHeight = (int)(designHeightPx * scale);

            params.width = scaledWidth;
            params.height = scaledHeight;

            // The params already hold the scaled box, and the same scale is applied to the view as
            // well, so it is both laid out at scaledWidth by scaledHeight and scaled.
            view.setScaleX(scale);
            view.setScaleY(scale);

            // Each offset is half the growth in that direction, multiplied again by scale: with
            // designWidthPx 960, scaledWidth 1080 and scale 1.125, x_delta is 120 and the view
            // moves 67.5 px right.
            float x_delta = scaledWidth - designWidthPx;
            float y_delta = scaledHeight - designHeightPx;
            view.setX(x_delta / 2 * scale);
            view.setY(y_delta / 2 * scale);

            container.addView(view, params);

            this.view = view;
        }

        public int getSpotNo()
        {
            return spotNo;
        }

        public LinearLayout getContainer()
        {
            return container;
        }

        /**
         * Visibility changes at once; unlike AdmobBanner, nothing waits for a load before
         * revealing the container.
         */
        public void setVisible(boolean visible)
        {
            this.visible = visible;
            if ( this.visible )
            {
                container.setVisibility(View.VISIBLE);
                view.requestLayout();
            }
            else
            {
                container.setVisibility(View.INVISIBLE);
            }
        }

        private int spotNo;
        private LinearLayout container;
        private AdstirMraidView view;
        private boolean visible;
        private boolean enabled = false;
        private float posX, posY;
        private float designWidth, designHeight;
        private float designScreenWidth, designScreenHeight;
        private float screenWidth, screenHeight;
    }

    // =============================================================================================
    // AdstirInterstitialWrapper implementation
    // =============================================================================================
    private class AdstirInterstitialWrapper
    {
        /**
         * Creates the SDK interstitial for appId and spotNo and requests its first ad immediately.
         * Readiness is never cached here: isReady and show both ask the SDK's canShow.
         */
        AdstirInterstitialWrapper(Activity activity, String appId, int spotNo, boolean rewardOnClose)
        {
            this.activity = activity;
            this.appId = appId;
            this.spotNo = spotNo;
            this.rewardOnClose = rewardOnClose;

            ad = new AdstirInterstitial(activity, appId, spotNo);
            ad.setAdstirInterstitialListener(new AdstirInterstitialListener() {

                @Override
                public void onLoad(int spotNo) {
                    Log.i("AdsAdstirInterstitial", "AdstirInterstitial onAdLoaded spotNo [" + spotNo + "]");
                    // Readiness is announced only for rewarded use.
                    if ( AdstirInterstitialWrapper.this.rewardOnClose ) {
                        CommonFunction.onAdsInterstitialReady();
                    }
                }

                @Override
                public void onFailed(int spotNo) {
                    // A failure is only logged; nothing here requests another ad afterwards.
                    Log.i("AdsAdstirInterstitial", "AdstirInterstitial onFailed spotNo [" + spotNo + "]");
                }

                @Override
                public void onStart(int spotNo) {
                    Log.i("AdsAdstirInterstitial", "AdstirInterstitial onStart spotNo [" + spotNo + "]");
                    CommonFunction.onAdsInterstitialStarted();
                }

                @Override
                public void onStartFailed(int spotNo) {
                    Log.i("AdsAdstirInterstitial", "AdstirInterstitial onFailed spotNo [" + spotNo + "]");
                }

                @Override
                public void onFinished(int spotNo) {
                }

                @Override
                public void onClose(int spotNo) {
                    // The next ad is requested before the reward and close callbacks; the reward
                    // is reported only when rewardOnClose is set, the close always.
                    ad.load();
                    if ( AdstirInterstitialWrapper.this.rewardOnClose ) {
                        CommonFunction.onAdsInterstitialReward();
                    }
                    CommonFunction.onAdsInterstitialClosed();
                }
            });
            ad.load();

        }

        public int getSpotNo()
        {
            return spotNo;
        }

        public boolean isReady()
        {
            return ad.canShow();
        }

        /**
         * Runs on the UI thread through showInterstitial. rewardOnClose replaces the stored value;
         * if canShow is false a rewarded caller gets onAdsInterstitialFailed and a plain one gets
         * nothing. No cooldown between shows is kept here.
         */
        public void show(boolean rewardOnClose)
        {
            if ( ad == null )
            {
                Log.d("AdsAdstirInterstitial", "show Error - InterstitialAd is null.");
            }
            else
            {
                this.rewardOnClose = rewardOnClose;
                if (this.ad.canShow() )
                {
                    this.ad.show();
                }
                else
                {
                    if ( this.rewardOnClose )
                    {
                        CommonFunction.onAdsInterstitialFailed();
                    }
                }
            }
        }

        private Activity activity;
        private AdstirInterstitial ad;
        private int spotNo;
        private String appId;
        private boolean rewardOnClose;
    }

    // =============================================================================================
    // AdstirAdManager implementation
    // =============================================================================================
    private AdstirAdManager()
    {
    }

    /**
     * Synchronized so two threads racing on the first call still end up with one instance.
     */
    public static synchronized AdstirAdManager getInstance()
    {
        if ( instance == null )
        {
            instance = new AdstirAdManager();
        }
        return instance;
    }

    /**
     * Only the first call after construction or onDestroy has any effect. appId is kept for every
     * banner, interstitial and video built later. spotIds go to AdstirVideoAds.init on the UI
     * thread.
     */
    public synchronized void init(Activity activity, RelativeLayout layout, final String appId, final int[] spotIds)
    {
        if ( initialized == false )
        {
            this.activity = activity;
            this.layout = layout;
            // Copy-on-write lists let the game thread loop over them while UI-thread runnables add
            // entries.
            this.banners = new CopyOnWriteArrayList<>();
            this.interstitials = new CopyOnWriteArrayList<>();
            this.appId = appId;

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdstirVideoAds.init(AdstirAdManager.this.activity, AdstirAdManager.this.appId, spotIds);
                }
            });

            initialized = true;
        }
    }

    /**
     * Does not check initialized and reads activity, layout and appId directly, so init must come
     * first. The banner reaches the list only when the runnable runs, so a showBanner issued right
     * after this from another thread can find nothing.
     */
    public void addBanner(final int spotNo, final int adSpotNo,
                          final float posX, final float posY,
                          final float designWidth, final float designHeight,
                          final float designScreenWidth, final float designScreenHeight,
                          final float screenWidth, final float screenHeight, final boolean isMediumRectangle)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdstirBanner banner = new AdstirBanner(activity, spotNo, appId, adSpotNo,
                        posX, posY,
                        designWidth, designHeight,
                        designScreenWidth, designScreenHeight,
                        screenWidth, screenHeight,
                        isMediumRectangle);
                // Starts hidden until showBanner finds it by spotNo.
                banner.setVisible(false);
                layout.addView(banner.getContainer());
                banners.add(banner);
            }
        });
    }

    public void showBanner(int spotNo)
    {
        if ( initialized )
        {
            // Only the first banner with this spotNo is shown; unknown numbers do nothing.
            for ( final AdstirBanner banner : this.banners )
            {
                if ( banner.getSpotNo() == spotNo )
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            banner.setVisible(true);
                        }
                    });
                    return;
                }
            }
        }
    }

    public void hideBanner(int spotNo)
    {
        if ( initialized )
        {
            // Mirrors showBanner: only the first match is hidden.
            for ( final AdstirBanner banner : this.banners )
            {
                if ( banner.getSpotNo() == spotNo)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            banner.setVisible(false);
                        }
                    });
                    return;
                }
            }
        }
    }

    public void addInterstitial(final int spotNo, final boolean rewardOnClose)
    {
        // Calls before init are dropped; the wrapper and its first load exist only once the
        // runnable runs.
        if ( initialized )
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdstirInterstitialWrapper interstitial = new AdstirInterstitialWrapper(
                            activity, appId, spotNo, rewardOnClose);
                    interstitials.add(interstitial);
                }
            });
        }
    }

    public boolean isInterstitialReady(int spotNo)
    {
        boolean ret = false;
        if ( initialized )
        {
            // -1 asks whether any interstitial can show; any other value needs a wrapper with that
            // spotNo whose SDK object reports canShow.
            if ( spotNo == -1 )
            {
                for (AdstirInterstitialWrapper ads : this.interstitials) {

                    if (ads.isReady()) {

                        ret = true;
                        break;
                    }
                }
            }
            else
            {
                for (AdstirInterstitialWrapper ads : this.interstitials) {
                    if ((ads.getSpotNo() == spotNo) && (ads.isReady())) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public void showInterstitial(int spotNo, final boolean rewardOnClose)
    {
        if ( initialized )
        {
            // Only the first wrapper with this spotNo is tried; with no match nothing is posted
            // and no failure is reported.
            for ( final AdstirInterstitialWrapper interstitial : this.interstitials )
            {
                if ( interstitial.getSpotNo() == spotNo)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            interstitial.show(rewardOnClose);
                        }
                    });
                    return;
                }
            }
        }
    }

    public void loadRewardedVideo(final int spotNo)
    {
        if ( initialized )
        {
            // On the UI thread a new AdstirVideoReward for appId and spotNo replaces any earlier
            // one and gets its listener before the first load. On a first call the field stays
            // null until then, so the ready and show calls return false or do nothing.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AdstirAdManager.this.rewardVideo = new AdstirVideoReward(activity, appId, spotNo);

                    AdstirAdManager.this.rewardVideo.setAdstirVideoRewardListener(new AdstirVideoRewardListener() {
                        @Override
                        public void onLoad(int spotNo) {
                            Log.i("AdsAdstir", "AdstirVideoReward onLoad spotNo [" + spotNo + "]");
                            CommonFunction.onAdsVideoReady();
                        }

                        @Override
                        public void onFailed(int spotNo) {
                            // Failures are only logged; nothing reloads until the next
                            // loadRewardedVideo call.
                            Log.i("AdsAdstir", "AdstirVideoReward onFailed spotNo [" + spotNo + "]");
                        }

                        @Override
                        public void onStart(int spotNo) {
                            Log.i("AdsAdstir", "AdstirVideoReward onStart spotNo [" + spotNo + "]");
                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onStartFailed(int spotNo) {
                            Log.i("AdsAdstir", "AdstirVideoReward onStartFailed spotNo [" + spotNo + "]");
                        }

                        @Override
                        public void onFinished(int spotNo) {
                        }

                        @Override
                        public void onReward(int spotNo) {
                            Log.i("AdsAdstir", "AdstirVideoReward onReward spotNo [" + spotNo + "]");
                            CommonFunction.onAdsVideoReward();
                        }

                        @Override
                        public void onRewardCanceled(int spotNo) {
                        }

                        @Override
                        public void onClose(int spotNo) {
                            Log.i("AdsAdstir", "AdstirVideoReward onClose spotNo [" + spotNo + "]");
                            // The game hears of the close before the next video is requested, the
                            // reverse of the interstitial order.
                            CommonFunction.onAdsVideoClosed();
                            AdstirAdManager.this.rewardVideo.load();
                        }
                    });
                    rewardVideo.load();
                    Log.i("AdsAdstir", "Start loading video. spotNo [" + spotNo + "]");
                }
            });
        }
    }

    public boolean isRewardedVideoReady()
    {
        if ( initialized )
        {
            // Asks the current SDK object directly; no local ready flag is kept.
            if ( this.rewardVideo != null )
            {
                return rewardVideo.canShow();
            }
        }
        return false;
    }

    /**
     * canShow is checked again on the UI thread and, if it is false, the game gets
     * onAdsVideoFailed. Unlike the Google manager, no flag blocks a second show before the close.
     * With a null field at call time nothing is posted.
     */
    public void showRewardedVideo()
    {
        if ( initialized )
        {
            if ( this.rewardVideo != null )
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( rewardVideo.canShow() )
                        {
                            rewardVideo.showRewardVideo();
                        }
                        else
                        {
                            CommonFunction.onAdsVideoFailed();
                        }
                    }
                });
            }
        }
    }

    public void onResume()
    {
        if ( initialized )
        {
            Log.d("AdsAdstir", "onResume");
            // Only the rewarded video is resumed. The local copy keeps the posted runnable on this
            // video even if onDestroy clears the field before it runs.
            if (rewardVideo != null)
            {
                final AdstirVideoReward video = rewardVideo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.resume();
                    }
                });
            }
        }
    }

    public void onPause()
    {
        if ( initialized )
        {
            Log.d("AdsAdstir", "onPause");
            // Mirrors onResume, pausing only the rewarded video.
            if (rewardVideo != null)
            {
                final AdstirVideoReward video = rewardVideo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.pause();
                    }
                });
            }
        }
    }

    /**
     * Banners are only dropped from the list, and their containers stay in the layout. initialized
     * is cleared, so init can take a recreated activity.
     */
    public void onDestroy()
    {
        if ( initialized )
        {
            banners.clear();
            interstitials.clear();

            if ( rewardVideo != null )
            {
                final AdstirVideoReward video = rewardVideo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.destroy();
                    }
                });
            }
            // Cleared at once, while the destroy posted above runs later on the captured copy.
            rewardVideo = null;
            initialized = false;
        }
    }

    private static AdstirAdManager instance;
    private boolean initialized = false;
    private Activity activity = null;
    private RelativeLayout layout = null;
    private List<AdstirBanner> banners = null;
    private List<AdstirInterstitialWrapper> interstitials = null;
    private AdstirVideoReward rewardVideo = null;
    /**
     * Empty until init; read by every banner, interstitial and video constructor.
     */
    private String appId = "";
}
