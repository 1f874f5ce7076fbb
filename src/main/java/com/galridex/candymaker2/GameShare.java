/*
 * Builds Android share intents for the game. The engine stores a subject, text, link and optional
 * image path with setInfo, then calls showSheet for the system chooser or a show method aimed at
 * specific app packages. One process-wide instance holds the activity and the current content, and
 * every public method except init does nothing until init has run. An image is copied out of the
 * APK assets into internal storage and passed on as a FileProvider content URI with read
 * permission. Results go to the engine through CommonFunction.onCommonCallback as "GameShare" with
 * "1" or "0".
 */
package com.galridex.candymaker2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.galridex.gameengine.CommonFunction;
import com.galridex.gameengine.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GameShare
{
    private static GameShare instance = null;
    private boolean initialized = false;
    private Activity activity;
    private String subject;
    private String text;
    private String link;
    private String imagePath;
    /**
     * While this is non-empty, launchShareApps sends no callbacks. It stays set until the next
     * setInfo or init.
     */
    private String mailRecipient;

    private GameShare() { }

    /**
     * Only the lazy creation is synchronized; the fields are not.
     */
    public static synchronized GameShare getInstance()
    {
        if (instance == null)
        {
            instance = new GameShare();
        }
        return instance;
    }

    /**
     * Resets every content field to an empty string, so calling it again clears earlier share
     * info.
     */
    public void init(Activity activity)
    {
        this.activity = activity;
        subject = "";
        text = "";
        link = "";
        imagePath = "";
        mailRecipient = "";
        initialized = true;
    }

    public void setInfo(String subject_, String text_, String link_, String imagePath_)
    {
        if (!initialized) { Log.d("GameShare", "setInfo return [NotInited]"); return; }

        subject = subject_;
        text  =text_ ;
        link  =link_ ;
        imagePath  =imagePath_ ;
        // Clearing the recipient makes a later social share report its callback again after
        // showMail.
        mailRecipient = "";
    }

    public void showSheet()
    {
        if (!initialized) { Log.d("GameShare", "showSheet return [NotInited]"); return; }

        String type = "text/plain";
        File file = null;
        // A null or whitespace-only path means text only. For example, "  " keeps the type
        // "text/plain" and leaves file null.
        if(imagePath!=null && !imagePath.trim().equals("") && !imagePath.isEmpty())
        {
            type = "image/*";
            // The asset copy is tried first. If no asset has that name, the path is used as a
            // file-system path instead.
            file = copyAssetToFiles(imagePath);
            if (file == null)
                file = new File(imagePath);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        // The grant flag lets the receiving app read the content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The text and the link are joined with one space. An empty link leaves a trailing space,
        // as in "Play now ".
        sendIntent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
        if (file != null)
        {
            Log.d("GameShare", "shareImage " + file.toString());
            Uri uri = FileProvider.getUriForFile(activity, "com.galridex.candymaker2.GameShare", file);
            if (uri != null)
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        activity.startActivity(Intent.createChooser(sendIntent, subject));
        // "1" is reported as soon as the chooser opens, before the user picks a target.
        CommonFunction.onCommonCallback("GameShare", "1");
    }

    public void showFacebook()
    {
        if (!initialized) { Log.d("GameShare", "showFacebook return [NotInited]"); return; }

        String[] packages = new String[]{"com.facebook.katana"};
        launchShareApps(packages);
    }

    public void showLine()
    {
        if (!initialized) { Log.d("GameShare", "showLine return [NotInited]"); return; }

        String[] packages = new String[]{"jp.naver.line.android"};
        launchShareApps(packages);
    }

    public void showMail(String recipient)
    {
        if (!initialized) { Log.d("GameShare", "showMail return [NotInited]"); return; }

        mailRecipient = recipient;
        String[] packages = new String[]{"android.gm"};
        launchShareApps(packages);
    }

    public void showTwitter()
    {
        if (!initialized) { Log.d("GameShare", "showTwitter return [NotInited]"); return; }

        // Any of these packages can match, and the first match in query order wins. The app-store
        // fallback uses only the first entry.
        String[] packages = new String[]{"com.twitter.android","com.twidroid","com.handmark.tweetcaster","com.thedeck.android"};
        launchShareApps(packages);
    }

    public void showInstagram()
    {
        if (!initialized) { Log.d("GameShare", "showInstagram return [NotInited]"); return; }

        String[] packages = new String[]{"com.instagram.android"};
        launchShareApps(packages);
    }

    public void showWeibo()
    {
        if (!initialized) { Log.d("GameShare", "showWeibo return [NotInited]"); return; }

        String[] packages = new String[]{"com.sina.weibo"};
        launchShareApps(packages);
    }

    /**
     * Chooses the MIME type and file the same way showSheet does, then looks for a send activity
     * in one of the packages. With no match, it reports "0" and opens the store details page for
     * packages[0]. With a match, it reports "1", fills in the extras and starts that activity
     * directly, with no chooser. Any exception is printed and swallowed.
     */
    private void launchShareApps(String[] packages)
    {
        try
        {
            String type = "text/plain";
            File file = null;
            if(imagePath!=null && !imagePath.trim().equals("") && !imagePath.isEmpty())
            {
                type = "image/*";
                file = copyAssetToFiles(imagePath);
                if (file == null)
                    file = new File(imagePath);
            }
            final Intent shareIntent = findShareIntent(packages, type);
            if (shareIntent == null)
            {
                if (mailRecipient.equals("")) CommonFunction.onCommonCallback("GameShare", "0");
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse("market://details?id=" + packages[0]));
                activity.startActivity(launchIntent);
            }
            else
            {
                if (mailRecipient.equals("")) CommonFunction.onCommonCallback("GameShare", "1");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
                if (file != null)
                {
                    Log.d("GameShare", "shareImage " + file.toString());
                    Uri uri = FileProvider.getUriForFile(activity, "com.galridex.candymaker2.GameShare", file);
                    if (uri != null)
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // EXTRA_EMAIL is always added. Outside showMail it is a one-element array holding
                // an empty string.
                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailRecipient });

                activity.startActivity(shareIntent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the asset to the same relative name under getFilesDir, creating parent folders and
     * overwriting on every call. For example, "img/a.png" becomes filesDir/img/a.png. A path
     * starting with "/" also lands under filesDir, but the asset open fails and the method returns
     * null. Any IOException, including a missing asset, returns null. The data is copied in 1 KB
     * chunks until read returns -1.
     */
    private File copyAssetToFiles(String dstName)
    {
        File outFile = new File(activity.getFilesDir(), dstName);
        outFile.getParentFile().mkdirs();
        try (InputStream is = activity.getAssets().open(dstName);
             FileOutputStream fos = new FileOutputStream(outFile))
        {
            byte[] buffer = new byte[1024];
            int len;
            while( (len = is.read(buffer))>0 )
            {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return outFile;
    }


    /**
     * Queries every activity that accepts ACTION_SEND for the type and walks them in the order
     * returned. The first one whose package name contains any of the given strings becomes the
     * explicit target. Because this is a substring test, an entry matches any package name that
     * includes it. Returns null when nothing matches.
     */
    private Intent findShareIntent(String[] packages, String type)
    {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, 0);
        boolean found = false;
        for (final ResolveInfo app : list)
        {
            for(int i=0; i<packages.length; i++)
            {
                if ((app.activityInfo.packageName).contains(packages[i]))
                {
                    sendIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    found = true;
                    break;
                }
            }
            // The break only leaves the inner loop; this check returns from the outer one.
            if(found)
            {
                return sendIntent;
            }
        }
        return null;
    }
}
