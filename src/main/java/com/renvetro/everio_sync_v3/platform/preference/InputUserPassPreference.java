/*
 * A dialog setting for HTTP credentials, stored as one string of the form user:pass. When the
 * dialog opens, the stored string is split back into the user and password fields, and a checkbox
 * is wired to switch the password field between masked and visible input. When the positive button
 * is pressed, both fields are read and joined. The text views found during binding are kept in
 * fields so that onClick and the checkbox listener can reach them after the dialog is shown.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

public class InputUserPassPreference extends DialogPreference
{
    private final Context context;
    private TextView userText;
    private TextView passText;
    
    public InputUserPassPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InputUserPassPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        this.context = context;
        this.userText = null;
        this.passText = null;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        CharSequence userText = null;
        CharSequence passText = null;
        
        // Only the positive button saves; cancelling leaves the stored credentials unchanged.
        if (which != DialogInterface.BUTTON1)
        {
            return;
        }

        if (this.userText != null)
        {
            userText = this.userText.getText();
        }
        
        if (this.passText != null)
        {
            passText = this.passText.getText();
        }
        
        // Both views must have been found; empty text still counts, so an empty user with password
        // x is stored as ":x".
        if (userText != null && passText != null)
        {
            persistString(userText + ":" + passText);
        }
    }

    @Override
    protected void onBindView(View view)
    {
        String summaryStr = null;
        String key = context.getString(R.string.KEY_PREF_HTTP_AUTH);
        SharedPreferences sp = this.getSharedPreferences();
        summaryStr = sp.getString(key, null);
        
        super.onBindView(view);
    }

    @Override
    public void onBindDialogView(View view)
    {
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.input_user_pass_checkbox);
        this.userText = (TextView)view.findViewById(R.id.input_user_pass_text_user);
        this.passText = (TextView)view.findViewById(R.id.input_user_pass_text_pass);
        
        SharedPreferences sp = this.getSharedPreferences();
        String key = context.getString(R.string.KEY_PREF_HTTP_AUTH);
        String inputText = sp.getString(key, null); 
        if (inputText != null)
        {
            // Split only at the first separator so empty fields and colons in the password survive
            String[] tmp = inputText.split(":", 2);
            if (tmp != null)
            {
                // The user name ends at the first colon. For example, "admin:a:b" gives user
                // "admin" and password "a:b", and "admin" with no colon gives an empty password.
                String user = tmp[0];
                String pass = "";
                if (tmp.length >= 2)
                {
                    pass = tmp[1];
                }
                
                if (this.userText != null)
                {
                    this.userText.setText(user);
                }
                
                if (this.passText != null)
                {
                    this.passText.setText(pass);
                }
            }
        }
        
        if (checkBox != null)
        {
            if (this.passText != null)
            {
                // The password field travels on the checkbox as its tag, so the listener can find
                // the field without holding a reference to this preference.
                checkBox.setTag(this.passText);
            }
            
            checkBox.setOnClickListener(new CheckBoxClickListenerImpl());
        }
        
        super.onBindDialogView(view);
    }

    /**
     * Switches the tagged password field's input type to match the checkbox state. If the clicked
     * view is not a CheckBox, or its tag is not a TextView, it does nothing.
     */
    private class CheckBoxClickListenerImpl implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            CheckBox checkBox = (view instanceof CheckBox) ? (CheckBox)view : null;
            boolean isChecked = false;
            TextView textView = null;
            
            if (checkBox != null)
            {
                isChecked = checkBox.isChecked();
                
                Object tag = checkBox.getTag();
                if (tag instanceof TextView)
                {
                    textView = (TextView)tag;
                }
            }
            
            if (textView != null)
            {
                // Checked shows the password as plain text, and unchecked masks it again. Both
                // states keep the text input class.
                textView.setInputType(isChecked == true
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }
    
}
