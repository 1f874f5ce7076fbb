// Stand-in for the Vungle SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.vungle.publisher;

public class AdConfig
{
    private boolean backButtonImmediatelyEnabled;

    /** Whether back may close the ad. */
    public void setBackButtonImmediatelyEnabled(boolean enabled)
    {
        backButtonImmediatelyEnabled = enabled;
    }

    public boolean isBackButtonImmediatelyEnabled()
    {
        return backButtonImmediatelyEnabled;
    }
}
