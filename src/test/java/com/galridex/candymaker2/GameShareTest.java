/*
 * Robolectric tests of GameShare, the singleton that shares the game through other apps. They
 * cover the chooser sheet with text, link, subject and an optional image, and direct shares to one
 * installed app or to its store page. Each test resets the singleton, clears the recorded native
 * callbacks and starts a fresh AppActivity whose launch intents are drained. Only the share's own
 * intents and callbacks are then left to check.
 */
package com.galridex.candymaker2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galridex.gameengine.ShadowCommonFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameShareTest {

    private AppActivity activity;
    private ShadowActivity shadow;
    private GameShare share;

    @Before
    public void startActivityWithANewGameShare() {
        // Reflection clears the static instance so that state set by init or setInfo in an earlier
        // test cannot leak into this one.
        ReflectionHelpers.setStaticField(GameShare.class, "instance", null);
        share = GameShare.getInstance();
        ShadowCommonFunction.events.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The loop body is empty because getNextStartedActivity itself removes each intent it
        // returns.
        while (shadow.getNextStartedActivity() != null) { }
    }

    @Test
    public void showSheetSendsTextLinkSubjectAndImageThroughTheProvider() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.png");
        // Writes a real file under the app's files dir so that the image path handed to setInfo
        // names an existing file.
        try (FileOutputStream out = new FileOutputStream(image)) { out.write(new byte[] { 1, 2, 3 }); }
        share.init(activity);
        share.setInfo("Subject", "Text", "https://example.org/game", image.getPath());
        share.showSheet();

        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // Text and link are joined with a single space into EXTRA_TEXT.
        assertEquals("Text https://example.org/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image travels as a content URI under the manifest's FileProvider authority, not as a
        // file path.
        assertEquals("com.galridex.candymaker2.GameShare", stream.getAuthority());
        // One sheet share yields exactly one onCommonCallback, with name GameShare and value 1.
        assertEquals(Collections.singletonList("GameShare/1"), ShadowCommonFunction.events);

        // An empty image path falls back to a plain-text send that carries no stream.
        share.setInfo("Subject", "Text", "https://example.org/game", "");
        share.showSheet();
        send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToAnInstalledAppOrItsStorePage() throws Exception {
        // Before init, neither share method starts anything.
        share.showSheet();
        share.showTwitter();
        assertNull(shadow.getNextStartedActivity());

        share.init(activity);
        share.setInfo("Subject", "Text", "https://example.org/game", "");

        // With no matching app installed, the store page of that app's package opens instead.
        share.showTwitter();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.twitter.android"), store.getData());

        // Registering an ACTION_SEND text/plain activity in that package makes the share go
        // straight to it.
        ComponentName composer = installSendActivity("com.twitter.android", "com.twitter.android.Composer");
        share.showTwitter();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(composer, sent.getComponent());
        assertEquals("Text https://example.org/game", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The store fallback reported value 0 and the direct send reported value 1, in that order.
        assertEquals(Arrays.asList("GameShare/0", "GameShare/1"), ShadowCommonFunction.events);

        installSendActivity("com.google.android.gm", "com.google.android.gm.Compose");
        share.showMail("player@example.org");
        assertArrayEquals(new String[] { "player@example.org" },
                shadow.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail share adds no callback, so the count stays at 2.
        assertEquals(2, ShadowCommonFunction.events.size());
    }

    /**
     * Adds an activity to the shadow package manager with an ACTION_SEND filter for text/plain,
     * which is all the share needs to resolve it.
     */
    private ComponentName installSendActivity(String packageName, String className) throws Exception {
        ComponentName component = new ComponentName(packageName, className);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
