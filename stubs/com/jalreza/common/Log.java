// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.jalreza.common;

public class Log
{
    private static final String TAG = "AdStir";

    public static void d(String message)
    {
        android.util.Log.d(TAG, message);
    }

    public static void e(String message)
    {
        android.util.Log.e(TAG, message);
    }

    public static void e(Throwable throwable)
    {
        android.util.Log.e(TAG, throwable.toString(), throwable);
    }
}
