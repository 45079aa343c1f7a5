/*
 * Help page that shows the help_score layout with the SS65 title and the SS269 index header text.
 * Its back button follows the system back path, and it does nothing on service connect or
 * disconnect.
 */
package com.renvetro.everio_sync_v3;

import android.os.Bundle;
import android.view.View;

import com.renvetro.everio_sync_v3.platform.widget.HelpIndexHeaderView;

public class HelpScoreActivity extends CustomActivity {

    private static final String TAG = "EVERIO HelpActivity";
    private static final boolean D = false;
    private HelpIndexHeaderView index_view;
	@Override
	public int getContentViewId() {
		return R.layout.help_score;
	}

	@Override
	public View getBackgroundView() {
		return null;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setTitleText(R.string.SS65);
        this.clearTitleImage();
        // findViewById returns null when the layout has no help_index_header view, so the header
        // text is set only when the view exists.
        this.index_view = (HelpIndexHeaderView) this.findViewById(R.id.help_index_header);
        if ( this.index_view != null ) this.index_view.set_index_text(
        		this.getResources().getString(R.string.SS269));
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the on-screen back button through onBackPressed, so both kinds of back behave the
     * same.
     */
    public void onClickBack(View view) {
        this.onBackPressed();
    }

	@Override
	protected void actionServiceConnected() {
	}

	@Override
	protected void actionServiceDisconnected() {
	}

}
