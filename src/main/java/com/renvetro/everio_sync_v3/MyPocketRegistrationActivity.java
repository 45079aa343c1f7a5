/*
 * Shows a web page inside a WebView, with a progress bar visible while each page loads, and offers
 * buttons to go back, open settings, or start or install another app. onCreate wires the WebView
 * callbacks, then either restores the WebView state saved by onSaveInstanceState or loads the
 * start URL. The install button checks whether the app is installed and shows one of two dialogs,
 * which onCreateDialog builds through a shared helper.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class MyPocketRegistrationActivity extends CustomActivity {
	
	private static final boolean D = false;
	private static final String TAG = "EVERIO MyPocketRegistrationActivity";
	
	private WebView mWbMpSite;
	private ProgressBar mPbWaiting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mWbMpSite = (WebView) findViewById(R.id.web_content);
        mPbWaiting = (ProgressBar) findViewById(R.id.progressbar);
        
        // イベントのコールバック設定
		mWbMpSite.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar appears when a page starts loading and is hidden again on finish or on
				// error, so a failed load does not leave it showing.
				mPbWaiting.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mPbWaiting.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				mPbWaiting.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load every link itself rather than handing it
				// to another app.
				return false;
			}
		});
		
		// JavaScript許可
		mWbMpSite.getSettings().setJavaScriptEnabled(true);
		
		mWbMpSite.getSettings().setBuiltInZoomControls(true);
		
        // After the activity is recreated, the saved page history is restored, so the start URL is
        // loaded only on first creation.
        if (savedInstanceState != null) {
			mWbMpSite.restoreState(savedInstanceState);
        }
        else{
			// 初回表示URL指定
			mWbMpSite.loadUrl(getString(R.string.mp_regist_site_url));
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the WebView's back/forward list in the bundle that onCreate restores.
		mWbMpSite.saveState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks the WebView history, and only finishes the screen when no earlier page
		// remains.
		if (mWbMpSite.canGoBack()) {
			//戻れるなら、戻る
			mWbMpSite.goBack();
		} else {
			//戻れないなら、終了
			super.onBackPressed();
		}	
	}
	
	@Override
	protected View getBackgroundView() {
		return null;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.mypocket_registration;
	}
	
	public void onClickBack(View view) {
		// The on-screen back button follows the same history-first behaviour.
		onBackPressed();
	}
	
	public void onClickSetting(View view) {
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
	}

	public void onClickToInstall(View view) {
		// If the app is installed, the dialog offers to start it; otherwise it offers the store
		// page.
		if(MyPocketActivity.isMyPocketInstalled(getApplicationContext())){
			showDialog(DialogId.TO_START_MYPOCKET);
		}
		else{
			showDialog(DialogId.TO_INSTALL);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DialogId.TO_INSTALL:
			dialog = createOuterSiteDialog(R.string.market_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyPocketActivity.startGooglePlay(getApplicationContext());
					}
				});
			break;
		case DialogId.TO_START_MYPOCKET:
			dialog = createOuterSiteDialog(R.string.outerapp_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If starting the app fails, the install dialog is shown instead.
						if (!MyPocketActivity.startMyPocketApp(getApplicationContext())) {
							showDialog(DialogId.TO_INSTALL);
						}
					}
				});
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Both dialogs use this layout: the positive button runs the given listener, and the negative
	 * button has a null listener, so it only closes the dialog.
	 */
	private Dialog createOuterSiteDialog(int mesId, DialogInterface.OnClickListener lister) {
		return new AlertDialog.Builder(this).setMessage(mesId).setPositiveButton(
				R.string.SS16, lister).setNegativeButton(R.string.deny, null).create();
	}
	
	/**
	 * showDialog passes these ids, and onCreateDialog matches them; any other id gives a null
	 * dialog.
	 */
	private interface DialogId {
		int TO_INSTALL = 1;
		int TO_START_MYPOCKET = 2;
	}
	
	/**
	 * This screen takes no action when the service connects or disconnects.
	 */
	@Override
	protected void actionServiceConnected() {
	}

	@Override
	protected void actionServiceDisconnected() {
	}
}
