/*
 * Converts dp to pixels for layout code; at density 3, for example, 50 dp gives 50 * 3 + 0.5 =
 * 150.5, which the cast truncates to 150.
 */
package com.galridex.gameengine;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to pixels by the display's density, rounded to the nearest pixel.
     */
    public static int dipToPx(Context context, int dip)
    {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
