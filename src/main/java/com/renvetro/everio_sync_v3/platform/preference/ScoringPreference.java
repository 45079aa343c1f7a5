package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.TagSettingTopActivity;

public class ScoringPreference extends Preference
{
    
    public ScoringPreference(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ScoringPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        // Tapping this row starts TagSettingTopActivity. The intent is built once, from the
        // inflating context.
        Intent intent = new Intent(context, TagSettingTopActivity.class);
        
        setIntent(intent);
    }
}
