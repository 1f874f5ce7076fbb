/*
 * Robolectric tests of what AppActivity does as seen from outside: links opened from the openurl
 * extra, the runtime permission request and where its result goes, back-key handling around the GL
 * view, and pushed messages reaching the screen. launch builds and fully sets up a fresh activity
 * on each call. openedUrls drains the shadow's queue of started activities, so each check sees
 * only the intents started since the previous drain.
 */
package com.galridex.candymaker2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.abc.getui.IntentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so anything the activity starts
     * at launch is already queued when this returns.
     */
    private static ActivityController<AppActivity> launch(String openurl) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (openurl != null) intent.putExtra("openurl", openurl);
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    /** The URLs of the browsable views that the activity started since the last call. */
    private static List<Uri> openedUrls(AppActivity activity) {
        List<Uri> urls = new ArrayList<>();
        // getNextStartedActivity removes the intent it returns, so the loop empties the queue and
        // the next call sees only newer starts.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Other started intents are dropped, so only browsable ACTION_VIEW intents count as
            // opened URLs.
            if (Intent.ACTION_VIEW.equals(started.getAction()) && started.hasCategory(Intent.CATEGORY_BROWSABLE)) {
                urls.add(started.getData());
            }
        }
        return urls;
    }

    @Test
    public void openurlAtLaunchAndInNewIntentOpensTheBrowser() {
        ActivityController<AppActivity> controller = launch("https://example.org/a");
        assertEquals(Arrays.asList(Uri.parse("https://example.org/a")), openedUrls(controller.get()));

        // newIntent delivers to the activity already running, which exercises the onNewIntent path
        // rather than onCreate.
        controller.newIntent(new Intent().putExtra("openurl", "https://example.org/b"));
        assertEquals(Arrays.asList(Uri.parse("https://example.org/b")), openedUrls(controller.get()));

        // An intent without openurl must open nothing, and neither may a fresh launch with no
        // extra.
        controller.newIntent(new Intent().putExtra("other", "x"));
        assertEquals(Collections.emptyList(), openedUrls(controller.get()));
        assertEquals(Collections.emptyList(), openedUrls(launch(null).get()));
    }

    @Test
    public void permissionsNotGrantedAreRequestedAndTheResultReachesCommonFunction() {
        String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        AppActivity activity = launch(null).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        // Grants the first permission and denies the second (-1 is
        // PackageManager.PERMISSION_DENIED). The last CommonFunction log line must then name the
        // second permission, which shows the result was passed on pair by pair.
        activity.onRequestPermissionsResult(request.requestCode, permissions, new int[] { 0, -1 });
        assertEquals("onRequestPermissionsResult [" + permissions[1] + "] [-1]",
                ShadowLog.getLogsForTag("CommonFunction").get(ShadowLog.getLogsForTag("CommonFunction").size() - 1).msg);

        // Once both permissions are granted, a new launch must request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        assertNull(shadowOf(launch(null).get()).getLastRequestedPermission());
    }

    @Test
    public void backFocusesTheUnfocusedGlViewThenFinishes() {
        AppActivity activity = launch(null).get();
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        View textBox = new View(activity);
        // Made focusable in touch mode so that requestFocus can move focus off the GL view, which
        // is the state the first back press must undo.
        textBox.setFocusableInTouchMode(true);
        ((ViewGroup) glView.getParent()).addView(textBox);
        textBox.requestFocus();
        assertFalse(glView.hasFocus());

        // The first press only moves focus back to the GL view; the activity stays open until the
        // second press.
        activity.onBackPressed();
        assertTrue(glView.hasFocus());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushedMessagesAreShownOnTheActivity() {
        launch(null);
        for (String message : new String[] { "first", "second" }) {
            // Each message goes through a newly built IntentService whose handleIntent runs
            // synchronously on this thread.
            Robolectric.buildIntentService(IntentService.class, new Intent().putExtra(IntentService.EXTRA_MESSAGE, message))
                    .create().handleIntent();
            // The local broadcast is delivered through the main looper, so the looper must be
            // idled before the dialog exists.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the latest dialog each round, so the second message proves that a new alert
            // was shown rather than the first one reused.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }
}
