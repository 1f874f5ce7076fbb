// Stand-in for the Vungle SDK (no ad server here); see stubs/standin/AdStandIn.java.
// Init succeeds for a non-empty app id. A placement given at init becomes playable after loadAd;
// a played ad that is dismissed was watched, one cancelled with back (where AdConfig lets it) was not.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdStandIn;

public class VunglePub
{
    private static final VunglePub instance = new VunglePub();

    private Context context;
    private final Map<String, AdStandIn> placements = new HashMap<>();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();

    public static VunglePub getInstance()
    {
        return instance;
    }

    public synchronized void init(Context context, String appId, String[] placementIds, final VungleInitListener listener)
    {
        this.context = context;
        final boolean valid = appId != null && !appId.isEmpty();
        if (valid)
        {
            for (final String placementId : placementIds)
            {
                placements.put(placementId, new AdStandIn(new AdStandIn.Events()
                {
                    @Override public void onLoaded() { availabilityUpdate(placementId, true); }
                    @Override public void onFailed() { availabilityUpdate(placementId, false); }
                    @Override public void onStarted() { for (VungleAdEventListener l : listeners()) l.onAdStart(placementId); }

                    @Override
                    public void onEnded(boolean watched)
                    {
                        // Nothing can be clicked in this stub, so wasCallToActionClicked is always
                        // false, unlike Vungle, which reports an actual click.
                        for (VungleAdEventListener l : listeners()) l.onAdEnd(placementId, watched, false);
                    }
                }));
            }
        }
        AdStandIn.answerLoad(valid, listener::onSuccess,
                () -> listener.onFailure(new IllegalArgumentException("no app id")));
    }

    public synchronized void loadAd(String placementId)
    {
        AdStandIn ad = placements.get(placementId);
        if (ad != null)
        {
            ad.load(true);
        }
    }

    public synchronized boolean isAdPlayable(String placementId)
    {
        AdStandIn ad = placements.get(placementId);
        return ad != null && ad.isLoaded();
    }

    public void playAd(String placementId, AdConfig adConfig)
    {
        AdStandIn ad;
        synchronized (this)
        {
            ad = placements.get(placementId);
        }
        if (ad == null || !ad.show(context, adConfig.isBackButtonImmediatelyEnabled()))
        {
            for (VungleAdEventListener l : listeners()) l.onUnableToPlayAd(placementId, "not playable");
        }
    }

    public synchronized void clearAndSetEventListeners(VungleAdEventListener... eventListeners)
    {
        listeners.clear();
        for (VungleAdEventListener l : eventListeners) listeners.add(l);
    }

    public synchronized void clearEventListeners()
    {
        listeners.clear();
    }

    /**
     * Both do nothing here, unlike the Vungle SDK, which pauses and resumes its ad playback along
     * with the activity.
     */
    public void onPause() { }

    public void onResume() { }

    private synchronized List<VungleAdEventListener> listeners()
    {
        return new ArrayList<>(listeners);
    }

    private void availabilityUpdate(String placementId, boolean available)
    {
        for (VungleAdEventListener l : listeners()) l.onAdAvailabilityUpdate(placementId, available);
    }
}
