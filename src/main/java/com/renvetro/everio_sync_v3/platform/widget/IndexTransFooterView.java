/*
 * A footer view holding a transfer button and a transfer icon from the index_trans_footer layout.
 * setTransButton enables or disables the button and picks the icon from a static table, chosen by
 * the enabled state and by whether the mode is INDEX_IMAGE. The table is filled once when the
 * class loads, so every instance shares it.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.R;

public class IndexTransFooterView extends BaseRemoconView
{
	/**
	 * Screen modes passed to setTransButton; of these, only INDEX_IMAGE changes which icon slot is
	 * chosen.
	 */
	public interface Mode {
		int REC = 0;            // 登録
		int INDEX_VIDEO = 1;    // index video
		int INDEX_IMAGE = 2;    // index image
		int INDEX_VIDEO_IFRAME = 3;
	}

	/** 有効ボタンのアイコンリソース(Default) */
	public static final int ENABLE_P = 0;
	/** 無効ボタンのアイコンリソース(Default) */
	public static final int DISABLE_P = 1;
	/** 有効ボタンのアイコンリソース(INDEX_IMAGE) */
	public static final int ENABLE_L = 2;
	/** 無効ボタンのアイコンリソース(INDEX_IMAGE) */
	public static final int DISABLE_L = 3;
	/** ボタンのアイコン総数 */
	public static final int COUNT = 4;

	private ImageView icon_trans;       // 転送アイコンの表示部
	private ImageButton ibtn_trans;	    // 転送ボタン

	/** ボタンのアイコンリソース */
	private static final int[] TORANS_ICON_RESOURCES = new int[COUNT];

	/*
	 * クラスロード時にアイコンリソースを準備する
	 */
	static {
		// 有効アイコン
		TORANS_ICON_RESOURCES[ENABLE_P] = R.drawable.icon_transfer;
		// The L slots hold the same drawables as the P slots, so both mode groups look alike while
		// keeping separate entries.
		TORANS_ICON_RESOURCES[ENABLE_L] = R.drawable.icon_transfer;

		// 無効アイコン
		TORANS_ICON_RESOURCES[DISABLE_P] = R.drawable.icon_transfer_dis;
		TORANS_ICON_RESOURCES[DISABLE_L] = R.drawable.icon_transfer_dis;
	}
	private Context context;

	public IndexTransFooterView(Context context) {
		this(context, null);
	}
	public IndexTransFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public IndexTransFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.index_trans_footer);
		this.context = context;
	}

	@Override
	protected void onInit(View view) {
		// R.layout.index_trans_footer の要素をインスタンス化する
		if(null != view){
			ibtn_trans = (ImageButton)findViewById(R.id.index_trans_footer_ibtn_trans);
			icon_trans = (ImageView)findViewById(R.id.index_trans_footer_icon_trans);
		}
	}

	public void setTransButton(boolean isEnable, int mode) {
		//ボタンの状態を設定
		if (null != ibtn_trans) {
			ibtn_trans.setEnabled(isEnable);
		}

		//アイコンを設定
		if (null != icon_trans) {
			int index;
			// Any mode other than INDEX_IMAGE, including unknown values, uses the P slots. For
			// example, setTransButton(false, Mode.INDEX_IMAGE) gives DISABLE_L, index 3, while
			// setTransButton(false, Mode.REC) gives DISABLE_P, index 1.
			if (mode == Mode.INDEX_IMAGE) {
				if(isEnable) {
					index = ENABLE_L;
				} else {
					index = DISABLE_L;
				}
			}else{
				if(isEnable) {
					index = ENABLE_P;
				} else {
					index = DISABLE_P;
				}
			}
			icon_trans.setImageResource(TORANS_ICON_RESOURCES[index]);
		}
	}

	public void setAll(String tag) {
	}
}
