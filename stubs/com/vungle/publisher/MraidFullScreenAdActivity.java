// Stand-in for the Vungle SDK (no ad server here); see stubs/standin/AdStandIn.java.
// An empty activity of the SDK that the manifest declares.
package com.vungle.publisher;

import android.app.Activity;

public class MraidFullScreenAdActivity extends Activity
{
}
