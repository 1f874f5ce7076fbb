// Stand-in for the Adstir SDK, the host that loads mediation adapters such as Vungle.
package com.jalreza.interstitial;

public class AdstirInterstitialSpot
{
    private final int spot;
    private final AdstirInterstitialParam param;

    public AdstirInterstitialSpot(int spot, AdstirInterstitialParam param)
    {
        this.spot = spot;
        this.param = param;
    }

    public int getSpot()
    {
        return spot;
    }

    public AdstirInterstitialParam getParam()
    {
        return param;
    }
}
