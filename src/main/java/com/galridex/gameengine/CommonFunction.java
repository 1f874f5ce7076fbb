/*
 * Routes the host activity's lifecycle calls to the ad managers. Resume, pause and destroy go
 * first to AdmobAdManager, then to AdstirAdManager, while the other callbacks only log under the
 * CommonFunction tag. The single instance is created lazily by getInstance and keeps the activity
 * passed to initInstance. Events travel the other way through the static native methods, which the
 * tests show the ad managers calling.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Singleton that takes the activity's lifecycle for the engine helpers and hands resume, pause and
 * destroy on to both ad managers. The static callbacks are implemented by the game's C++ side.
 */
public class CommonFunction {

    private CommonFunction()
    {
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each create an instance;
     * every later call returns the same object.
     */
    public static synchronized CommonFunction getInstance()
    {
        if ( instance == null )
        {
            instance = new CommonFunction();
        }
        return instance;
    }

    public void initInstance(Activity activity)
    {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("CommonFunction", "onCreate");
    }

    public void onStart()
    {
        Log.d("CommonFunction", "onStart");
    }

    public void onResume()
    {
        AdmobAdManager.getInstance().onResume();
        AdstirAdManager.getInstance().onResume();
    }

    public void onPause()
    {
        AdmobAdManager.getInstance().onPause();
        AdstirAdManager.getInstance().onPause();
    }

    public void onStop()
    {
        Log.d("CommonFunction", "onStop");
    }

    public void onDestroy()
    {
        // Destroy reaches both managers in the same order as resume and pause; the tests expect a
        // later init on either manager to take a new activity afterwards.
        AdmobAdManager.getInstance().onDestroy();
        AdstirAdManager.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("CommonFunction", "onActivityResult requestCode [" + requestCode + "] resultCode [" + resultCode + "]");
    }

    public void onSaveInstanceState(Bundle outState)
    {
        Log.d("CommonFunction", "onSaveInstanceState");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Stops at the shorter array, so only paired entries are logged: with two permissions and
        // one result, only index 0 is logged. AppActivityTest reads the last of these lines back.
        for ( int i = 0; i < permissions.length && i < grantResults.length; i++ )
        {
            Log.d("CommonFunction", "onRequestPermissionsResult [" + permissions[i] + "] [" + grantResults[i] + "]");
        }
    }

    // Implemented by the game's C++ side.
    public static native void onCommonCallback(String name, String value);
    /**
     * The ad callbacks take no arguments, so the receiving side tells interstitial from video and
     * each event apart only by which method is called.
     */
    public static native void onAdsInterstitialReady();
    public static native void onAdsInterstitialStarted();
    public static native void onAdsInterstitialReward();
    public static native void onAdsInterstitialClosed();
    public static native void onAdsInterstitialFailed();
    public static native void onAdsVideoReady();
    public static native void onAdsVideoStarted();
    public static native void onAdsVideoReward();
    public static native void onAdsVideoClosed();
    public static native void onAdsVideoFailed();

    /**
     * Set once by getInstance and never cleared, so it lives as long as the class does.
     */
    private static CommonFunction instance;
    private Activity activity = null;
}
