// Stand-in for the outside helper com.android.Utils that the game's activity starts first; it
// only logs the start.
package com.android;

import android.app.Activity;
import android.util.Log;

public class Utils
{
    public static void Start(Activity activity)
    {
        Log.d("Utils", "Start " + activity.getClass().getSimpleName());
    }
}
