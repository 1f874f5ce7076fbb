// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
// A video watched to the end reports its reward before it is closed; one left early only closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import standin.AdStandIn;

public class RewardedVideoAd
{
    private final Context context;
    private RewardedVideoAdListener listener;
    private final AdStandIn ad = new AdStandIn(new AdStandIn.Events()
    {
        @Override public void onLoaded() { listener.onRewardedVideoAdLoaded(); }
        @Override public void onFailed() { listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST); }

        @Override
        public void onStarted()
        {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }

        @Override
        public void onEnded(boolean watched)
        {
            if (watched)
            {
                listener.onRewarded(new RewardItem());
            }
            listener.onRewardedVideoAdClosed();
        }
    });

    public RewardedVideoAd(Context context)
    {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request)
    {
        ad.load(adUnitId != null && !adUnitId.isEmpty());
    }

    public boolean isLoaded()
    {
        return ad.isLoaded();
    }

    public void show()
    {
        ad.show(context, true);
    }

    /**
     * Pausing and resuming only log here, unlike the Mobile Ads SDK, which pauses and resumes the
     * ad's processing.
     */
    public void pause(Context context)
    {
        Log.d("RewardedVideoAd", "pause");
    }

    public void resume(Context context)
    {
        Log.d("RewardedVideoAd", "resume");
    }

    public void destroy(Context context) { }
}
