// Stand-in for the cocos2d-x engine's GL view: a plain view, focusable in touch mode, that draws
// nothing. getInstance() returns the one last put on screen.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance()
    {
        return instance;
    }

    /**
     * Ignores its argument, unlike the engine's view, which uses it to allow multi-finger touches.
     */
    public void setMultipleTouchEnabled(boolean enabled) { }
}
