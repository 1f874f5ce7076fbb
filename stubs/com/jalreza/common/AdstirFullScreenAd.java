// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
// What its interstitial and its reward video share: a load succeeds only for a spot that
// AdstirVideoAds.init was given with that app id.
package com.jalreza.common;

import android.app.Activity;

import com.jalreza.interstitial.AdstirVideoAds;

import standin.AdStandIn;

public abstract class AdstirFullScreenAd implements AdStandIn.Events
{
    private final Activity activity;
    private final String appId;
    protected final int spotNo;
    private final AdStandIn ad = new AdStandIn(this);

    protected AdstirFullScreenAd(Activity activity, String appId, int spotNo)
    {
        this.activity = activity;
        this.appId = appId;
        this.spotNo = spotNo;
    }

    public void load()
    {
        ad.load(AdstirVideoAds.isInitialized(appId, spotNo));
    }

    public boolean canShow()
    {
        return ad.isLoaded();
    }

    /** Shows the loaded ad, or answers false when none can be shown. */
    protected boolean showAd()
    {
        return ad.show(activity, true);
    }
}
