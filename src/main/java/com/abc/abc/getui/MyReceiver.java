/*
 * Builds a new alert for every broadcast it receives, so each pushed message gets its own dialog
 * with a single OK button that just dismisses it.
 */
package com.abc.abc.getui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows each pushed message to the player in an alert on the activity.
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Held for the receiver's whole life, because a dialog needs an activity window and the
     * Context passed to onReceive need not be one.
     */
    private final Activity activity;

    public MyReceiver(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        new AlertDialog.Builder(activity)
                .setMessage(intent.getStringExtra(IntentService.EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
