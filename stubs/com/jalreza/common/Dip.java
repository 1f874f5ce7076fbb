// Stand-in for the Adstir SDK (no ad server here); see stubs/standin/AdStandIn.java.
package com.jalreza.common;

import android.content.Context;

public class Dip
{
    public static int dipToPx(Context context, int dip)
    {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
