// Stand-in for the cocos2d-x engine's Cocos2dxActivity: no rendering and no native library; it puts
// one Cocos2dxGLSurfaceView on screen so that the game's activity can start.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity
{
    private Cocos2dxGLSurfaceView glSurfaceView;

    /**
     * Ignores its argument, unlike the engine's method, which sets whether the navigation buttons
     * are hidden.
     */
    public void setEnableVirtualButton(boolean enable) { }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        frame.addView(glSurfaceView);
        setContentView(frame);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView()
    {
        return glSurfaceView;
    }
}
