package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows one drawable from a fixed list chosen by index, and becomes visible
 * whenever an index is set.
 */
public abstract class IndexIconView extends AppCompatImageView {

	/** リソースID */
	private final int[] RESOURCE_IDS;
	/** リソースID の数 */
	private final int INDEX_COUNT;

	public IndexIconView(Context context, AttributeSet attrs, int[] resourceIds) {
		super(context, attrs);

		// 引数で指定された resourceIds を内部で保持
		RESOURCE_IDS = resourceIds;

		// リソースID の数を算出
		final int count;
		if (null != RESOURCE_IDS) {
			count = RESOURCE_IDS.length;
		}
		else {
			count = 0;
		}

		INDEX_COUNT = count;

		// The first drawable is shown on construction; subclasses may set another index right
		// after.
		setIndex(0);
	}

	/**
	 * <p>index に対応した drawable を表示します。<br>
	 * 指定 index が index 総数を超える場合は最大 index で表示
	 *
	 * @param index 表示したい drawable のインデックス
	 */
	public void setIndex(int index) {
		// 指定 index に対するチェック
		if (0 > index) {
			// Out-of-range indexes are clamped: with three ids, -2 shows entry 0 and 5 shows entry
			// 2.
			index = 0;
		}
		else if (index >= INDEX_COUNT) {
			index = INDEX_COUNT - 1;
		}

		// 画像を設定
		setImageResource(RESOURCE_IDS[index]);
		// 表示状態を 「表示」にする
		visible();
	}

	/**
	 * 非表示状態だった場合、表示にする
	 */
	public void visible() {
		int visible = getVisibility();
		// Both INVISIBLE and GONE count as hidden and are turned back to VISIBLE.
		if (View.INVISIBLE == visible || View.GONE == visible) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 表示状態だった場合、非表示にする
	 */
	public void invisible() {
		// 非表示状態のものを非表示にしても意味がないので、表示状態の場合だけ処理を行う
		if (View.VISIBLE == getVisibility()) {
			setVisibility(View.INVISIBLE);
		}
	}
}
