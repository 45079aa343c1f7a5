/*
 * A list setting for choosing one of three mark types: Good, Check and Free. Each entry shows the
 * mark's display text from resources and stores the enum constant's name. The summary is always
 * the label of the current choice. Every change is accepted, and the row is refreshed.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.platform.data.TagTypes;

public class MarkingPreference extends ListPreference
{
    @SuppressWarnings("unused")
    private static final String TAG = "EVERIO MarkingPreference";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    public MarkingPreference(Context context)
    {
        this(context, null);
    }

    public MarkingPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        //リソースから表示文字列を取得する
        TagTypes.MarkType[] markTypes = {TagTypes.MarkType.Good, TagTypes.MarkType.Check, TagTypes.MarkType.Free};
         
        CharSequence [] entries = new CharSequence[markTypes.length];
        CharSequence [] entryValues = new CharSequence[markTypes.length];
        
        for ( int i = 0; i < markTypes.length; i++ ) 
        {
            entries[i] = getContext().getText(markTypes[i].getStrResId());
            // Stored values are the enum names, so a stored value maps back to a mark type by
            // name.
            entryValues[i] = markTypes[i].name();
        }
        
        setEntries(entries);
        setEntryValues(entryValues);
    }
    
    @Override
    public CharSequence getSummary()
    {
        // ListPreference returns null here when the stored value matches none of the entry values,
        // which leaves the summary blank.
        CharSequence markName = getEntry();
        
        return markName;
    }

    @Override
    protected boolean callChangeListener(Object newValue)
    {
        // The listener's result is ignored; the change is always accepted, and notifyChanged
        // redraws the summary with the new label.
        super.callChangeListener(newValue);
        
        notifyChanged();
        
        return true;
    }
}
