/*
 * Shows a thumbnail of a downloaded item and lets the user open or share it. The title and button
 * visibility come from intent extras in onCreate. The item's URI comes from the service only when
 * actionServiceConnected runs, so uri is null until then. Leaving by back or OK calls
 * serviceSetDownloadFinished before finishing, while the file-not-found dialog calls
 * serviceClearDownloadFinished instead.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.platform.media.MediaThumbnail;

public class PreviewActivity extends CustomActivity {
	private static final boolean D = false;
	private static final String TAG = "EVERIO PreviewActivity";
	
	public static final String BASE = PreviewActivity.class.getName();	
	/**
	 * Extra keys are prefixed with the class name so they do not collide with other extras. For
	 * example, KEY_DATE is the fully qualified class name followed by key_date.
	 */
	public final static String KEY_DATE_TIME = BASE + "key_date_time";
	public final static String KEY_DATE = BASE + "key_date";
	public final static String KEY_URI = BASE + "key_uri";
	public final static String KEY_MULTI_NUM = BASE + "key_multi_num";
	
	
	/**
	 * Holds the KEY_DATE extra; when present it is shown as the title, otherwise SS12 is used.
	 */
	private String dateTime;
	private Uri uri;
	/**
	 * Count from KEY_MULTI_NUM, defaulting to 0 when absent. A value above 1 hides the view and
	 * share buttons.
	 */
	private int multi_num;
	
	private MediaThumbnail thumbnail;
	private Button btn_view;
	private Button btn_share;
	private ImageView imageView;
	private ContentResolver contentResolver;
	
	private interface DialogId {
		/**
		 * The only dialog id handled by onCreateDialog.
		 */
		int FILE_NOT_FOUND = 0;
	}
	
	// 生成/破棄処理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearTitleImage();
			
		imageView = (ImageView)findViewById(R.id.preview_image);

		Intent intent = getIntent();
		dateTime = intent.getStringExtra(KEY_DATE);
		multi_num = intent.getIntExtra(KEY_MULTI_NUM, 0);
		
		btn_view = (Button) findViewById(R.id.preview_btn_view);
		btn_share = (Button) findViewById(R.id.preview_btn_share);
		
		if((btn_view != null) && (btn_share != null)){
			// Example: multi_num 3 hides both buttons, while 0 or 1 shows them. INVISIBLE keeps
			// their layout space.
			if(multi_num > 1){
				btn_view.setVisibility(View.INVISIBLE);
				btn_share.setVisibility(View.INVISIBLE);
			}
			else{
				btn_view.setVisibility(View.VISIBLE);
				btn_share.setVisibility(View.VISIBLE);
			}
		}
	

		if(dateTime != null)
		{
			setTitleText(dateTime);
		}
		else
		{
			setTitleText(R.string.SS12);
		}
		
		thumbnail = new MediaThumbnail(getApplicationContext());
		contentResolver = getContentResolver();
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

	/**
	 * Back does the same as OK, so both report the download as finished before closing.
	 */
	@Override
	public void onBackPressed() {
		serviceSetDownloadFinished();
		finish();
	}

	@Override
	public View getBackgroundView() {
		return  null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.preview;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DialogId.FILE_NOT_FOUND:
			dialog = getDialogFileNotFound();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	public void onClickOk(View view) {
		serviceSetDownloadFinished();
		finish();
	}
	
	public void onClickView(View view) {
		// If no activity handles this intent, the file-not-found dialog is shown.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showDialog(DialogId.FILE_NOT_FOUND);
		}
	}
	
	public void onClickShare(View view) {
		if (uri == null) {
			showDialog(DialogId.FILE_NOT_FOUND);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type is looked up from the content resolver so receiving apps can filter on it.
		// EXTRA_STREAM carries the URI itself.
		intent.setType(contentResolver.getType(uri));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
        	startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showDialog(DialogId.FILE_NOT_FOUND);
		}
	}
	
	// サービスコールバック
	@Override
	protected void actionServiceConnected() {
		// A null string leaves any earlier uri in place. The thumbnail is set only when both the
		// image view and a uri exist.
		String str_uri = serviceGetDownloadUri();
		
		if(str_uri != null)	{
			uri = Uri.parse(str_uri);
		}
		
		if(imageView != null && uri != null){
			imageView.setImageBitmap(thumbnail.get(uri));
		}
	}
	
	@Override
	public void actionServiceDisconnected() {
	}
	
	private Dialog getDialogFileNotFound() {
		// Not cancelable. Its only button clears the download-finished mark and closes the screen.
		return new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.SS55)
				.setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						serviceClearDownloadFinished();
						finish();
					}
				}).create();
	}
}
