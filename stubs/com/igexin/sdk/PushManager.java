// Stand-in for the GeTui push SDK. There is no push server here, so nothing is pushed by itself:
// a pushed message reaches the app when the registered intent service is started with it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager
{
    private static PushManager instance;
    private Class<? extends Service> pushIntentService;

    public static synchronized PushManager getInstance()
    {
        if (instance == null)
        {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> pushService)
    {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends Service> intentService)
    {
        pushIntentService = intentService;
    }
}
