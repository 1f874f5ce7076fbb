/*
 * Connects the Vungle publisher SDK to the mediation layer. The static init maps spot numbers to
 * placement IDs from the configs and starts the shared VunglePub once. fetch loads a spot's
 * placement and polls until it can play. show plays it through one listener that turns SDK events
 * into base-class callbacks on the UI thread. The placement map, app ID and init status are static
 * and shared by all instances. spot_no belongs to each instance and is set by fetch, so getSdkKey
 * and the failure callback refer to the last fetched spot.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Vungle extends AdapterBase {

    protected static final String NAME = "Vungle";

    /**
     * Maps spot number to the referenceId parameter. It is filled only inside init, under a lock
     * on the map itself.
     */
    public static HashMap<Integer,String> placementIds = new HashMap<Integer,String>();
    private static String vungleAppId;
    private static String[] allowedTypes = { "vrm", "instl" };
    private final static String REWARDED_VIDEO_CALLBACK_URL="https://vr.ad-stir.com/video/reward/callback/vungle_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    private static final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * 0 means not started or a failed init, 1 is set once init has been requested, and
     * setInitAlready sets 2.
     */
    private static int initStatus = 0;
    private int spot_no ;

    public static int getInitStatus(){
        return initStatus;
    }

    public static void setInitExec(){
        initStatus = 1;
    }

    public static void setInitAlready(){
        initStatus = 2;
    }

    public static void init(Activity activity,ArrayList<AdstirInterstitialConfig> configs) {
        // Returns early, changing nothing, when getAvailableConfigs finds no config for this name
        // and its allowed types.
        ArrayList<AdstirInterstitialConfig> adstirInterstitialConfigs = getAvailableConfigs(configs, NAME, allowedTypes);
        if ( adstirInterstitialConfigs.size()==0){
            Log.d("Skipping initialization of Vungle");
            return ;
        }
        try {
            synchronized (placementIds) {
                for (AdstirInterstitialConfig config : configs) {
                    if(!config.getClassName().equals(NAME)){
                        continue;
                    }
                    List<AdstirInterstitialSpot> spots = config.getSpots();
                    for(AdstirInterstitialSpot s : spots) {
                        int spot = s.getSpot();
                        AdstirInterstitialParam p = s.getParam();
                        // The first vungleAppId seen wins. For example, with spots A and B on app
                        // X and spot C on app Y, the ID becomes X, A and B are added, and C is
                        // skipped.
                        if (vungleAppId == null || vungleAppId.equals(p.getParameter("vungleAppId"))) {
                            vungleAppId = p.getParameter("vungleAppId");
                            placementIds.put(spot, p.getParameter("referenceId"));
                        }
                    }
                }
            }

            // The map is filled before this check, so spots added on a repeat call are stored even
            // though the SDK is not started again with them.
            if (Vungle.getInitStatus() == 1 || Vungle.getInitStatus() == 2) {
                Log.d("Skipping initialization of Vungle");
                Log.d("initialization status is " + Vungle.getInitStatus());
                return;
            }
            String[] placements = {};
            try {
                // HashMap values come out in no set order and can repeat if two spots share a
                // placement.
                placements = new ArrayList<String>(placementIds.values()).toArray(new String[0]);
            } catch (Exception e) {
                Log.d("placements are incorrect");
                return;
            }
            // Init reports back asynchronously. onFailure resets the status to 0 so a later init
            // call tries again; onSuccess leaves the status alone.
            vunglePub.init(activity, vungleAppId, placements, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    Log.d("onSuccess");
                }
                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("onFailure");
                    initStatus = 0;
                }
            });
        } catch (Exception throwable) {
            Log.e(throwable);
            return;
        }
        Log.d("Initialization of "+NAME+" is successful");
        // The status becomes 1 as soon as init is requested, before the SDK reports success.
        setInitExec();
    }

    private final VungleAdEventListener  vungleListener = new VungleAdEventListener  () {
        @Override
        public void onAdEnd(final String placementId, final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
            //インセンティブ
            if(wasCallToActionClicked) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClicked();
                    }
                });
            }
            // The cancel callback fires only when the ad was neither fully viewed nor clicked.
            // Otherwise the reward callback thread starts and onReward is posted. A skipped ad
            // that was clicked therefore posts onClicked, then the reward. onFinished and onClose
            // are always posted last, after these.
            if (!wasCallToActionClicked && !wasSuccessfulView) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRewardCanceled();
                    }
                });
            } else {
                getRewardCallbackThread().start();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReward();
                    }
                });
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFinished(new AdstirVideoRewardResult());
                    onClose();
                }
            });
        }

        @Override
        public void onAdStart(final String placementId) {
            // This callback runs on whatever thread the SDK uses, not on the UI thread.
            onStart();
        }

        @Override
        public void onUnableToPlayAd(final String placementId, final String error) {
            Log.d(error);
            // Reports the spot from the last fetch, not one derived from placementId.
            onStartFailed(spot_no);
        }

        @Override
        public void onAdAvailabilityUpdate(final String placementId, final boolean isAdAvailable) {
        }
    };

    @Override
    public void fetch(final int spot_no) {
        // Fails the fetch unless all three SDK activities are declared in the app manifest.
        if (!AndroidManifest.hasActivities(activity.getApplicationContext(),
                                           "com.vungle.publisher.VideoFullScreenAdActivity",
                                           "com.vungle.publisher.MraidFullScreenAdActivity",
                                           "com.vungle.publisher.FlexViewAdActivity")) {
            Log.e("There has no definition of the Vungle's activities in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no);
            return;
        }
        this.spot_no = spot_no;
        final String placement = this.placementIds.get(spot_no);
        if(placement == null) {
            onFailed(spot_no);
            return;
        }
        vunglePub.loadAd(placement);
        // Checks up to ten times, sleeping one second after each miss, so a placement that never
        // becomes playable fails after about ten seconds. An interrupt is printed and the polling
        // carries on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for ( int i=0; i<10; i++ ) {
                    if (vunglePub.isAdPlayable(placement)) {
                        Vungle.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoad(spot_no);
                            }
                        });
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Vungle.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(spot_no);
                    }
                });
            }
        }).start();
    }

     @Override
    public boolean show(int spot_no){
        final String placementId = this.placementIds.get(spot_no);
        if (placementId == null) {
            onStartFailed(spot_no);
            return false;
        }
        final AdConfig adConfig = new AdConfig();

        // For the "vrm" type, the back button is not enabled right away; all other types get it
        // immediately.
        if(this.getType().equals("vrm")) {
            adConfig.setBackButtonImmediatelyEnabled(false);
        }else {
            adConfig.setBackButtonImmediatelyEnabled(true);
        }

        // Replaces every listener on the shared SDK, so events go to the adapter that called show
        // most recently.
        vunglePub.clearAndSetEventListeners(vungleListener);
        vunglePub.playAd(placementId, adConfig);
        // Returns true once playback is requested; a failure to play arrives later through
        // onUnableToPlayAd.
        return true;
    }

    @Override
    public void pause() {
        vunglePub.onPause();
    }

    @Override
    public void resume(final Activity activity) {
        vunglePub.onResume();
    }

    @Override
    public void destroy() {
        // Clears all listeners on the shared SDK object, including any set by another instance.
        vunglePub.clearEventListeners();
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    @Override
    protected String getSdkKey() {
        // Returns the placement ID of the last fetched spot, or null if no placement is mapped to
        // it.
        return placementIds.get(this.spot_no);
    }

}
