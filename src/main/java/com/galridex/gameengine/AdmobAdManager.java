/*
 * Shows Google Mobile Ads banners, interstitials and one rewarded video for a single activity
 * through a lazily built singleton, and passes their events to the game through static
 * CommonFunction callbacks. init must run first and fixes the activity and layout, and onResume,
 * onPause and onDestroy forward the activity lifecycle. Public methods search copy-on-write lists
 * on the caller's thread and post work on views or SDK objects with runOnUiThread, so the effects
 * land later. Banners and interstitials are found by caller-chosen ids, and a show or hide acts on
 * the first match only.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdmobAdManager {

    // =============================================================================================
    // AdmobBanner implementation
    // =============================================================================================
    private class AdmobBanner
    {
        /**
         * Builds an invisible container holding one AdView, sizes both from the design layout,
         * places the container and starts the first load. (x, y) is the banner's centre in design
         * units, with y counted up from the bottom of the screen, and the design values are mapped
         * onto the screenWidth and screenHeight pixels.
         */
        AdmobBanner(Activity activity, int bannerId, final String unitId, float x, float y,
                    float designWidth, float designHeight, float designScreenWidth, float designScreenHeight,
                    float screenWidth, float screenHeight, boolean isMediumRectangle)
        {
            this.bannerId = bannerId;

            this.posX = x;
            this.posY = y;
            this.designWidth = designWidth;
            this.designHeight = designHeight;
            this.designScreenWidth = designScreenWidth;
            this.designScreenHeight = designScreenHeight;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            container = new FrameLayout(activity);
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            float designWidthPx = DisplayUtil.dipToPx(activity, (int) designWidth);
            float designHeightPx = DisplayUtil.dipToPx(activity, (int) designHeight);

            // Tall screens (height at least 1.5 times width) fit by width, others by height,
            // aiming at twice the banner's share of the design screen. For designWidth 320,
            // designScreenWidth 640 and screenWidth 1080 the target is 320*2/640*1080 = 1080 px,
            // and dividing by designWidthPx makes scaledWidth come out at that target whatever
            // DisplayUtil.dipToPx returned.
            float scale;
            if ((this.screenHeight / this.screenWidth) >= 1.5f)
            {
                scale = ((this.designWidth * 2.0f / this.designScreenWidth) * this.screenWidth) / designWidthPx;
            }
            else
            {
                scale = ((this.designHeight * 2.0f / this.designScreenHeight) * this.screenHeight) / designHeightPx;
            }

            // The casts truncate, so a 1080.7 px result becomes 1080.
            int scaledWidth = (int)(designWidthPx * scale);
            int scaledHeight = (int)(designHeightPx * scale);

            adView = new AdView(activity);
            adView.setAdUnitId(unitId);

            // Turns scaledWidth back into density-independent units through the manager's activity
            // and divides by designWidth to get the view scale; at density 3, 1080 / 3 / 320 =
            // 1.125.
            float adScale = scaledWidth / AdmobAdManager.this.activity.getResources().getDisplayMetrics().density / designWidth;
            float adHeight = designHeight * adScale;

            // The requested size depends only on isMediumRectangle; designWidth and designHeight
            // affect scale and layout but not which size is asked for.
            if (isMediumRectangle)
            {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }
            else
            {
                adView.setAdSize(AdSize.BANNER);
            }

            adView.setScaleX(adScale);
            adView.setScaleY(adScale);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // The params give the AdView the scaled pixel box inside the container instead of the
            // wrap-content size they were built with.
            params.width = scaledWidth;
            params.height = scaledHeight;

            // adjust position
            container.setX(((posX / designScreenWidth) * this.screenWidth) - (scaledWidth / 2));
            // As with setX, half the scaled size is subtracted because positions are top-left
            // corners, and posY is flipped so it counts up from the bottom. With posY 50,
            // designScreenHeight 1136, screenHeight 1920 and scaledHeight 150, y = 1920 - 75 -
            // 84.5 = 1760.5, which puts the centre 84.5 px above the bottom edge.
            container.setY((this.screenHeight - (scaledHeight / 2)) - (posY / designScreenHeight) * this.screenHeight);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i("AdsAdmob", "onAdLoaded bannerId [" + bannerId + "] unitId [" + unitId + "]");

                    // A finished load reveals the banner only if showBanner has already set
                    // visible; otherwise the container stays hidden until setVisible(true).
                    if ( visible )
                    {
                        container.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("AdsAdmob", "onAdFailedToLoad bannerId [" + bannerId + "] unitId [" + unitId + "]");

                    // A failed load is requested again at once, with no delay, unless the banner
                    // is paused; while paused a failure is only logged and nothing here asks for
                    // another ad.
                    if (!paused && adView != null) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        adView.loadAd(builder.build());
                    }
                }

                @Override
                public void onAdOpened()
                {
                    Log.i("AdsAdmob", "onAdOpened bannerId [" + bannerId + "] unitId [" + unitId + "]");
                }

                @Override
                public void onAdLeftApplication()
                {
                    Log.i("AdsAdmob", "onAdLeftApplication bannerId [" + bannerId + "] unitId [" + unitId + "]");
                }

                @Override
                public void onAdClosed()
                {
                    Log.i("AdsAdmob", "onAdClosed bannerId [" + bannerId + "] unitId [" + unitId + "]");
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
            container.addView(adView, params);

        }

        /**
         * Runs on the UI thread from the manager's onResume; clearing paused lets load failures be
         * retried again.
         */
        public void resume()
        {
            paused = false;
            if ( adView != null )
            {
                adView.resume();
            }
        }

        public void pause()
        {
            paused = true; // for banner loading
            if ( adView != null )
            {
                adView.pause();
            }
        }

        public void destroy()
        {
            adView.destroy();
        }

        public int getBannerId()
        {
            return bannerId;
        }

        public FrameLayout getContainer()
        {
            return container;
        }

        /**
         * Storing visible lets a later onAdLoaded decide whether to reveal the container;
         * requestLayout makes the AdView lay out again once it is shown.
         */
        public void setVisible(boolean visible)
        {
            this.visible = visible;
            if ( this.visible )
            {
                container.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
            else
            {
                container.setVisibility(View.INVISIBLE);
            }
        }

        private int bannerId;
        private FrameLayout container;
        private AdView adView;
        /**
         * Starts false, matching the INVISIBLE container, until showBanner sets it.
         */
        private boolean visible;
        private boolean paused = false;
        private float posX, posY;
        private float designWidth, designHeight;
        private float designScreenWidth, designScreenHeight;
        private float screenWidth, screenHeight;
    }

    // =============================================================================================
    // AdmobInterstitial implementation
    // =============================================================================================
    private class AdmobInterstitial
    {
        /**
         * Creates one InterstitialAd for unitId and requests its first ad at once. canShow starts
         * true and loaded false; the listener keeps loaded in step with load events and asks for a
         * new ad after every close.
         */
        AdmobInterstitial(Activity activity, final String unitId, boolean rewardOnClose)
        {
            this.activity = activity;
            this.unitId = unitId;
            this.rewardOnClose = rewardOnClose;
            this.canShow = true;
            this.loaded = false;

            ad = new InterstitialAd(this.activity);
            ad.setAdUnitId(unitId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded()
                {
                    Log.i("AdsAdmobInterstitial", "onAdLoaded unitId [" + AdmobInterstitial.this.unitId + "]");
                    // loaded is what isInterstitialReady reports, whereas show checks the SDK's
                    // own isLoaded.
                    AdmobInterstitial.this.loaded = true;
                    // Readiness is announced only for rewarded use, so plain interstitials load
                    // silently.
                    if ( AdmobInterstitial.this.rewardOnClose ) {
                        CommonFunction.onAdsInterstitialReady();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    Log.i("AdsAdmobInterstitial", "onAdFailedToLoad unitId [" + AdmobInterstitial.this.unitId + "] " + errorCode);
                    AdmobInterstitial.this.loaded = false;
                    // Only a close requests the next ad, so a failed load is tried again after 10 s.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdmobInterstitial.this.ad.loadAd(new AdRequest.Builder().build());
                        }
                    }, 10000);
                }

                @Override
                public void onAdOpened()
                {
                    Log.i("AdsAdmobInterstitial", "onAdOpened unitId [" + AdmobInterstitial.this.unitId + "]");
                    CommonFunction.onAdsInterstitialStarted();
                }

                @Override
                public void onAdClicked()
                {
                }

                @Override
                public void onAdClosed()
                {
                    Log.i("AdsAdmobInterstitial", "onAdClosed unitId [" + AdmobInterstitial.this.unitId + "]");
                    // The next ad is requested before the game hears of the reward and the close,
                    // so a new load is already under way when those callbacks run.
                    AdmobInterstitial.this.loaded = false;
                    AdmobInterstitial.this.ad.loadAd(new AdRequest.Builder().build());
                    if ( AdmobInterstitial.this.rewardOnClose ) {
                        CommonFunction.onAdsInterstitialReward();
                    }
                    CommonFunction.onAdsInterstitialClosed();

                    // Only onFinish does anything: canShow, cleared in show, comes back 10 s after
                    // each close, so no interstitial can be shown during that time.
                    new CountDownTimer(10000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            canShow = true;
                        }

                    }.start();
                }

                @Override
                public void onAdLeftApplication()
                {
                    Log.i("AdsAdmobInterstitial", "onAdLeftApplication unitId [" + AdmobInterstitial.this.unitId + "]");
                }
            });
            ad.loadAd(new AdRequest.Builder().build());

        }

        public String getUnitId()
        {
            return unitId;
        }

        public boolean isAdLoaded()
        {
            return loaded;
        }

        /**
         * Runs on the UI thread through showInterstitial. The latest rewardOnClose replaces the
         * stored value and governs the ready, reward and failure callbacks from then on. If the
         * SDK has no loaded ad or the 10 s cooldown is still running, a rewarded caller gets
         * onAdsInterstitialFailed and a plain one gets nothing.
         */
        public void show(boolean rewardOnClose)
        {
            if ( ad == null )
            {
                Log.d("AdsAdmobInterstitial", "show Error - InterstitialAd is null.");
            }
            else
            {
                this.rewardOnClose = rewardOnClose;
                if (this.ad.isLoaded() && this.canShow )
                {
                    // Cleared before showing so a second call before the close cannot show again.
                    this.canShow = false;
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
        private InterstitialAd ad;
        private String unitId;
        /**
         * True while a show is allowed; false from a show until 10 s after that ad closes.
         */
        private boolean canShow;
        private boolean rewardOnClose;
        private boolean loaded;
    }

    // =============================================================================================
    // AdmobAdManager implementation
    // =============================================================================================
    private AdmobAdManager()
    {
    }

    /**
     * Synchronized so two threads racing on the first call still end up with one instance.
     */
    public static synchronized AdmobAdManager getInstance()
    {
        if ( instance == null )
        {
            instance = new AdmobAdManager();
        }
        return instance;
    }

    /**
     * Only the first call after construction or onDestroy has any effect. Later calls with a
     * different activity, layout or appId are ignored. MobileAds.initialize is posted to the UI
     * thread, so it may still be pending when this returns.
     */
    public synchronized void init(Activity activity, RelativeLayout layout, final String appId)
    {
        if ( initialized == false )
        {
            this.activity = activity;
            this.layout = layout;
            // Copy-on-write lists let the game thread loop over banners and interstitials while
            // UI-thread runnables add to them, without a ConcurrentModificationException.
            banners = new CopyOnWriteArrayList<>();
            interstitials = new CopyOnWriteArrayList<>();

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileAds.initialize(AdmobAdManager.this.activity, appId);
                }
            });

            initialized = true;
        }
    }

    public void onResume()
    {
        if ( initialized )
        {
            Log.d("AdsAdmob", "onResume");
            // One runnable is posted per banner, each resuming it on the UI thread.
            for ( final AdmobBanner banner : this.banners )
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.resume();
                    }
                });
            }

            if (rewardedVideoAd != null)
            {
                // The field is copied into a final local so the posted runnable keeps this video
                // even if onDestroy clears the field before it runs; onPause and onDestroy do the
                // same.
                final RewardedVideoAd video = rewardedVideoAd;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.resume(activity);
                    }
                });
            }
        }
    }

    public void onPause()
    {
        if ( initialized )
        {
            Log.d("AdsAdmob", "onPause");
            for ( final AdmobBanner banner : this.banners )
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.pause();
                    }
                });
            }
            if (rewardedVideoAd != null)
            {
                final RewardedVideoAd video = rewardedVideoAd;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.pause(activity);
                    }
                });
            }
        }
    }

    /**
     * The lists are emptied at once, while the banner and video destroys run later from the
     * captured references. initialized is cleared, so init can take a recreated activity.
     */
    public void onDestroy()
    {
        if ( initialized )
        {
            for ( final AdmobBanner banner : this.banners )
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.destroy();
                    }
                });
            }

            banners.clear();
            interstitials.clear();

            if ( rewardedVideoAd != null )
            {
                final RewardedVideoAd video = rewardedVideoAd;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.destroy(activity);
                    }
                });
            }
            rewardedVideoAd = null;
            initialized = false;
        }
    }

    /**
     * Unlike the other public methods this does not check initialized and reads activity and
     * layout directly, so init must have run first. The banner joins the list only when the
     * runnable runs, so a showBanner issued right after this from another thread can find no match
     * and do nothing. Duplicate bannerIds are all added, but show and hide reach only the first.
     */
    public void addBanner(final int bannerId, final String unitId, final float posX, final float posY,
                          final float designWidth, final float designHeight,
                          final float designScreenWidth, final float designScreenHeight,
                          final float screenWidth, final float screenHeight, final boolean isMediumRectangle)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobBanner banner = new AdmobBanner(activity, bannerId, unitId,
                                            posX, posY,
                                            designWidth, designHeight,
                                            designScreenWidth, designScreenHeight,
                                            screenWidth, screenHeight,
                                            isMediumRectangle);
                // Starts hidden even though its first ad is already loading.
                banner.setVisible(false);
                layout.addView(banner.getContainer());
                AdmobAdManager.this.banners.add(banner);
            }
        });
    }

    public void showBanner(int bannerId)
    {
        if ( initialized )
        {
            // Only the first banner with a matching id is shown; an unknown id does nothing.
            for ( final AdmobBanner banner : this.banners )
            {
                if ( banner.getBannerId() == bannerId )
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

    public void hideBanner(int bannerId)
    {
        if ( initialized )
        {
            // Mirrors showBanner: only the first match is hidden and unknown ids are ignored.
            for ( final AdmobBanner banner : this.banners )
            {
                if ( banner.getBannerId() == bannerId )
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

    public void addInterstitial(final String unitId, final boolean rewardOnClose)
    {
        // Calls before init are dropped. The interstitial and its first load exist only once the
        // runnable runs, so until then isInterstitialReady is false even for this unitId.
        if ( initialized )
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdmobInterstitial interstitial = new AdmobInterstitial(activity, unitId, rewardOnClose);
                    AdmobAdManager.this.interstitials.add(interstitial);
                }
            });
        }
    }

    public boolean isInterstitialReady(String unitId)
    {
        boolean ret = false;
        if ( initialized )
        {
            // An empty unitId asks whether any interstitial is loaded; otherwise only one with
            // exactly that unit id counts. Both paths read the listener's loaded flag, not the
            // SDK's.
            if ( unitId.isEmpty() )
            {
                for (AdmobInterstitial ads : this.interstitials) {

                    if (ads.isAdLoaded()) {

                        ret = true;
                        break;
                    }
                }
            }
            else
            {
                for (AdmobInterstitial ads : this.interstitials) {
                    if ((ads.getUnitId().contentEquals(unitId)) && (ads.isAdLoaded())) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public void showInterstitial(String unitId, final boolean rewardOnClose)
    {
        if ( initialized )
        {
            // Only the first interstitial with this unit id is tried; with no match nothing is
            // posted and no failure is reported, even when rewardOnClose is set.
            for ( final AdmobInterstitial interstitial : this.interstitials )
            {
                if ( interstitial.getUnitId().contentEquals(unitId) )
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

    public void loadRewardedVideo(final String unitId)
    {
        if ( initialized )
        {
            // Everything runs on the UI thread, so on a first call rewardedVideoAd stays null, and
            // the ready and show checks return false or do nothing, until the runnable has run.
            // Each call fetches the instance again, installs a fresh listener and starts a load
            // for unitId.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdmobAdManager.this.activity);
                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            Log.i("AdsAdmob", "onRewardedVideoAdLoaded " + unitId);
                            // videoLoaded is set here and cleared on close, and is what
                            // isRewardedVideoReady reports.
                            videoLoaded = true;
                            CommonFunction.onAdsVideoReady();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            Log.i("AdsAdmob", "onRewardedVideoStarted " + unitId);
                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            Log.i("AdsAdmob", "onRewardedVideoAdClosed reloading. " + unitId);
                            // videoAllowed is restored and the same unit is requested again before
                            // the game hears of the close.
                            videoAllowed = true;
                            videoLoaded = false;
                            AdmobAdManager.this.rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
                            CommonFunction.onAdsVideoClosed();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            // The reward is reported here, separately from the close callback.
                            CommonFunction.onAdsVideoReward();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            // A failed load is only logged: no retry is scheduled, so videoLoaded
                            // stays false until another loadRewardedVideo call.
                            Log.i("AdsAdmob", "onRewardedVideoAdFailedToLoad errorCode[" + errorCode + "]");
                        }
                    });
                    rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
                    Log.i("AdsAdmob", "Start loading video. " + unitId);
                }
            });
        }
    }

    /**
     * Returns the listener's videoLoaded flag, which turns true on a load event and false on a
     * close.
     */
    public boolean isRewardedVideoReady()
    {
        if ( initialized )
        {
            if ( this.rewardedVideoAd != null )
            {
                return videoLoaded;
            }
        }
        return false;
    }

    /**
     * The checks run on the UI thread: the SDK must report a loaded video and videoAllowed must
     * still be true, otherwise the game gets onAdsVideoFailed. With a null field at call time
     * nothing is posted and no failure is reported.
     */
    public void showRewardedVideo()
    {
        if ( initialized )
        {
            if ( this.rewardedVideoAd != null )
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoAd.isLoaded() && videoAllowed )
                        {
                            // Cleared before showing so a repeated call before the close is
                            // refused; onRewardedVideoAdClosed sets it back.
                            videoAllowed = false;
                            rewardedVideoAd.show();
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

    private static AdmobAdManager instance;
    private boolean initialized = false;
    private Activity activity = null;
    private RelativeLayout layout = null;
    private List<AdmobBanner> banners = null;
    private List<AdmobInterstitial> interstitials = null;
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * False from a show until that video closes, blocking a second show in between.
     */
    private boolean videoAllowed = true;
    private boolean videoLoaded = false;
}
