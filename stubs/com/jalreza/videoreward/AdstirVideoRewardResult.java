// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.jalreza.videoreward;

public class AdstirVideoRewardResult
{
}
