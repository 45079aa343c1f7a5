/*
 * A list preference for one tennis rule whose choices come from an enum array passed to setData,
 * not from XML. Each overload builds the visible labels from the constants' string resources and
 * stores the constant names as the values. It also keeps a parallel array of summaries, which
 * getSummary indexes by the position of the current value. Until setData is called, getSummary
 * returns null.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.platform.data.TagTypes.AdvantageType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.NumOfGames;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.NumOfSets;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.TiebreakType;

public class TagTennisRulePreference extends ListPreference {
	private static final boolean D = false;
    private static final String TAG = "EVERIO TagTennisRulePreference";

    /*
     * Members
     */
    private CharSequence[] mSummaries;

    public TagTennisRulePreference(Context context) {
        this(context, null);
    }

    public TagTennisRulePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values are the enum names, the same strings TagPreferenceManager parses with valueOf, and
     * each set-count summary is simply its label. A null array leaves the earlier entries and
     * summaries in place.
     */
    public void setData(NumOfSets[] numOfSets) {
    	if (numOfSets != null) {
	        CharSequence[] entries = new CharSequence[numOfSets.length];
	        CharSequence[] entryValues = new CharSequence[numOfSets.length];
	        mSummaries = new CharSequence[numOfSets.length];
	        for (int i = 0; i < numOfSets.length; i++) {
	        	entries[i] = getContext().getText(numOfSets[i].getStrResId());
	        	entryValues[i] = numOfSets[i].name();
	        	mSummaries[i] = entries[i];
	        }
	        setEntries(entries);
	        setEntryValues(entryValues);
    	}
    }
    public void setData(NumOfGames[] numOfGames) {
    	if (numOfGames != null) {
	        CharSequence[] entries = new CharSequence[numOfGames.length];
	        CharSequence[] entryValues = new CharSequence[numOfGames.length];
	        mSummaries = new CharSequence[numOfGames.length];
	        for (int i = 0; i < numOfGames.length; i++) {
	        	entries[i] = getContext().getText(numOfGames[i].getStrResId());
	        	entryValues[i] = numOfGames[i].name();
	        	// Unlike the set-count overload, each summary comes from the constant's own
	        	// summary resource instead of repeating the label.
	        	mSummaries[i] = getContext().getText(numOfGames[i].getSummaryResId());
	        }
	        setEntries(entries);
	        setEntryValues(entryValues);
    	}
    }
    public void setData(AdvantageType[] advantageType) {
    	if (advantageType != null) {
	        CharSequence[] entries = new CharSequence[advantageType.length];
	        CharSequence[] entryValues = new CharSequence[advantageType.length];
	        mSummaries = new CharSequence[advantageType.length];
	        for (int i = 0; i < advantageType.length; i++) {
	        	entries[i] = getContext().getText(advantageType[i].getStrResId());
	        	entryValues[i] = advantageType[i].name();
	        	// Like the games overload, each constant supplies separate label and summary
	        	// resources.
	        	mSummaries[i] = getContext().getText(advantageType[i].getSummaryResId());
	        }
	        setEntries(entries);
	        setEntryValues(entryValues);
    	}
    }
    public void setData(TiebreakType[] tiebreakType) {
    	if (tiebreakType != null) {
	        CharSequence[] entries = new CharSequence[tiebreakType.length];
	        CharSequence[] entryValues = new CharSequence[tiebreakType.length];
	        mSummaries = new CharSequence[tiebreakType.length];
	        for (int i = 0; i < tiebreakType.length; i++) {
	        	entries[i] = getContext().getText(tiebreakType[i].getStrResId());
	        	entryValues[i] = tiebreakType[i].name();
	        	// Like the set-count overload, each summary is the label itself.
	        	mSummaries[i] = entries[i];
	        }
	        setEntries(entries);
	        setEntryValues(entryValues);
    	}
    }

    @Override
    public CharSequence getSummary() {
        if (mSummaries == null) {
            return null;
        }
        // findIndexOfValue returns -1 when the value is null or not among the entry values, which
        // gives a null summary; the upper bound keeps the lookup inside mSummaries.
        int selectedIndex = findIndexOfValue(getValue());
        if ((selectedIndex > -1) && (selectedIndex < mSummaries.length)) {
            CharSequence entrySummary = mSummaries[selectedIndex];
            return entrySummary;
        }else {
            return null;
        }
    }

    @Override
	protected boolean callChangeListener(Object newValue) {
		// The listener's answer is discarded and true is returned, so every choice is accepted;
		// notifyChanged asks the list to rebind this row.
		super.callChangeListener(newValue);

		notifyChanged();

		return true;
	}
}
