/*
 * Hosts the Cocos2d-x game as its main activity and passes each lifecycle event, back press,
 * activity result and permission result on to SDKBox and the CommonFunction singleton. The
 * one-time SDK setup in onCreate runs only when this activity is the root of its task. The
 * permission check and push registration run on every creation. Extras with an "openurl" key, at
 * launch or in a later intent, are opened in a browsable viewer. Destroying the activity ends the
 * whole process.
 */
package com.galridex.candymaker2;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.abc.abc.getui.IntentService;
import com.abc.abc.getui.MyReceiver;
import com.abc.abc.getui.PushService;
import com.android.Utils;
import com.galridex.gameengine.CommonFunction;
import com.igaworks.IgawCommon;
import com.igexin.sdk.PushManager;
import com.sdkbox.plugin.SDKBox;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Registers a MyReceiver on the local broadcast bus for the push action below. It then starts
     * the push SDK with PushService as its service and IntentService as the class that receives
     * its messages. Every call adds one more receiver registration.
     */
    public void initGeTui()
    {
        MyReceiver receiver = new MyReceiver(AppActivity.this);
        //注册广播（必须的）
        IntentFilter intentFilter = new IntentFilter(); intentFilter.addAction("com.abc.abc.getui.BROADCAST");
        //添加分类，如果与上面alert中的分类不匹配广播不会接收（必须的）
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // Both push calls take the application context, not the activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);
    }

    /**
     * Runs only on API 23 and up. At the first permission that is not granted, it requests the
     * whole array at once with request code 1 and stops checking. The answer comes back through
     * onRequestPermissionsResult, which hands it to CommonFunction.
     */
    public void checkPermision()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (int i = 0; i < permissions.length; i++)
            {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, permissions, 1);
                    break;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached by super before it can load the
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Utils.Start(this);
        // This flag is set before super.onCreate, so it is already in place while the superclass
        // creates the activity.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // When the activity is launched on top of an existing task, the engine setup, URL handling
        // and session tracking are skipped. The permission check and push setup further down still
        // run.
        if (isTaskRoot())
        {
            Cocos2dxGLSurfaceView glSurfaceView = getGLSurfaceView();
            glSurfaceView.setMultipleTouchEnabled(false);

            // SDKBox
            SDKBox.init(this);

            // CommonFunction
            CommonFunction.getInstance().initInstance(this);
            CommonFunction.getInstance().onCreate(savedInstanceState);

            // openurl
            Bundle args = getIntent().getExtras();
            // The extras are only logged here; openUrl does its own null check.
            if (args != null)
            {
                for (String key : args.keySet())
                {
                    Object value = args.get(key);
                    Log.d("AppActivity","DBUG onCreate key[" + key + "] value[" + value + "]");
                }
            }
            openUrl(args);

            IgawCommon.autoSessionTracking(getApplication());
        }

        checkPermision();
        initGeTui();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An intent delivered to the running instance can also carry "openurl".
        openUrl(intent.getExtras());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        SDKBox.onStart();
        CommonFunction.getInstance().onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SDKBox.onResume();
        CommonFunction.getInstance().onResume();

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Every resume removes all notifications this app has posted.
        manager.cancelAll();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SDKBox.onPause();
        CommonFunction.getInstance().onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        SDKBox.onStop();
        CommonFunction.getInstance().onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CommonFunction.getInstance().onDestroy();
        // The process is killed after CommonFunction's cleanup. Static state such as the GameShare
        // instance and the Vungle placement map never survives into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed()
    {
        // SDKBox gets the first chance to handle back and returns true if it used the event.
        // Otherwise, a back press while the GL view lacks focus only gives focus back to the view,
        // and the activity stays open.
        if (SDKBox.onBackPressed())
        {
            return;
        }

        if (!Cocos2dxGLSurfaceView.getInstance().hasFocus())
        {
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When SDKBox handles the result, neither the superclass nor CommonFunction sees it.
        if (SDKBox.onActivityResult(requestCode, resultCode, data))
        {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        CommonFunction.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        CommonFunction.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonFunction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void openUrl(Bundle args)
    {
        if (args == null) return;
        // Bundle.getString falls back to the given default only when the key exists but its value
        // is null or not a String.
        if (args.containsKey("openurl"))
        {
            String url = args.getString("openurl","http://social.example/game-page/");
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri =Uri.parse(url);
            intent.setData(uri);
            // The flag keeps the opened viewer out of the recent-tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
    }
}
