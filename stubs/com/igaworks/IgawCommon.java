// Stand-in for the IGAWorks analytics SDK: session tracking only logs each session's start and end.
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Each activity's resume logs a session start and its pause a session end; other lifecycle events
 * are ignored.
 */
public class IgawCommon
{
    public static void autoSessionTracking(Application application)
    {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityResumed(Activity activity)
            {
                Log.d("IgawCommon", "session start " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                Log.d("IgawCommon", "session end " + activity.getClass().getSimpleName());
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
