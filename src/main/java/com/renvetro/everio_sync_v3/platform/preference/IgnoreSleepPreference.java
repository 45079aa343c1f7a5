/*
 * A checkbox setting that controls whether the current activity keeps the screen on. Clicking the
 * box stores the new state and then immediately applies it to the hosting window. The static
 * helpers let any activity read the stored setting and apply it itself, for example when it
 * starts.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;

import com.renvetro.everio_sync_v3.R;

public class IgnoreSleepPreference extends CheckBoxPreference
{
    @SuppressWarnings("unused")
    private static final String TAG = "EVERIO IgnoreSleepPreference";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    public IgnoreSleepPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public IgnoreSleepPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IgnoreSleepPreference(Context context)
    {
        super(context);
    }

    @Override
    protected void onClick()
    {
        // super.onClick toggles and stores the checked state first, so setKeepScreen reads the new
        // value rather than the old one.
        super.onClick();
        
        setKeepScreen(getContext());
    }
    
    public static boolean getPrefsValue(Context context) 
    {
        String key = context.getString(R.string.KEY_PREF_IGNORE_SLEEP);
        
        // An unset key reads as true, so the screen is kept on until the user turns this off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    public static void setKeepScreen(Context context) 
    {
        // Only an Activity has a window to change; any other context is ignored without error.
        if (context instanceof Activity)
        {
            Window window = ((Activity) context).getWindow();
            
            if (getPrefsValue(context))
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
