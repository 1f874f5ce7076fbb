// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.google.android.gms.ads;

public class AdRequest
{
    private AdRequest() { }

    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
