// Stand-in for the Adstir SDK, the host that loads mediation adapters such as Vungle.
// One adapter's configuration: its class name, its ad type ("vrm" reward video, "instl"
// interstitial) and its spots.
package com.jalreza.interstitial;

import java.util.ArrayList;
import java.util.List;

public class AdstirInterstitialConfig
{
    private final String className;
    private final String type;
    private final List<AdstirInterstitialSpot> spots;

    public AdstirInterstitialConfig(String className, String type, List<AdstirInterstitialSpot> spots)
    {
        this.className = className;
        this.type = type;
        this.spots = new ArrayList<>(spots);
    }

    public String getClassName()
    {
        return className;
    }

    public String getType()
    {
        return type;
    }

    public List<AdstirInterstitialSpot> getSpots()
    {
        return spots;
    }
}
