/*
 * Shows one team's board: name, optional colour band, player list, up to three score rows and the
 * add-score buttons, all inflated from one layout. The board type, taken from the rule config and
 * WithSet by default, picks which score rows and buttons are visible. For board types other than
 * Tennis it also refills the point buttons from the preferences. Taps on the score table, the
 * plus-one button and the point buttons go to one listener, with a kind code and this board as the
 * view that names the team.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.platform.data.CssColor;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.BoardType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.RuleConfig;
import com.renvetro.everio_sync_v3.platform.preference.TagPreferenceManager;

/**
 * one team's board on the score board: name, colour, score table and add buttons.
 */
public class TagTeamBoardView extends LinearLayout implements
View.OnClickListener,
TagPointButtonsView.OnPointButtonClickListener
{
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO TagTeamBoardView";
	@SuppressWarnings("unused")
	private static final boolean D = false;

	// kind of onClickAddScoreButtons
	private static final int KIND_POINT = 0;
	/**
	 * Kind codes passed to the listener: KIND_POINT comes from the point buttons, KIND_SET from
	 * plus-one on a non-tennis board, and KIND_TENNIS from plus-one on a tennis board.
	 */
	private static final int KIND_SET = 1;
	private static final int KIND_TENNIS = 2;

	/**
	 * Corner radius of the rounded background drawable built in setBackgroundColor.
	 */
	private static final float BG_RADIUS = 8.0F;
	/**
	 * Alpha of the whole button row while the add buttons are disabled, so the row looks dimmed.
	 */
	private static final float DISABLED_ALPHA = 0.4F;

	/**
	 * Both callbacks receive this board, not the inner button, as v.
	 */
	public interface OnTeamBoardButtonsClickListener {
		public void onClickAddScoreButtons(View v, int kind, int addPoint);
		public void onClickScoreTable(View v);
	}

	private final TextView mTvName;
	private final View mVColor;
	private final TextView mTvPlayers;
	private final LinearLayout mLlScoreTable;
	/**
	 * Index 0, 1 and 2 hold the l1, l2 and l3 values of setScore.
	 */
	private final TagScoreImageView[] mSiScore = new TagScoreImageView[3];  // L1, L2, L3
	private final LinearLayout mLlButtons;
	private final TagPointButtonsView mPvPoints;
	private final TagPointButton mPbPlusOne;

	private OnTeamBoardButtonsClickListener mListener;
	private RuleConfig mRuleConfig;
	/**
	 * Until setRuleConfig gives a non-null board type, the board is laid out as WithSet, including
	 * the layout done in the constructor.
	 */
	private BoardType mBoardType = BoardType.WithSet;
	private String mTeamName;
	private String[] mPlayers;

	public TagTeamBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must run before the findViewById calls below, which look up views of this inflated
		// layout.
		inflate(context, R.layout.tag_teamboard, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		mTvName = (TextView)findViewById(R.id.TextView_TeamBoardName);
		mVColor = findViewById(R.id.View_TeamBoardColor);
		mTvPlayers = (TextView)findViewById(R.id.TextView_TeamBoardPlayers);
		mLlScoreTable = (LinearLayout)findViewById(R.id.LinearLayout_ScoreTable);
		mSiScore[0] = (TagScoreImageView)findViewById(R.id.TagScoreImageView_L1);
		mSiScore[1] = (TagScoreImageView)findViewById(R.id.TagScoreImageView_L2);
		mSiScore[2] = (TagScoreImageView)findViewById(R.id.TagScoreImageView_L3);
		mLlButtons = (LinearLayout)findViewById(R.id.LinearLayout_AddButtons);
		mPvPoints = (TagPointButtonsView)findViewById(R.id.TagPointButtonsView_TeamBoard);
		mPbPlusOne = (TagPointButton)findViewById(R.id.TagPointButton_TeamBoardPlusOne);

		mLlScoreTable.setOnClickListener(this);
		mPvPoints.setOnPointButtonClickListener(this);
		mPbPlusOne.setOnClickListener(this);
		mPbPlusOne.setPoint(TagPointButton.POINT_PLUSONE);
		mPbPlusOne.setBgImage(R.drawable.btn_base_score_point_s);

		// First layout uses the default WithSet type, so point buttons are already read from the
		// preferences here.
		applyBoardType();
	}

	public void setOnTeamBoardButtonsClickListener(OnTeamBoardButtonsClickListener l) {
		mListener = l;
	}

	public RuleConfig getRuleConfig() {
		return mRuleConfig;
	}

	/**
	 * set the rule and lay the board out for its board type.
	 * The point buttons are read from the preferences each time.
	 */
	public void setRuleConfig(RuleConfig rc) {
		mRuleConfig = rc;
		// A null config or a config without a board type falls back to WithSet.
		mBoardType = (null != rc && null != rc.boardType) ? rc.boardType : BoardType.WithSet;
		applyBoardType();
	}

	public String getTeamName() {
		return mTeamName;
	}

	public void setTeamName(String name) {
		mTeamName = name;
		mTvName.setText(name);
	}

	public String[] getPlayers() {
		return mPlayers;
	}

	public void setPlayers(String[] players) {
		mPlayers = players;

		StringBuilder builder = new StringBuilder();
		if (null != players) {
			for (String player : players) {
				if (null == player || player.length() == 0) continue;
				if (builder.length() > 0) builder.append(", ");
				builder.append(player);
			}
		}
		// tennis singles: the player is the team name
		String text = builder.toString();
		// Example: team "Ann" with players {"Ann"} hides the line, and {"Ann", "", null, "Bob"}
		// shows "Ann, Bob". The comparison uses the current team name, so call setTeamName before
		// setPlayers.
		boolean show = text.length() > 0 && !text.equals(mTeamName);
		mTvPlayers.setText(text);
		mTvPlayers.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** colour band of the team's CSS colour name; hidden when null or unknown. */
	public void setTeamColor(String cssName) {
		try {
			mVColor.setBackgroundColor(CssColor.parseColor(cssName));
			mVColor.setVisibility(View.VISIBLE);
		} catch (IllegalArgumentException e) {
			// INVISIBLE, not GONE, keeps the band's space so the layout does not shift when the
			// colour cannot be parsed.
			mVColor.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Replaces the flat colour with a rounded drawable, then picks white text on a dark colour
		// and black otherwise.
		setBackground(CssColor.getTeamBoardBgDrawable(color, BG_RADIUS));
		int textColor = CssColor.isDark(color) ? Color.WHITE : Color.BLACK;
		mTvName.setTextColor(textColor);
		mTvPlayers.setTextColor(textColor);
	}

	/**
	 * @param l1 points (tennis: 0/15/30/40, less than 0 = advantage)
	 * @param l2 sets (tennis: games)
	 * @param l3 tennis: sets
	 */
	public void setScore(int l1, int l2, int l3) {
		// Only a tennis board turns a negative l1 into the advantage mark; other types pass the
		// negative value to setScore as it is.
		if (mBoardType == BoardType.Tennis && l1 < 0) {
			mSiScore[0].setScoreAdvantage(true);
		} else {
			mSiScore[0].setScore(l1, true);
		}
		mSiScore[1].setScore(l2, true);
		mSiScore[2].setScore(l3, true);
	}

	public void setAddScoreButtonsEnabled(boolean enabled) {
		mPvPoints.setEnabled(enabled);
		mPbPlusOne.setEnabled(enabled);
		mLlButtons.setAlpha(enabled ? 1.0F : DISABLED_ALPHA);
	}

	public void setScoreTableEnabled(boolean enabled) {
		// A disabled table container no longer delivers clicks to onClick, so onClickScoreTable
		// stops firing.
		mLlScoreTable.setEnabled(enabled);
		for (TagScoreImageView si : mSiScore) {
			si.setEnabled(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped when no listener has been set.
		final OnTeamBoardButtonsClickListener l = mListener;
		if (null == l) return;

		if (v == mLlScoreTable) {
			l.onClickScoreTable(this);
		} else if (v == mPbPlusOne) {
			// Example: on a tennis board, plus-one sends kind 2 with the point set in the
			// constructor (POINT_PLUSONE); on any other board it sends kind 1.
			int kind = (mBoardType == BoardType.Tennis) ? KIND_TENNIS : KIND_SET;
			l.onClickAddScoreButtons(this, kind, mPbPlusOne.getPoint());
		}
	}

	@Override
	public void onPointButtonClick(View v, int point, int viewId) {
		final OnTeamBoardButtonsClickListener l = mListener;
		if (null != l) {
			// the board itself identifies the team
			l.onClickAddScoreButtons(this, KIND_POINT, point);
		}
	}

	private void applyBoardType() {
		// NoSet shows only L1 (3 digits) with point buttons. Tennis shows L1, L2 and L3 (2, 2 and
		// 1 digits) with only plus-one. WithSet shows L1 and L2 (3 and 2 digits) with both kinds
		// of button.
		switch (mBoardType) {
		case NoSet:
			mSiScore[0].setDigit(3);
			mSiScore[1].setVisibility(View.GONE);
			mSiScore[2].setVisibility(View.GONE);
			mPvPoints.setVisibility(View.VISIBLE);
			mPbPlusOne.setVisibility(View.GONE);
			break;
		case Tennis:
			mSiScore[0].setDigit(2);
			mSiScore[1].setDigit(2);
			mSiScore[2].setDigit(1);
			mSiScore[1].setVisibility(View.VISIBLE);
			mSiScore[2].setVisibility(View.VISIBLE);
			mPvPoints.setVisibility(View.GONE);
			mPbPlusOne.setVisibility(View.VISIBLE);
			break;
		case WithSet:
		default:
			mSiScore[0].setDigit(3);
			mSiScore[1].setDigit(2);
			mSiScore[1].setVisibility(View.VISIBLE);
			mSiScore[2].setVisibility(View.GONE);
			mPvPoints.setVisibility(View.VISIBLE);
			mPbPlusOne.setVisibility(View.VISIBLE);
			break;
		}

		// Tennis hides the point buttons, so their preferences are not read. The second argument
		// of setNumOfButtons is true only for WithSet.
		if (mBoardType != BoardType.Tennis) {
			Context context = getContext();
			int num = TagPreferenceManager.getNumOfPointButtons(context);
			mPvPoints.setNumOfButtons(num, mBoardType == BoardType.WithSet);
			// The loop goes up to the count the buttons view reports after setNumOfButtons, and
			// button i gets point i from the preferences.
			for (int i = 0; i < mPvPoints.getNumOfButtons(); i++) {
				mPvPoints.setPoint(i, TagPreferenceManager.getPoint(context, i));
			}
		}
	}
}
