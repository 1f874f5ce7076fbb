// Stand-in for the Vungle SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.vungle.publisher;

public interface VungleAdEventListener
{
    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdStart(String placementId);
    void onUnableToPlayAd(String placementId, String error);
    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);
}
