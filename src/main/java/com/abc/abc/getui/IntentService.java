/*
 * Turns each incoming intent into a local broadcast with ACTION and CATEGORY_DEFAULT. Only the
 * EXTRA_MESSAGE string is copied across, and MyReceiver reads it back under the same key.
 */
package com.abc.abc.getui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives each pushed message from the push SDK and sends it on to MyReceiver as a local
 * broadcast.
 */
public class IntentService extends android.app.IntentService {

    public static final String ACTION = "com.abc.abc.getui.BROADCAST";
    public static final String EXTRA_MESSAGE = "message";

    public IntentService()
    {
        super("GeTuiIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null) return;
        Intent broadcast = new Intent(ACTION);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Copies the text under the same key, so a missing extra travels on as null.
        broadcast.putExtra(EXTRA_MESSAGE, intent.getStringExtra(EXTRA_MESSAGE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
