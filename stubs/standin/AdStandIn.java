// Not part of any SDK: the loading and the full-screen ad shared by the ad SDK stand-ins in stubs/
// (Google Mobile Ads, Adstir, Vungle). A load answers later on the main looper: at once when the
// request is complete, and a failure only after FAILURE_DELAY_MS, so that it never answers within
// the same looper idle and a retry loop cannot spin. Showing a loaded ad opens a plain full-screen
// Dialog; the ad ends when that dialog closes: dismissed means watched to the end, cancelled (back)
// means left early.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdStandIn
{
    public static final long FAILURE_DELAY_MS = 1000;

    public interface Events
    {
        void onLoaded();
        void onFailed();
        void onStarted();
        void onEnded(boolean watched);
    }

    public static void answerLoad(boolean complete, Runnable loaded, Runnable failed)
    {
        Handler main = new Handler(Looper.getMainLooper());
        if (complete)
        {
            main.post(loaded);
        }
        else
        {
            main.postDelayed(failed, FAILURE_DELAY_MS);
        }
    }

    private final Events events;
    private volatile boolean loaded;

    public AdStandIn(Events events)
    {
        this.events = events;
    }

    public void load(boolean complete)
    {
        answerLoad(complete,
                () -> { loaded = true; events.onLoaded(); },
                () -> { loaded = false; events.onFailed(); });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /** Shows the loaded ad, or answers false when none is loaded (one that is showing is used up). */
    public boolean show(Context context, boolean cancelable)
    {
        if (!loaded)
        {
            return false;
        }
        loaded = false;
        final boolean[] cancelled = { false };
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.setOnDismissListener(d -> events.onEnded(!cancelled[0]));
        dialog.show();
        events.onStarted();
        return true;
    }
}
