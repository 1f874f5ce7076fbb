// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.jalreza.interstitial;

public interface AdstirInterstitialListener
{
    void onLoad(int spotNo);
    void onFailed(int spotNo);
    void onStart(int spotNo);
    void onStartFailed(int spotNo);
    void onFinished(int spotNo);
    void onClose(int spotNo);
}
