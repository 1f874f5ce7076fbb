// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
// A banner is a plain view; it loads when its unit id is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class AdView extends View
{
    private String adUnitId = "";
    private AdSize adSize;
    private AdListener adListener = new AdListener() { };

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        // A missing or empty unit id is answered through onAdFailedToLoad in this stub and the ad
        // size is never checked, unlike the Mobile Ads SDK, which throws IllegalStateException.
        AdStandIn.answerLoad(adUnitId != null && !adUnitId.isEmpty(),
                () -> adListener.onAdLoaded(),
                () -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST));
    }

    public void pause() { }

    public void resume() { }

    public void destroy() { }
}
