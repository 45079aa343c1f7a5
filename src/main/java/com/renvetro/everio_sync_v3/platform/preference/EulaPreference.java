/*
 * A dialog preference that accepts button clicks from its dialog and does nothing with them, so
 * closing the dialog stores no value; both constructors pass straight through to DialogPreference.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class EulaPreference extends DialogPreference 
{
    
    public EulaPreference(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }
    
    public EulaPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        
        
    }
    
}
