// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdStandIn;

public class InterstitialAd
{
    private final Context context;
    private String adUnitId = "";
    private AdListener adListener = new AdListener() { };
    private final AdStandIn ad = new AdStandIn(new AdStandIn.Events()
    {
        @Override public void onLoaded() { adListener.onAdLoaded(); }
        @Override public void onFailed() { adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST); }
        @Override public void onStarted() { adListener.onAdOpened(); }
        @Override public void onEnded(boolean watched) { adListener.onAdClosed(); }
    });

    public InterstitialAd(Context context)
    {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        // An empty unit id fails through onAdFailedToLoad here, where the Mobile Ads SDK throws
        // IllegalStateException.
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
}
