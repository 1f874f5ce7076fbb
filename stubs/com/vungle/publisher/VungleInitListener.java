// Stand-in for the Vungle SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.vungle.publisher;

public interface VungleInitListener
{
    void onSuccess();
    void onFailure(Throwable throwable);
}
