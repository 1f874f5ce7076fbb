// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AndroidManifest
{
    /** True only when the app's manifest declares every named activity. */
    public static boolean hasActivities(Context context, String... names)
    {
        Set<String> declared = new HashSet<>();
        try
        {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null)
            {
                for (ActivityInfo activity : activities)
                {
                    declared.add(activity.name);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return declared.containsAll(Arrays.asList(names));
    }
}
