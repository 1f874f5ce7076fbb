// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
// init keeps the app id and the spots; a load succeeds only for one of those spots with that app id.
package com.jalreza.interstitial;

import android.app.Activity;

public class AdstirVideoAds
{
    private static String appId;
    private static int[] spotIds = {};

    public static synchronized void init(Activity activity, String appId, int[] spotIds)
    {
        AdstirVideoAds.appId = appId;
        AdstirVideoAds.spotIds = spotIds.clone();
    }

    public static synchronized boolean isInitialized(String appId, int spotNo)
    {
        if (AdstirVideoAds.appId == null || !AdstirVideoAds.appId.equals(appId))
        {
            return false;
        }
        for (int spotId : spotIds)
        {
            if (spotId == spotNo)
            {
                return true;
            }
        }
        return false;
    }
}
