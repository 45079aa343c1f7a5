/*
 * An editable text setting for a URL, stored as a single string under this preference's key. When
 * the dialog opens, the text field is filled from the value stored under KEY_PREF_URL. When the
 * positive button is pressed, the field's text is persisted. The text view found in
 * onBindDialogView is kept in a field so that onClick can read it later.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

public class InputUrlPreference extends DialogPreference
{
    private final Context context;
    /**
     * Set only once the dialog has been bound; it stays null before that, and onClick then saves
     * nothing.
     */
    private TextView urlText;
    
    public InputUrlPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InputUrlPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        this.context = context;
        this.urlText = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        CharSequence inputText = null;
        // BUTTON1 is the positive button; any other button, or a dialog whose field was never
        // found, leaves the stored value unchanged.
        if ( (which == DialogInterface.BUTTON1) && (this.urlText != null) )
        {
            inputText = this.urlText.getText();
        }
        
        if (inputText != null)
        {
            // An empty field is still persisted, as an empty string.
            persistString(inputText.toString());
        }
    }

    @Override
    protected void onBindView(View view)
    {
        String summaryStr = null;
        String keyUrl = context.getString(R.string.KEY_PREF_URL);
        
        SharedPreferences sp = this.getSharedPreferences();
        summaryStr = sp.getString(keyUrl, null);
        
        super.onBindView(view);
    }

    @Override
    public void onBindDialogView(View view)
    {
        this.urlText = (TextView)view.findViewById(R.id.input_url_text);
        
        SharedPreferences sp = this.getSharedPreferences();
        String key = context.getString(R.string.KEY_PREF_URL);
        // With no stored URL, the field keeps the text it has in the layout.
        String inputText = sp.getString(key, null); 
        if (inputText != null)
        {
            if (this.urlText != null)
            {
                this.urlText.setText(inputText);
            }
        }
        
        super.onBindDialogView(view);
    }
}
