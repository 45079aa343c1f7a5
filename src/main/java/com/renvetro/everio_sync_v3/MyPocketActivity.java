/*
 * Screen that links out of the app: to a registration web page, to installing an external app, or
 * to launching that app if it is installed. Each button opens a confirm dialog built by
 * createOuterSiteDialog, and only its positive button acts. MyPocketRegistrationActivity also
 * calls the static helpers isMyPocketInstalled, startMyPocketApp and startGooglePlay, so it shares
 * their behavior. startMyPocketApp keeps a preference flag: the first successful launch opens the
 * settings URI, and later launches open the upload URI.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class MyPocketActivity extends CustomActivity {
	
	private static final boolean D = false;
	private static final String TAG = "EVERIO MyPocketActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 何も処理しない
        
	}
	
	@Override
	protected View getBackgroundView() {
		return null;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.mypocket;
	}
	
	public void onClickBack(View view) {
		super.onBackPressed();
	}
	
	public void onClickSetting(View view) {
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
	}
	
	public void onClickToRegist(View view) {
		showDialog(DialogId.TO_REGIST);
	}
	
	/**
	 * Picks the dialog from the install state at click time. If the app is gone by the time the
	 * user confirms, the launch dialog falls back to the install dialog.
	 */
	public void onClickToInstall(View view) {
		if(isMyPocketInstalled(getApplicationContext())){
			showDialog(DialogId.TO_START_MYPOCKET);
		}
		else{
			showDialog(DialogId.TO_INSTALL);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The platform creates managed dialogs once per id and reuses them, so these listeners
		// must not depend on anything that changes between clicks.
		Dialog dialog = null;

		switch (id) {
		case DialogId.TO_REGIST:
			dialog = createOuterSiteDialog(R.string.outersite_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getApplicationContext(), MyPocketRegistrationActivity.class);
							startActivity(intent);
						}
					});
			break;
		case DialogId.TO_INSTALL:
			dialog = createOuterSiteDialog(R.string.market_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startGooglePlay(getApplicationContext());
					}
				});
			break;
		case DialogId.TO_START_MYPOCKET:
			dialog = createOuterSiteDialog(R.string.outerapp_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A failed launch (no activity for the URI) chains to the install dialog
						// instead of doing nothing.
						if (!startMyPocketApp(getApplicationContext())) {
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

	private Dialog createOuterSiteDialog(int mesId, DialogInterface.OnClickListener lister) {
		// The negative button has a null listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(this).setMessage(mesId).setPositiveButton(
				R.string.SS16, lister).setNegativeButton(R.string.deny, null).create();
	}
	
	/**
	 * Detects installation by looking up the package named in R.string.mp_app_package_name.
	 * NameNotFoundException means the package is absent.
	 */
	public static boolean isMyPocketInstalled(Context context) {
		try {
			final String MP_PACKAGE_NAME = context.getString(R.string.mp_app_package_name);
			context.getPackageManager().getApplicationInfo(MP_PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	public static boolean startMyPocketApp(Context context) {
		final String KEY_PREF_MYPOCKET_HAD_STARTED = context.getString(R.string.KEY_PREF_MYPOCKET_HAD_STARTED);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The flag defaults to false, so a fresh install of this app treats the external app as
		// never launched.
		boolean hadStarted = prefs.getBoolean(KEY_PREF_MYPOCKET_HAD_STARTED, false);
		Uri uri;
		if (!hadStarted) {
			uri = Uri.parse(context.getString(R.string.mp_app_setting_path));
		} else {
			uri = Uri.parse(context.getString(R.string.mp_app_upload_path));
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK is required because callers pass the application context, which has no task
			// of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// The flag is written only after startActivity returns without an exception. A failed
			// first launch therefore opens the settings URI again next time. commit writes
			// synchronously.
			if (!hadStarted) {
				prefs.edit().putBoolean(KEY_PREF_MYPOCKET_HAD_STARTED, true).commit();
			}
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void startGooglePlay(Context context) {
		Uri uri = Uri.parse(context.getString(R.string.mp_market_path));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private interface DialogId {
		/**
		 * Chained ids come out as 0, 1 and 2; onCreateDialog needs them distinct.
		 */
		int TO_REGIST = 0;
		int TO_INSTALL = TO_REGIST + 1;
		int TO_START_MYPOCKET = TO_INSTALL + 1;
	}
	
	/**
	 * Both service callbacks are empty; this screen acts only on button clicks.
	 */
	@Override
	protected void actionServiceConnected() {
	}

	@Override
	protected void actionServiceDisconnected() {
	}

}
