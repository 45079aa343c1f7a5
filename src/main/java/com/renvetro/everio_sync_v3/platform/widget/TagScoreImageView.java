/*
 * Draws a score of up to three digits as images, where index 0 of each array is the ones place, 1
 * the tens and 2 the hundreds, plus a special advantage mark. setDigit picks how many places show
 * and the largest value. getNumberResId turns a score into three drawable ids, blanking leading
 * zeros and using dimmed images when disabled, and modify applies them. Animated changes go
 * through animationStart, which rolls out only the places whose image changes, and onAnimationEnd,
 * which commits the pending mNewScore and rolls those places back in.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvetro.everio_sync_v3.R;

public class TagScoreImageView extends RelativeLayout implements Animation.AnimationListener
{
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO TagScoreImageView";
	@SuppressWarnings("unused")
	private static final boolean D = false;
	/**
	 * Value kept in mScore while the advantage mark shows; getNumberResId maps it to ADV in the
	 * ones place with the other two blank.
	 */
	private static final int SCORE_ADV = -1;
	private Animation mAnimOut, mAnimIn;
	private int mDigit;
	private int mMaxScore;  //mDigitに応じて９、９９、９９９の値となる
	private int mScore;
	private int mNewScore;
	private ImageView[] mIvNumber;  //得点カウント ３桁
	private ImageView[] mIvBase;  //3桁の得点カウント枠
	/**
	 * Set by animationStart and read by onAnimationEnd, so both phases animate the same places.
	 */
	private boolean[] mIsNumImgChanged = new boolean[3];  //桁ごとのムービング有無
	
	/**
	 * Indexes past the digits 0 to 9 in the resource arrays: BLANK selects the empty base image,
	 * the same in both arrays, and ADV the advantage image.
	 */
	private static final int BLANK = 10;
	private static final int ADV = 11;
	private final int[] NUMBER_RESID = {  //有効な場合のイメージID
		R.drawable.no_score0,
		R.drawable.no_score1,
		R.drawable.no_score2,
		R.drawable.no_score3,
		R.drawable.no_score4,
		R.drawable.no_score5,
		R.drawable.no_score6,
		R.drawable.no_score7,
		R.drawable.no_score8,
		R.drawable.no_score9,
		R.drawable.base_no_score,
		R.drawable.no_scorea
		};
	private final int[] NUMBER_RESID_DIS = {
		R.drawable.no_score0_dis,
		R.drawable.no_score1_dis,
		R.drawable.no_score2_dis,
		R.drawable.no_score3_dis,
		R.drawable.no_score4_dis,
		R.drawable.no_score5_dis,
		R.drawable.no_score6_dis,
		R.drawable.no_score7_dis,
		R.drawable.no_score8_dis,
		R.drawable.no_score9_dis,
		R.drawable.base_no_score,
		R.drawable.no_scorea_dis
		};


	public TagScoreImageView(Context context) {
		this(context, null);
	}

	public TagScoreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Defaults before the attribute is read, so an unsupported digit count leaves three places
		// and a maximum of 999.
		mDigit = 3;
		mMaxScore = 999;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagScoreImage);
		
		inflate(context, R.layout.tag_scoreimage, this);
		
		//ScoreImage
		mIvNumber = new ImageView[3];
		mIvNumber[0] = (ImageView)findViewById(R.id.ImageView_Number00);
		mIvNumber[1] = (ImageView)findViewById(R.id.ImageView_Number01);
		mIvNumber[2] = (ImageView)findViewById(R.id.ImageView_Number02);
		
		//CountText
		mIvBase = new ImageView[3];
		mIvBase[0] = (ImageView)findViewById(R.id.ImageView_Base00);
		mIvBase[1] = (ImageView)findViewById(R.id.ImageView_Base01);
		mIvBase[2] = (ImageView)findViewById(R.id.ImageView_Base02);

		// Styleable index 1 turns on the counter frame image behind each place; index 0 below
		// gives the digit count.
		boolean bg = typedArray.getBoolean(1, false);
		if(bg){
			mIvBase[0].setImageResource(0);  //これがまずい？
			mIvBase[1].setImageResource(0);  //これがまずい？
			mIvBase[2].setImageResource(0);  //これがまずい？
			mIvBase[0].setImageResource(R.drawable.base_score_count);
			mIvBase[1].setImageResource(R.drawable.base_score_count);
			mIvBase[2].setImageResource(R.drawable.base_score_count);
		}

		
		setDigit(typedArray.getInt(0, 3));

		mScore = 0;
		modify();
		
		mAnimOut = AnimationUtils.loadAnimation(getContext(),R.anim.tag_rollup_out);
		mAnimIn = AnimationUtils.loadAnimation(getContext(),R.anim.tag_rollup_in);
		// Only the out animation has a listener, so only the end of the roll-out commits the
		// score; the roll-in just finishes.
		mAnimOut.setAnimationListener(this);
	}

	public int getDigit(){
		return mDigit;
	}
	
	public void setDigit(int digit){
		// Values other than 1, 2 or 3 match no case and leave the current digit count, maximum and
		// visibility unchanged.
		switch(digit){
		case 3:
			// 3桁
			mDigit = 3;
			mMaxScore = 999;
			mIvBase[0].setVisibility(View.VISIBLE);
			mIvBase[1].setVisibility(View.VISIBLE);
			mIvBase[2].setVisibility(View.VISIBLE);
			mIvNumber[0].setVisibility(View.VISIBLE);
			mIvNumber[1].setVisibility(View.VISIBLE);
			mIvNumber[2].setVisibility(View.VISIBLE);
			break;
		case 2:
			// 2桁
			mDigit = 2;
			mMaxScore = 99;
			mIvBase[0].setVisibility(View.VISIBLE);
			mIvBase[1].setVisibility(View.VISIBLE);
			mIvBase[2].setVisibility(View.GONE);
			mIvNumber[0].setVisibility(View.VISIBLE);
			mIvNumber[1].setVisibility(View.VISIBLE);
			mIvNumber[2].setVisibility(View.GONE);
			break;
		case 1:
			// 1桁
			mDigit = 1;
			mMaxScore = 9;
			mIvBase[0].setVisibility(View.VISIBLE);
			mIvBase[1].setVisibility(View.GONE);
			mIvBase[2].setVisibility(View.GONE);
			mIvNumber[0].setVisibility(View.VISIBLE);
			mIvNumber[1].setVisibility(View.GONE);
			mIvNumber[2].setVisibility(View.GONE);
			break;
		}
	}
	
	public int getScore() {
		return mScore;
	}
	
	/**
	 * アニメーションの有効・無効を設定する
	 * 同じ値を与えても早過ぎるとアニメしないかも
	 * @param score 表示するスコア
	 * @param animation アニメーションする場合true
	 */
	public void setScore(int score, boolean animation) {
		//スコアの表現できないアドバンテージは別メソッドでの処理になる
		//このメソッドを使っていいのは3桁まで？
		int maxScore = 999;
		// Clamps to 0..max for the current digit count, e.g. with 2 digits 150 becomes 99 and -3
		// becomes 0, so the advantage value -1 can't be reached through this method.
		if(mDigit == 1){
			maxScore = 9;
		}
		else if(mDigit == 2){
			maxScore = 99;
		}
		else{  //3 or other
			maxScore = 999;
		}
		if(score < 0){
			score = 0;
		}
		else if(maxScore < score){
			score = maxScore;
		}

		if(!animation || getVisibility() != View.VISIBLE){
			setScore(score);
		}
		else{
			animationStart(score);
		}
	}

	/**
	 * アドバンテージ表示にする
	 * アニメーションの有効・無効を設定する
	 * 同じ値を与えても早過ぎるとアニメしないかも
	 * @param animation アニメーションする場合true
	 */
	public void setScoreAdvantage(boolean animation) {
		if(!animation || getVisibility() != View.VISIBLE){
			setScore(SCORE_ADV);
		}
		else{
			animationStart(SCORE_ADV);
		}
	}

	private void setScore(int score) {
		if(mScore != score) {
			mScore = score;
			modify();
		}
	}

	/**
	 * Redraws because the enabled state chooses between the normal and _dis images.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		modify();
	}

	private void modify() {
		int[] resId = new int[3];
		getNumberResId(mScore, resId);
		mIvNumber[0].setImageResource(0); //一旦クリアしてから設定
		mIvNumber[1].setImageResource(0);
		mIvNumber[2].setImageResource(0);
		mIvNumber[0].setImageResource(resId[0]);
		mIvNumber[1].setImageResource(resId[1]);
		mIvNumber[2].setImageResource(resId[2]);
	}
	
	private void getNumberResId(int score, int[] result){
		if(result == null || result.length < 3){
			throw new RuntimeException("3 elements required");
		}
		int num0 = 0;
		int num1 = 0;
		int num2 = 0;
		boolean prefFix = true;  //上位桁の0を表示しない
		boolean HundredEnabled = true;
		// Worked cases: 7 gives 0,0,7, after which tens and hundreds become BLANK; 42 blanks only
		// the hundreds; 105 keeps its tens 0 because hundreds is not 0. Any value outside 0..999
		// other than -1 leaves all three at 0 and draws 000.
		if(0 <= score && score <= 999){
			// This clamp follows setDigit, e.g. 500 with one digit draws 9.
			if(mMaxScore < score){
				score = mMaxScore;  //mDigitに応じた値以上にしない ＝上位桁のイメージはでなくなる
			}
			num2 = (score / 100);
			num1 = (score % 100 / 10);
			num0 = (score % 10);

			if(prefFix && num2 == 0 && num1 == 0){
				num1 = BLANK;
			}
			if(num2 == 0){
				num2 = BLANK;
			}
		}
		else if(score == SCORE_ADV){  //ADV
			num0 = ADV;
			num1 = BLANK;
			num2 = BLANK;
		}
		
		result[0] = (isEnabled())?
				NUMBER_RESID[num0]:NUMBER_RESID_DIS[num0];
		// HundredEnabled is always true here, so tens and hundreds follow isEnabled() just like
		// the ones place.
		result[1] = (!HundredEnabled || isEnabled())?
				NUMBER_RESID[num1]:NUMBER_RESID_DIS[num1];
		result[2] = (!HundredEnabled || isEnabled())?
				NUMBER_RESID[num2]:NUMBER_RESID_DIS[num2];
		
		//TODO 桁が増える場合はレイアウト作り直しが必要
	}

	/**
	 * 事前にアニメーション前にどの桁の数字の画像が変わるかを保持しておき、
	 * 同じ画像は回転しないようにした場合
	 * @param newScore 新しいスコア
	 */
	private void animationStart(int newScore) {
		// 新しい値を保留
		mNewScore = newScore;
		
		// Compares drawable ids, not numbers: from 5 to 15 only the tens place rolls, because the
		// ones image stays the same. If no image differs, no animation starts, onAnimationEnd
		// never runs and mScore keeps its old value.
		int[] nowImages = new int[3];
		getNumberResId(mScore, nowImages);
		int[] nextImages = new int[3];
		getNumberResId(mNewScore, nextImages);
	
		// 無駄なアニメーションを無くすためにスコアが動く場合だけアニメーションする
		mIsNumImgChanged[2] = (nowImages[2] != nextImages[2])? true: false;
		mIsNumImgChanged[1] = (nowImages[1] != nextImages[1])? true: false;
		mIsNumImgChanged[0] = (nowImages[0] != nextImages[0])? true: false;

		//画像変更のある桁だけアニメーション
		if(mIsNumImgChanged[0]){
			mIvNumber[0].startAnimation(mAnimOut);
		}
		if(mIsNumImgChanged[1]){
			mIvNumber[1].startAnimation(mAnimOut);
		}
		if(mIsNumImgChanged[2]){
			mIvNumber[2].startAnimation(mAnimOut);
		}
	}
	
	/**
	 * Runs when mAnimOut ends; setScore redraws every place with mNewScore before the changed ones
	 * roll back in with mAnimIn.
	 */
	public void onAnimationEnd(Animation animation) {
		setScore(mNewScore);	//中身をセット
		
		//画像変更のあるものだけ回す
		if(mIsNumImgChanged[0]){
			mIvNumber[0].startAnimation(mAnimIn);
		}
		if(mIsNumImgChanged[1]){
			mIvNumber[1].startAnimation(mAnimIn);
		}
		if(mIsNumImgChanged[2]){
			mIvNumber[2].startAnimation(mAnimIn);
		}
	}
	public void onAnimationRepeat(Animation animation) {
	}
	public void onAnimationStart(Animation animation) {
	}
}
