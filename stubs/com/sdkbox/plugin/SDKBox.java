// Stand-in for the SDKBox plug-in host. No SDKBox plug-in is registered here, so it takes no back
// key and no activity result.
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SDKBox
{
    public static void init(Activity activity)
    {
        Log.d("SDKBox", "init");
    }

    public static void onStart() { }

    public static void onResume() { }

    public static void onPause() { }

    public static void onStop() { }

    public static boolean onBackPressed()
    {
        return false;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
