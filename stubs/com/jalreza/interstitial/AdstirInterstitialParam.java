// Stand-in for the Adstir SDK, the host that loads mediation adapters such as Vungle.
package com.jalreza.interstitial;

import java.util.HashMap;
import java.util.Map;

public class AdstirInterstitialParam
{
    private final Map<String, String> parameters;

    public AdstirInterstitialParam(Map<String, String> parameters)
    {
        this.parameters = new HashMap<>(parameters);
    }

    public String getParameter(String name)
    {
        return parameters.get(name);
    }
}
