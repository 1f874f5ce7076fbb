// Stand-in for the Google Mobile Ads SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.google.android.gms.ads.reward;

public class RewardItem
{
}
