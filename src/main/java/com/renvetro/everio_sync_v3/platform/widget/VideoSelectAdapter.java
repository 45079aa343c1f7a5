/*
 * Lists time-range strings, each with a check box, and keeps the check states in a Boolean list
 * beside the adapter's items, matched by position. Callers add a string and call add_content once
 * per row so the two lists stay the same length, and clear() empties both. getView binds each
 * row's check box to its entry, and every change recounts the checked rows into the footer's
 * transfer button and counter.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

import java.util.ArrayList;

/**
 * Adapter of the video select list: one time-range text and one check box per row.
 */
public class VideoSelectAdapter extends ArrayAdapter<String> {

	/* check state of each row */
	private ArrayList<Boolean> ck_list_bool = new ArrayList<Boolean>();

	/**
	 * resource is the row layout; ArrayAdapter writes each string into the TextView with this id.
	 */
	public VideoSelectAdapter(Context context, int resource) {
		super(context, resource, R.id.video_select_item_text);
	}

	/**
	 * Clear the rows and their check states.
	 */
	@Override
	public void clear() {
		// The check list is emptied before super.clear(), which refreshes the list.
		ck_list_bool.clear();
		super.clear();
	}

	/**
	 * Add the check state (unchecked) of one row.
	 */
	public void add_content() {
		// Adds neither a string nor a refresh; the caller adds the item and calls update().
		ck_list_bool.add(false);
	}

	public void update() {
		notifyDataSetChanged();
	}

	public void set_uncheck_all() {
		for (int counter = 0; counter < ck_list_bool.size(); counter++) {
			ck_list_bool.set(counter, false);
		}
		notifyDataSetChanged();
	}

	public void set_check_all() {
		for (int counter = 0; counter < ck_list_bool.size(); counter++) {
			ck_list_bool.set(counter, true);
		}
		notifyDataSetChanged();
	}

	public boolean is_all_select() {
		// Also true for an empty list, since it holds no false.
		return !ck_list_bool.contains(false);
	}

	public int checked_num() {
		int ret = 0;
		for (Boolean checked : ck_list_bool) {
			if (checked) {
				ret++;
			}
		}
		return ret;
	}

	public ArrayList<Boolean> get_chk_list_bool_array() {
		// Returns the adapter's own list, so a caller's changes to it change the check states.
		return ck_list_bool;
	}

	public void set_chk_list_bool_array(ArrayList<Boolean> in) {
		// Keeps the given list itself; later toggles and add_content write into it.
		ck_list_bool = in;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// the text is set by ArrayAdapter
		View view = super.getView(position, convertView, parent);

		CheckBox ck = (CheckBox) view.findViewById(R.id.video_select_item_check);
		if (null != ck) {
			// A focusable check box would take row clicks away from the list, so it is made
			// non-focusable.
			ck.setFocusable(false);
			ck.setFocusableInTouchMode(false);
			// The listener is replaced before setChecked below, so a recycled view never writes
			// into its old row. setChecked then fires it when the state changes, which stores the
			// same value and refreshes the footer.
			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (position < ck_list_bool.size()) {
						ck_list_bool.set(position, isChecked);
					}
					// The footer views are found from the list's root view, not from this row.
					updateFooter(parent.getRootView());
				}
			});
			if (position < ck_list_bool.size()) {
				ck.setChecked(ck_list_bool.get(position));
			}
		}
		return view;
	}

	/**
	 * Toggle the check box of the row view.
	 */
	public void set_checkbox(int pos, View view) {
		CheckBox ck = (null != view) ? (CheckBox) view.findViewById(R.id.video_select_item_check) : null;
		if ((null != ck) && (pos < ck_list_bool.size())) {
			// Flips the stored state; the getView listener then stores it and updates the footer.
			ck.setChecked(!ck_list_bool.get(pos));
		}
	}

	/**
	 * Update the transfer button and the checked count in the footer.
	 */
	private void updateFooter(View root) {
		if (null == root) {
			return;
		}
		int num = checked_num();
		IndexTransFooterView transfooter = (IndexTransFooterView) root.findViewById(R.id.media_index_view_footer);
		if (null != transfooter) {
			// The transfer button is on only when at least one row is checked.
			transfooter.setTransButton(num > 0, getContext().getResources().getConfiguration().orientation);
		}
		TextView trans_num_un = (TextView) root.findViewById(R.id.index_trans_footer_trans_num_text_numerator);
		if (null != trans_num_un) {
			// Example: 3 checked rows show "  3", with two leading spaces.
			trans_num_un.setText("  " + Integer.toString(num));
		}
	}
}
