/*
 * A light control panel with a current-state icon, a light button, and an area with off, on and
 * auto buttons, all found in the light_control layout. set_light_icon takes "OFF", "AUTO" or "ON",
 * shows the matching state icon and gives only the matching button the selected background. Other
 * methods show, hide or enable parts of the panel. Icon tables are static and filled at class
 * load, and OFF, AUTO and ON double as indexes into the state icon table.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.R;

public class LightControlView extends BaseRemoconView {

	/**
	 * Indexes into RESOURCES_NOW_LIGHT, whose length of 3 equals COUNT.
	 */
	public static final int OFF = 0;
	public static final int AUTO = 1;
	public static final int ON = 2;
	public static final int COUNT = 3;

	/** ライトOFFアイコンインデックス */
	public static final int OFF_LIGHT = 0;
	/** ライトONアイコンインデックス */
	public static final int ON_LIGHT = 1;
	/** ボタンのアイコン総数 */
	public static final int COUNT_LIGHT = 2;

	/** 現在のライト状態のアイコンリソース */
	private static final int[] RESOURCES_NOW_LIGHT = new int[3];
	/** ライトボタンのアイコンリソース */
	private static final int[] RESOURCES_LIGHT = new int[COUNT_LIGHT];

	// ライトエリア関連
	private ImageView light_icon;
	private ImageButton light_btn;
	private ImageButton monitor_light_off_btn;
	private ImageButton monitor_light_on_btn;
	private ImageButton monitor_light_auto_btn;
	private View light_area;

	/*
	 * クラスロード時にアイコンリソースを準備する
	 */
	static {
		RESOURCES_NOW_LIGHT[OFF] = R.drawable.icon_light_off;
		RESOURCES_NOW_LIGHT[AUTO] = R.drawable.icon_light_auto;
		RESOURCES_NOW_LIGHT[ON] = R.drawable.icon_light_on;
		// OFF_LIGHT holds the plain button background and ON_LIGHT the selected one; together they
		// mark which of the three mode buttons is active.
		RESOURCES_LIGHT[OFF_LIGHT] = R.drawable.btn_base_monitor;
		RESOURCES_LIGHT[ON_LIGHT] = R.drawable.btn_base_light_select;
	}

	public LightControlView(Context context) {
		this(context, null);
	}

	public LightControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LightControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.light_control);
	}

	@Override
	protected void onInit(View view) {
		// R.layout.light_control の要素をインスタンス化する
		if (null != view) {
			light_area = findViewById(R.id.monitor_light_area);
			light_icon = (ImageView)findViewById(R.id.monitor_light_icon);
			if (null != light_icon) {
				// The panel starts in the OFF state: the state icon shows light off and the off
				// button gets the selected background, the same images set_light_icon("OFF") sets.
				light_icon.setImageResource(RESOURCES_NOW_LIGHT[0]);
			}
			light_btn = (ImageButton)findViewById(R.id.monitor_light_btn);

			monitor_light_off_btn = (ImageButton)findViewById(R.id.monitor_light_off_btn);
			monitor_light_on_btn = (ImageButton)findViewById(R.id.monitor_light_on_btn);
			monitor_light_auto_btn = (ImageButton)findViewById(R.id.monitor_light_auto_btn);
			if (null != monitor_light_off_btn) {
				monitor_light_off_btn.setImageResource(RESOURCES_LIGHT[1]);
			}
		}
	}

	public void light_area_visible(){
		if (null != light_area) {
			light_area.setVisibility(VISIBLE);
		}
	}

	public void light_area_invisible(){
		if (null != light_area) {
			light_area.setVisibility(GONE);
		}
	}

	public void light_icon_invisible() {
		if (null != light_btn) {
			light_btn.setVisibility(GONE);
		}
		if (null != light_icon) {
			light_icon.setVisibility(GONE);
		}
	}

	public void light_icon_visible() {
		if (null != light_btn) {
			light_btn.setVisibility(VISIBLE);
		}
		if (null != light_icon) {
			light_icon.setVisibility(VISIBLE);
		}
	}

	public int get_light_area_visible(){
		if (null != light_area) {
			return light_area.getVisibility();
		} else {
			// Without an area this reports INVISIBLE, whereas light_area_invisible hides the area
			// with GONE.
			return INVISIBLE;
		}
	}

	/**
	 * Needs a non-null mode and all four views found by onInit, since they are used without
	 * checks. Matching is case-sensitive, and any other string leaves the images unchanged but
	 * still makes the state icon visible.
	 */
	public void set_light_icon(String mode) {
		if (mode.equals("OFF")) {
			light_icon.setImageResource(RESOURCES_NOW_LIGHT[0]);
			monitor_light_off_btn.setImageResource(RESOURCES_LIGHT[1]);
			monitor_light_on_btn.setImageResource(RESOURCES_LIGHT[0]);
			monitor_light_auto_btn.setImageResource(RESOURCES_LIGHT[0]);
		} else if (mode.equals("AUTO")) {
			light_icon.setImageResource(RESOURCES_NOW_LIGHT[1]);
			monitor_light_off_btn.setImageResource(RESOURCES_LIGHT[0]);
			monitor_light_on_btn.setImageResource(RESOURCES_LIGHT[0]);
			monitor_light_auto_btn.setImageResource(RESOURCES_LIGHT[1]);
		} else if (mode.equals("ON")){
			light_icon.setImageResource(RESOURCES_NOW_LIGHT[2]);
			monitor_light_off_btn.setImageResource(RESOURCES_LIGHT[0]);
			monitor_light_on_btn.setImageResource(RESOURCES_LIGHT[1]);
			monitor_light_auto_btn.setImageResource(RESOURCES_LIGHT[0]);
		}
		// The state icon is shown even if light_icon_invisible hid it earlier, so setting a mode
		// reveals it, while light_btn keeps its visibility.
		int visible = light_icon.getVisibility();
		if ( View.INVISIBLE == visible || View.GONE == visible) {
			light_icon.setVisibility(VISIBLE);
		}
	}

	/**
	 * 状態（disabled or enabled）コントロールします
	 *
	 * @param isEnable :状態（trueは有効,falseは無効）
	 */
	@Override
	public void setEnabled(boolean isEnable) {
		// Only the buttons change; the state icon and the area visibility stay as they are.
		if (null != light_btn) {
			light_btn.setEnabled(isEnable);
		}

		if (null != monitor_light_off_btn) {
			monitor_light_off_btn.setEnabled(isEnable);
		}
		if (null != monitor_light_on_btn) {
			monitor_light_on_btn.setEnabled(isEnable);
		}
		if (null != monitor_light_auto_btn) {
			monitor_light_auto_btn.setEnabled(isEnable);
		}
	}

}
