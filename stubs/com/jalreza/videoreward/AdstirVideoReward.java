// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
// Watched: onFinished, onReward, then onClose. Left early: onRewardCanceled, then onClose.
package com.jalreza.videoreward;

import android.app.Activity;
import android.util.Log;

import com.jalreza.common.AdstirFullScreenAd;

public class AdstirVideoReward extends AdstirFullScreenAd
{
    private AdstirVideoRewardListener listener;

    public AdstirVideoReward(Activity activity, String appId, int spotNo)
    {
        super(activity, appId, spotNo);
    }

    public void setAdstirVideoRewardListener(AdstirVideoRewardListener listener)
    {
        this.listener = listener;
    }

    public void showRewardVideo()
    {
        if (!showAd())
        {
            listener.onStartFailed(spotNo);
        }
    }

    @Override public void onLoaded() { listener.onLoad(spotNo); }
    @Override public void onFailed() { listener.onFailed(spotNo); }
    @Override public void onStarted() { listener.onStart(spotNo); }

    @Override
    public void onEnded(boolean watched)
    {
        if (watched)
        {
            listener.onFinished(spotNo);
            listener.onReward(spotNo);
        }
        else
        {
            listener.onRewardCanceled(spotNo);
        }
        listener.onClose(spotNo);
    }

    public void resume()
    {
        Log.d("AdstirVideoReward", "resume spotNo [" + spotNo + "]");
    }

    public void pause()
    {
        Log.d("AdstirVideoReward", "pause spotNo [" + spotNo + "]");
    }

    public void destroy()
    {
        Log.d("AdstirVideoReward", "destroy spotNo [" + spotNo + "]");
    }
}
