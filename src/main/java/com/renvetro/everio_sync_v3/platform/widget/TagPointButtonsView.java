/*
 * Shows up to four point buttons in two rows from one inflated layout and reports clicks through a
 * single listener. The constructor looks up the buttons and rows and registers itself as click
 * listener on every button. It then reads the visible button count from styled attribute index 0
 * (default 4) and gives the buttons points 1 to 4 in array order. setNumOfButtons decides which
 * buttons and rows are visible and which background the first button gets, and onClick forwards
 * the clicked button's point together with this view's own id.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvetro.everio_sync_v3.R;

public class TagPointButtonsView extends LinearLayout implements View.OnClickListener
{
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO TagPointButtonsView";
	@SuppressWarnings("unused")
	private static final boolean D = false;
	
	/**
	 * Fixed length of mPbPoint; setNumOfButtons clamps any requested count into 1 to this value.
	 */
	public final static int NUM_OF_POINTBUTTON = 4;
	private TagPointButton[] mPbPoint;  //ポイントボタン④つ
	private LinearLayout[] mLlRow;
	private int mNumOfButtons;
	private OnPointButtonClickListener mPointButtonClickListener;

	public TagPointButtonsView(Context context) {
		this(context, null);
	}

	public TagPointButtonsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagPointButtons);
		
		inflate(context, R.layout.tag_pointbuttons_4, this);
		
		//ポイントボタン
		mPbPoint = new TagPointButton[NUM_OF_POINTBUTTON];
 		mPbPoint[0] = (TagPointButton)findViewById(R.id.TagPointButton01);
 		mPbPoint[1] = (TagPointButton)findViewById(R.id.TagPointButton02);
 		mPbPoint[2] = (TagPointButton)findViewById(R.id.TagPointButton03);
 		mPbPoint[3] = (TagPointButton)findViewById(R.id.TagPointButton04);

 		//イベントリスナの登録  4個とも登録
 		for(TagPointButton pbPiont : mPbPoint){
 			pbPiont.setOnClickListener(this);
 		}
 		
 		//ポイントボタンの入っているLinearLayout
 		mLlRow = new LinearLayout[2];
 		mLlRow[0] = (LinearLayout)findViewById(R.id.LinearLayout_Row00);
 		mLlRow[1] = (LinearLayout)findViewById(R.id.LinearLayout_Row01);

 		//行を縦方向に並べる
 		setOrientation(LinearLayout.VERTICAL);
 		
		// Index 0 of the TagPointButtons styleable holds the count; when the attribute is not set
		// the result is 4, so all buttons show.
		mNumOfButtons = typedArray.getInt(0, TagPointButtonsView.NUM_OF_POINTBUTTON);
 		setNumOfButtons(mNumOfButtons);
 		
 		// Points are set whatever the visibility, so array index i holds point i+1, for example
 		// index 2 holds 3.
 		mPbPoint[0].setPoint(1);
 		mPbPoint[1].setPoint(2);
 		mPbPoint[2].setPoint(3);
 		mPbPoint[3].setPoint(4);
	}
	
	/**
	 * Button numbers 1 to 3 return the entry at the same array index, while 4 and any other
	 * number, including 0 or negatives, return index 0, whose point is 1 after construction;
	 * setPoint and getPoint use the same mapping.
	 */
	public TagPointButton getPointButton(int button)
	{
		switch(button){
		case 1:
			return mPbPoint[1];
		case 2:
			return mPbPoint[2];
		case 3:
			return mPbPoint[3];
		case 4:
		default:
			return mPbPoint[0];
		}
	}
	
	public void setPoint(int buton, int point)
	{
		switch(buton){
		case 1:
			mPbPoint[1].setPoint(point);
			break;
		case 2:
			mPbPoint[2].setPoint(point);
			break;
		case 3:
			mPbPoint[3].setPoint(point);
			break;
		case 4:
		default:
			mPbPoint[0].setPoint(point);
			break;
		}
	}
	
	public int getPoint(int button){
		switch(button){
		case 1:
			return mPbPoint[1].getPoint();
		case 2:
			return mPbPoint[2].getPoint();
		case 3:
			return mPbPoint[3].getPoint();
		case 4:
		default:
			return mPbPoint[0].getPoint();
		}
	}
	
	/**
	 * 表示するボタンの個数を設定する 1-4
	 * 1ボタン:1ボタン         ボタンの背景はラージイメージ
	 * 2ボタン:2ボタン         ボタンの背景はスモールイメージ
	 * 3ボタン：3ボタン        ボタンの背景はスモールイメージ
	 * 4ボタン：4ボタン        ボタンの背景はスモールイメージ     	 
	 * @param num 表示するボタンの個数 1-4
	 */	
	public void setNumOfButtons(int num){
		setNumOfButtons(num, false);
	}
	
	/**
	 * 表示するボタンの個数を設定する 1-4
	 * 1ボタン:1ボタン         ボタンの背景はラージイメージ
	 * 2ボタン:2ボタン         ボタンの背景はスモールイメージ
	 * 3ボタン：3ボタン        ボタンの背景はスモールイメージ
	 * 4ボタン：4ボタン        ボタンの背景はスモールイメージ     
	 * @param num　表示するボタンの個数 1-4	 
	 * @param buttonSizeSmall 表示するボタンの大きさをsmallにする
	 */	
	public void setNumOfButtons(int num, boolean buttonSizeSmall)
	{
		// Clamps to 1..4, e.g. 0 becomes 1 and 7 becomes 4, so the switch below only ever sees 1
		// to 4.
		if(num < 1) num = 1;
		if(NUM_OF_POINTBUTTON < num) num = NUM_OF_POINTBUTTON;
		mNumOfButtons = num;
		
		int visible[] = new int[NUM_OF_POINTBUTTON];
		int visibleRow[] = new int[2];
		
		// Small background is the default; only a single button can get the large one, and only
		// when buttonSizeSmall is false.
		int imageId = R.drawable.btn_base_score_point_s;
		switch(num){
		case 1:
			visible[0] = View.VISIBLE;
			visible[1] = View.GONE;
			visible[2] = View.GONE;
			visible[3] = View.GONE;
			
			visibleRow[0] = View.VISIBLE;
			visibleRow[1] = View.GONE;
			
			// ボタンが1つだけの場合ボタンの背景セット
			if(buttonSizeSmall){
				imageId = R.drawable.btn_base_score_point_s;
			} else {
				imageId = R.drawable.btn_base_score_point_l;
			}
			break;
		case 2:
			visible[0] = View.VISIBLE;
			visible[1] = View.VISIBLE;
			visible[2] = View.GONE;
			visible[3] = View.GONE;
			
			visibleRow[0] = View.VISIBLE;
			visibleRow[1] = View.GONE;
			break;
		case 3:
			visible[0] = View.VISIBLE;
			visible[1] = View.VISIBLE;
			visible[2] = View.VISIBLE;
			visible[3] = View.GONE;
			
			visibleRow[0] = View.VISIBLE;
			visibleRow[1] = View.VISIBLE;
			break;
		case 4:
		default:
			visible[0] = View.VISIBLE;
			visible[1] = View.VISIBLE;
			visible[2] = View.VISIBLE;
			visible[3] = View.VISIBLE;
			
			visibleRow[0] = View.VISIBLE;
			visibleRow[1] = View.VISIBLE;
			break;
		}
		
		for(int i = 0; i < visible.length; i ++){
			mPbPoint[i].setVisibility(visible[i]);
		}
		
		for(int i = 0; i < visibleRow.length; i ++){
			mLlRow[i].setVisibility(visibleRow[i]);
		}
		
		//ボタン背景の設定 先頭の物にセットすればbutton全体にセットされる
		mPbPoint[0].setBgImage(imageId);
	}
	
	public int getNumOfButtons(){
		return mNumOfButtons;
	}

	/**
	 * Also passes the state to each of the four buttons, visible or not, so the children stop or
	 * resume taking clicks together with this view.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		for(TagPointButton pbPiont : mPbPoint){
 			pbPiont.setEnabled(enabled);
 		}
	}
	
	public interface OnPointButtonClickListener {
		public void onPointButtonClick(View v, int point, int viewId);
	}
	
	public void setOnPointButtonClickListener(OnPointButtonClickListener l){
		mPointButtonClickListener = l;
	}

	/**
	 * Only TagPointButtons are registered with this listener, which makes the cast hold; the
	 * reported id is this container's id, not the clicked button's, so one listener shared by
	 * several of these views can tell them apart.
	 */
	public void onClick(View v) {
		TagPointButton tpb = (TagPointButton)v;
		final int point = tpb.getPoint();
	
		final OnPointButtonClickListener l = mPointButtonClickListener;
		if(l != null){
			l.onPointButtonClick(v, point, this.getId());
		}
	}
}
