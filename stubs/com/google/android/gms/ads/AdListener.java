// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdOpened() { }

    public void onAdClicked() { }

    public void onAdClosed() { }

    public void onAdLeftApplication() { }
}
