/*
 * A dialog preference that shows the wallpapers as a grid of thumbnails and saves the tapped
 * cell's index as an int. It also offers a static lookup from a stored index to the full
 * background for the current orientation. Each row of RES_IDS is one wallpaper: column 0 is the
 * thumbnail, column 1 the portrait image and column 2 the landscape image. The dialog has no
 * buttons, because a tap both saves the choice and closes it.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.R;

public class TagWallpaperPreference extends DialogPreference implements
        AdapterView.OnItemClickListener {
	private static final boolean D = false;
    private static final String TAG = "EVERIO TagWallpaperPreference";

    public static final int DEFAULT = 0;

	private static final int[][] RES_IDS = {
		{R.drawable.back_score01, R.drawable.back_p,         R.drawable.back_l        }, // default
		{R.drawable.back_score02, R.drawable.back_score02_p, R.drawable.back_score02_l,},
		{R.drawable.back_score03, R.drawable.back_score03_p, R.drawable.back_score03_l,},
		{R.drawable.back_score04, R.drawable.back_score04_p, R.drawable.back_score04_l,},
		};

    private int width;
    private int height;

    /**
     * Thumbnail cell size in pixels, applied through AbsListView layout params.
     */
    private static final int WIDTH_PORTRAIT  = 90;
    private static final int HEIGHT_PORTRAIT = 90;

    private static class GridAdapter extends ArrayAdapter<Integer> {
        private int mWidth;
        private int mHeight;

        public GridAdapter(Context context, Integer[] objects, final int width, final int height) {
            super(context, 0, objects);
            mWidth = width;
            mHeight = height;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image;
            // Only a newly created ImageView needs its size and scale type set, because a recycled
            // cell keeps both.
            if (convertView == null) {
                image = new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                image = (ImageView) convertView;
            }
            // Clears the recycled view's previous image before loading the thumbnail for this
            // position.
            image.setImageResource(0);
            image.setImageResource(getItem(position));
            return image;
        }
    }

    public TagWallpaperPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TagWallpaperPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    	// With both buttons removed, tapping a cell in the grid is the only way to choose.
    	setPositiveButtonText(null);
    	setNegativeButtonText(null);
    }

    @Override
    public void onBindDialogView(View view) {
    	Integer[] items = new Integer[RES_IDS.length];
    	for (int i = 0; i < items.length; i++) {
    		items[i] = RES_IDS[i][0];
    	}

    	width = WIDTH_PORTRAIT;
    	height = HEIGHT_PORTRAIT;

    	// The dialog layout's root view must be a GridView, or this cast throws
    	// ClassCastException.
    	GridView grid = (GridView) view;
    	grid.setAdapter(new GridAdapter(getContext(), items, width, height));
    	grid.setOnItemClickListener(this);
    	// Selects the saved index, or 0 when nothing has been saved.
    	grid.setSelection(getPersistedInt(TagWallpaperPreference.DEFAULT));

    	super.onBindDialogView(view);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position equals the RES_IDS row, so tapping the third cell stores 2.
		persistInt(position);
		getDialog().dismiss();
	}

	public static int getBackgroundResourceId(Context context) {
		int type = TagPreferenceManager.getWallpaperType(context);
		// An out-of-range index falls back to row 0; for example, 5 with four rows returns row 0.
		// In landscape, index 1 returns RES_IDS[1][2].
		if (type < 0 || RES_IDS.length <= type) {
			type = TagWallpaperPreference.DEFAULT;
		}
        Configuration config = context.getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
	    	return RES_IDS[type][2];
        } else {
	    	return RES_IDS[type][1];
        }
	}
}
