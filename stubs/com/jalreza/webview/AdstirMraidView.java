// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
// A banner is a plain view of its size.
package com.jalreza.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AdstirMraidView extends View
{
    public enum AdSize
    {
        Size320x50(320, 50), Size300x100(300, 100), Size300x250(300, 250);

        private final int width;
        private final int height;

        AdSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        /** In dp. */
        public int getWidth(Context context)
        {
            return width;
        }

        /** In dp. */
        public int getHeight(Context context)
        {
            return height;
        }
    }

    public AdstirMraidView(Activity activity, String appId, int spotNo, AdSize adSize, long interval)
    {
        super(activity);
    }
}
