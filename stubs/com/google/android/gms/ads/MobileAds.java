// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds
{
    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();

    public static void initialize(Context context, String appId)
    {
        // This stub only logs the call, unlike the Mobile Ads SDK, which starts its own
        // initialization.
        Log.d("MobileAds", "initialize " + appId);
    }

    /** One rewarded video ad per context. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        RewardedVideoAd ad = rewardedVideoAds.get(context);
        if (ad == null)
        {
            ad = new RewardedVideoAd(context);
            rewardedVideoAds.put(context, ad);
        }
        return ad;
    }
}
