// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.jalreza.interstitial;

import android.app.Activity;

import com.jalreza.common.AdstirFullScreenAd;

public class AdstirInterstitial extends AdstirFullScreenAd
{
    private AdstirInterstitialListener listener;

    public AdstirInterstitial(Activity activity, String appId, int spotNo)
    {
        super(activity, appId, spotNo);
    }

    public void setAdstirInterstitialListener(AdstirInterstitialListener listener)
    {
        this.listener = listener;
    }

    public void show()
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
        }
        listener.onClose(spotNo);
    }
}
