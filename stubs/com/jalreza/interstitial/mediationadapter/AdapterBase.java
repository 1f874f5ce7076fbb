// Stand-in for the Adstir SDK, the host that loads mediation adapters such as Vungle.
// The SDK's base of adapters: the host hands in the activity, the adapter's spot, the ad type and
// its listener in one call, and each event of the adapter goes on to that listener.
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.videoreward.AdstirVideoRewardListener;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AdapterBase
{
    protected Activity activity;
    private int spot;
    private String type;
    private AdstirVideoRewardListener listener;

    public void setup(Activity activity, int spot, String type, AdstirVideoRewardListener listener)
    {
        this.activity = activity;
        this.spot = spot;
        this.type = type;
        this.listener = listener;
    }

    public String getType()
    {
        return type;
    }

    /** The configs of the adapter of that name whose type it allows. */
    protected static ArrayList<AdstirInterstitialConfig> getAvailableConfigs(
            ArrayList<AdstirInterstitialConfig> configs, String name, String[] allowedTypes)
    {
        ArrayList<AdstirInterstitialConfig> available = new ArrayList<>();
        for (AdstirInterstitialConfig config : configs)
        {
            if (name.equals(config.getClassName()) && Arrays.asList(allowedTypes).contains(config.getType()))
            {
                available.add(config);
            }
        }
        return available;
    }

    public abstract void fetch(int spot);

    public abstract boolean show(int spot);

    public abstract void pause();

    public abstract void resume(Activity activity);

    public abstract void destroy();

    protected abstract String[] getAllowedTypes();

    protected abstract String getRewardedVideoCallbackUrl();

    protected abstract String getSdkKey();

    protected void onLoad(int spot) { listener.onLoad(spot); }

    protected void onFailed(int spot) { listener.onFailed(spot); }

    protected void onStart() { listener.onStart(spot); }

    protected void onStartFailed(int spot) { listener.onStartFailed(spot); }

    protected void onFinished(AdstirVideoRewardResult result) { listener.onFinished(spot); }

    protected void onReward() { listener.onReward(spot); }

    protected void onRewardCanceled() { listener.onRewardCanceled(spot); }

    protected void onClose() { listener.onClose(spot); }

    protected void onClicked()
    {
        Log.d("onClicked spot " + spot);
    }

    /** Fills the reward callback URL for this spot and logs it; there is no reward server here. */
    protected Thread getRewardCallbackThread()
    {
        final String url = String.format(getRewardedVideoCallbackUrl(), spot, 0, "", "", getSdkKey(), "", "", "");
        return new Thread(() -> Log.d("reward callback " + url));
    }
}
