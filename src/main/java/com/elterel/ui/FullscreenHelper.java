/*
 * Hides the system bars for an Activity, using sticky immersive system-UI flags on KitKat and
 * later and the window flag FLAG_FULLSCREEN on older releases. The wanted state is kept in
 * fullscreen and can be set before attach; attach then applies it to the given Activity, and later
 * setFullscreen calls apply or clear it at once. reapplyOnFocus lets the host restore the
 * immersive flags when its window regains focus.
 */
package com.elterel.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class FullscreenHelper
{
    /**
     * Fixed once by the static initializer from the running SDK level; it decides which mechanism
     * every apply and clear call uses.
     */
    public static final boolean IMMERSIVE_SUPPORTED;
    
    private Activity activity;
    private boolean fullscreen;
    /**
     * False until attach; while false, setFullscreen only records the wanted state because there
     * is no activity to act on yet.
     */
    private boolean attached;
    
    private void applyFullscreen()
    {
        if (IMMERSIVE_SUPPORTED)
        {
            applyImmersiveFlags();
        }
        else
        {
            applyLegacyFullscreen();
        }
    }
    
    private void clearFullscreen()
    {
        if (IMMERSIVE_SUPPORTED)
        {
            // Setting visibility to 0 drops every system-UI flag, including any that the host set
            // itself.
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    private void applyLegacyFullscreen()
    {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyImmersiveFlags()
    {
        activity.getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    
    public boolean isFullscreen()
    {
        return fullscreen;
    }
    
    /**
     * Applies fullscreen only if it was already requested; when the state is non-fullscreen,
     * nothing is cleared here.
     */
    public void attach(Activity componentActivity)
    {
        activity = componentActivity;
        attached = true;
        if (fullscreen)
        {
            applyFullscreen();
        }
    }
    
    public void reapplyOnFocus(boolean hasFocus)
    {
        if (hasFocus && fullscreen && IMMERSIVE_SUPPORTED)
        {
            applyImmersiveFlags();
        }
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setFullscreen(boolean f)
    {
        // A call with the current value does nothing, so flags are not applied again.
        if (fullscreen != f)
        {
            fullscreen = f;
            if (!attached)
            {
                return;
            }
            if (f)
            {
                applyFullscreen();
            }
            else
            {
                clearFullscreen();
            }
        }
    }

    static
    {
        IMMERSIVE_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
