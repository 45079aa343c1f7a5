/*
 * Tracks a two-team score of sets, games and points and applies scoring rules chosen by the rule
 * config's board type. For WithSet and NoSet boards, callers add any amount to points or sets
 * directly. For Tennis boards, addPoint adds one point at a time through tennisAddPoint, which may
 * roll over into tennisAddGame and then tennisAddSet. The state checks (deuce, tiebreak, final
 * set, match end) read the current sets and games on every call rather than storing flags. Because
 * of this, the order of increments decides which tiebreak pattern applies next.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.platform.data.TagTypes;

public class TagRuler {
	private static final boolean D = false;
	private static final String TAG = "Ruler";

	/**
	 * One team's counters; all three start at zero and have no upper bound here.
	 */
	public static class TeamScore {
		public int sett=0;
		public int game=0;
		public int point=0;

		public TeamScore() {
		}
		public TeamScore(int sett, int game, int point) {
			this.sett = sett;
			this.game = game;
			this.point = point;
		}
		/**
		 * A null source gives a zeroed score instead of throwing.
		 */
		public TeamScore(TeamScore score) {
			if (score != null) {
				this.sett = score.sett;
				this.game = score.game;
				this.point = score.point;
			} else {
				this.sett = 0;
				this.game = 0;
				this.point = 0;
			}
		}
	}

	public static class TotalScore {
		public TeamScore team0;
		public TeamScore team1;

		public TotalScore() {
			this.team0 = new TeamScore();
			this.team1 = new TeamScore();
		}
		/**
		 * Keeps the given objects, so changes made through this score also show in the caller's
		 * TeamScore objects.
		 */
		public TotalScore(TeamScore team0, TeamScore team1) {
			this.team0 = team0;
			this.team1 = team1;
		}
		/**
		 * Copies each team into a new TeamScore, so scoring the copy leaves the source's counters
		 * unchanged.
		 */
		public TotalScore(TotalScore score) {
			if (score != null) {
				this.team0 = new TeamScore(score.team0);
				this.team1 = new TeamScore(score.team1);
			} else {
				this.team0 = new TeamScore();
				this.team1 = new TeamScore();
			}
		}
	}

	private TagTypes.RuleConfig mRule = new TagTypes.RuleConfig();
	private TotalScore mScore = new TotalScore();

	/**
	 * Upper limits for the Tennis path: games above 99 award a set, and a point count that reaches
	 * 999 forces a decision without adding more points.
	 */
	private static final int MAXVAL_TENNISGAMES = 99;
	private static final int MAXVAL_TENNISPOINTS = 999;

	// コンストラクタ
	public TagRuler(TagRuler src) {
		mRule = new TagTypes.RuleConfig(src.mRule);
		// Builds a new score from src, so adding points to this ruler leaves src's counters
		// unchanged.
		mScore = new TotalScore(src.mScore);
	}

	/**
	 * The arguments come as score, game, set for each team, but TeamScore takes set, game, point,
	 * so they are reordered here.
	 */
	public TagRuler(TagTypes.RuleConfig rule, int score0, int game0, int set0, int score1, int game1, int set1) {
		mRule = rule;
		mScore = new TotalScore(new TeamScore(set0, game0, score0), new TeamScore(set1, game1, score1));
	}


	/**
	 * Uses the caller's rule and score objects as they are; later changes on either side are
	 * visible to the other.
	 */
	public TagRuler(TagTypes.RuleConfig rule, TotalScore score) {
		mRule = rule;
		mScore = score;
	}


	/******************************************** Getter/Setter *************************************/
	// ルール
	public TagTypes.RuleConfig getRuleConfig() {
		return mRule;
	}
	public TagTypes.BoardType getBoardType() {
		return mRule.boardType;
	}

	// スコア
	public TotalScore getTotalScore() {
		return mScore;
	}
	public int getSet(final int teamId) {
		// A teamId of 0 selects team0; any other value, including negatives, selects team1.
		return (teamId==0) ? mScore.team0.sett : mScore.team1.sett;
	}
	public int getGame(final int teamId) {
		return (teamId==0) ? mScore.team0.game : mScore.team1.game;
	}
	public int getPoint(final int teamId) {
		return (teamId==0) ? mScore.team0.point : mScore.team1.point;
	}

	// テニスの [Point] 表示用メソッド（アドバンテージ時は -1）
	public int getPointTennisExp(final int teamId) {
		// Maps regular Tennis points 0 to 3 onto 0, 15, 30 and 40. During a tiebreak or on other
		// boards it returns the raw count.
		TeamScore teama = (teamId == 0) ? mScore.team0 : mScore.team1;
		TeamScore teamb = (teamId == 0) ? mScore.team1 : mScore.team0;

		if ((mRule.boardType == TagTypes.BoardType.Tennis) && (isTiebreak() == false)) {
			switch(teama.point) {
			case 0: return 0;
			case 1: return 15;
			case 2: return 30;
			case 3: return 40;
			default:
				// At four or more points, a lead gives -1 (advantage), while a tie or trailing
				// shows 40. For example, 5 against 4 gives -1 and 4 against 4 gives 40.
				if (teamb.point < teama.point) {
					return -1;
				} else {
					return 40;
				}
			}
		} else {
			return teama.point;
		}
	}



	// 得点を追加
	public void addPoint(int teamId, int num) {
		// Tennis ignores num and always scores a single point, so a game or set can be awarded
		// during the call. Other board types change nothing.
		switch(mRule.boardType) {
		case WithSet:
		case NoSet:
			if (teamId==0) {
				mScore.team0.point += num;
			} else {
				mScore.team1.point += num;
			}
			break;
		case Tennis:
			tennisAddPoint(teamId);
			break;
		default:
			break;
		}
	}

	// セットを追加
	public void addSet(int teamId, int num) {
		// Tennis sets are never added here; they come only from tennisAddPoint via tennisAddGame
		// or tennisAddSet.
		switch(mRule.boardType) {
		case WithSet:
		case NoSet:
			if (teamId==0) {
				mScore.team0.sett += num;
			} else {
				mScore.team1.sett += num;
			}
			break;
		default:
			break;
		}
	}


	/*************************************** テニスの処理：得点追加 *****************************************/
	private void tennisAddPoint(final int teamId) {
		final TeamScore teama = (teamId == 0) ? mScore.team0 : mScore.team1;
		final TeamScore teamb = (teamId == 0) ? mScore.team1 : mScore.team0;

		// Once the match is decided, further points are dropped.
		if (isPlayEnd()) {
			return;
		}

		// ポイント上限到達時はポイントを増やさずに決着させる
		if (MAXVAL_TENNISPOINTS <= teama.point) {
			// In a tiebreak the capped team takes the set at once.
			if (isTiebreak()) {
				tennisAddSet(teamId);
			} else if (isDeuce()) {
				// デュース中は相手のポイントを減らしてアドバンテージ扱いにする
				teamb.point -= 1;
			} else {
				tennisAddGame(teamId);
			}
			return;
		}

		// The point is added before the tiebreak pattern is chosen. The pattern depends only on
		// games and sets, so adding the point does not change it.
		teama.point += 1;

		switch(getTiebreakPattern()) {
		case NotTb:
			if (MAXVAL_TENNISPOINTS < teama.point) {
				tennisAddGame(teamId);
				return;
			}
			switch (mRule.advantageType) {
			case WithAd: // 通常のAD
				// Needs at least 4 points and a lead of 2: 4-2 wins the game, 4-3 continues, 5-3
				// wins.
				if ((teama.point>=4) && ((teama.point - teamb.point) >= 2)) {
					tennisAddGame(teamId);
				}
				break;
			case NoAd: // ADなし
				// The first team to reach 4 wins, so 4-3 ends the game.
				if (teama.point>=4) {
					tennisAddGame(teamId);
				}
				break;
			case SemiAd: // セミAD
				// A 2-point lead at 4 or more wins, and so does reaching 5. For example, 4-3
				// continues and 5-4 wins.
				if ( ((teama.point>=4) && ((teama.point - teamb.point) >= 2))
						|| (teama.point>=5)) {
					tennisAddGame(teamId);
				}
				break;
			}
			break;

		// ▼ 以降、タイブレーク中の処理
		case ForP7:
			// A tiebreak win gives the set directly, not a game: 7-5 takes the set, 7-6 continues.
			// The 10-point patterns below work the same way with 10.
			if ( ((teama.point>=7) && ((teama.point - teamb.point) >= 2))
					|| (teama.point>999)) {
				tennisAddSet(teamId);
			}
			break;
		case MatchForP7:
			if ( ((teama.point>=7) && ((teama.point - teamb.point) >= 2))
					|| (teama.point>999)) {
				tennisAddSet(teamId);
			}
			break;
		case ForP10:
			if ( ((teama.point>=10) && ((teama.point - teamb.point) >= 2))
					|| (teama.point>999)) {
				tennisAddSet(teamId);
			}
			break;
		case MatchForP10:
			if ( ((teama.point>=10) && ((teama.point - teamb.point) >= 2))
					|| (teama.point>999)) {
				tennisAddSet(teamId);
			}
			break;
		default:	// 取り扱わない
			break;
		}
	}




	/*************************************** テニスの処理：ゲーム追加 *****************************************/
	private void tennisAddGame(final int teamId) {
		// Awards a game and resets both teams' points to zero. It awards the set when the game
		// count passes 99, or when the team leads by 2 and has reached the configured target.
		final TeamScore teama = (teamId == 0) ? mScore.team0 : mScore.team1;
		final TeamScore teamb = (teamId == 0) ? mScore.team1 : mScore.team0;

		// ゲーム加算
		teama.game += 1;

		// ポイントクリア
		teama.point = 0;
		teamb.point = 0;

		// ゲーム数上限を超えたらセットを加算
		if (MAXVAL_TENNISGAMES < teama.game) {
			tennisAddSet(teamId);
		} else if ((teama.game - teamb.game >= 2) && (
				((mRule.numOfGames == TagTypes.NumOfGames.Games4) && (teama.game >= 4))
				|| ((mRule.numOfGames == TagTypes.NumOfGames.Games6) && (teama.game >= 6))
				|| ((mRule.numOfGames == TagTypes.NumOfGames.Games8) && (teama.game >= 8))))
		{
			// With Games6: 6-4 or 7-5 wins the set, while 6-5 does not. At 6-6 the game counts
			// stay equal, so isOrdinaryTiebreak can take over the next points.
			tennisAddSet(teamId);
		}
	}



	/*************************************** テニスの処理：セット追加 *****************************************/
	private void tennisAddSet(final int teamId) {
		// Clears both teams' games and points but does not check for match end. isPlayEnd reads
		// the new set count on its next call.
		final TeamScore teama = (teamId == 0) ? mScore.team0 : mScore.team1;
		final TeamScore teamb = (teamId == 0) ? mScore.team1 : mScore.team0;

		// セット加算
		teama.sett += 1;

		// ゲーム、ポイントクリア
		teama.game = 0;
		teamb.game = 0;
		teama.point = 0;
		teamb.point = 0;
	}


	/*************************************** ゲーム状態の判定 *****************************************/

	public boolean isDeuce() {
		// Only regular Tennis games, outside tiebreaks, can be at deuce.
		if (mRule.boardType != TagTypes.BoardType.Tennis) {
			return false;
		}
		if (isTiebreak() == false) {
			// WithAd is at deuce at any equal score of 3 or more (3-3, 4-4, ...). SemiAd is at
			// deuce only at exactly 3-3. NoAd is never at deuce.
			if ((mRule.advantageType == TagTypes.AdvantageType.WithAd)
					&& (mScore.team0.point == mScore.team1.point)
					&& (mScore.team0.point >= 3)) {
				return true;
			} // 通常ADの場合

			if ((mRule.advantageType == TagTypes.AdvantageType.SemiAd)
					&& (mScore.team0.point == mScore.team1.point)
					&& (mScore.team0.point == 3)) {
				return true;
			} // セミADの場合
		}
		return false;
	}

	// ゲーム終了判定(＝取得セット数＞＝セットカウント50%＋1の値)
	public boolean isPlayEnd() {
		// The match ends when one team holds a majority of sets: 1 of Set1, 2 of Sets3, or 3 of
		// Sets5. Other board types never end here.
		if (mRule.boardType != TagTypes.BoardType.Tennis) {
			return false;
		}
		if ((mRule.numOfSets == TagTypes.NumOfSets.Set1) && ((mScore.team0.sett>=1) || (mScore.team1.sett>=1))) {
			return true;
		} // NumOfSets.Set1かつセットカウントが1以上ならゲーム終了
		if ((mRule.numOfSets == TagTypes.NumOfSets.Sets3) && ((mScore.team0.sett>=2) || (mScore.team1.sett>=2))) {
			return true;
		} // NumOfSets.Sets3かつセットカウントが2以上ならゲーム終了
		if ((mRule.numOfSets == TagTypes.NumOfSets.Sets5) && ((mScore.team0.sett>=3) || (mScore.team1.sett>=3))) {
			return true;
		} // NumOfSets.Sets5かつセットカウントが3以上ならゲーム終了

		return false;
	}

	// ラストセット(もう一勝勝てばゲーム終了)判定
	private boolean isFinalSet() {
		if (mRule.boardType != TagTypes.BoardType.Tennis) {
			return false;
		}
		if (isPlayEnd()) {
			return false;
		}
		// The final set starts when one more set decides the match, i.e. 1-1 in Sets3 or 2-2 in
		// Sets5. Set1 never counts as a final set.
		if ((mRule.numOfSets == TagTypes.NumOfSets.Sets3) && ((mScore.team0.sett+mScore.team1.sett) == 2)) {
			return true;
		} // NumOfSets.Sets3かつ獲得セットカウント数が2ならラストセットとみなす
		if ((mRule.numOfSets == TagTypes.NumOfSets.Sets5) && ((mScore.team0.sett+mScore.team1.sett) == 4)) {
			return true;
		} // NumOfSets.Sets5かつ獲得セットカウント数が4ならラストセットとみなす

		return false;
	}

	// タイブレ判定（通常・マッチ）
	public boolean isTiebreak() {
		return (isOrdinaryTiebreak() || isMatchTiebreak());
	}

	// 通常タイブレ判定
	public boolean isOrdinaryTiebreak() {
		if (mRule.boardType != TagTypes.BoardType.Tennis) {
			return false;
		}
		if (isPlayEnd()) {
			return false;
		}
		if (mRule.tiebreakType == TagTypes.TiebreakType.No) {
			return false;
		}
		// ExcludeFinalSet turns off ordinary tiebreaks only in the final set; that set then goes
		// on until a 2-game lead.
		if ((mRule.tiebreakType == TagTypes.TiebreakType.ExcludeFinalSet) && (isFinalSet())) {
			return false;
		}

		// A tiebreak starts only when games are level exactly at the target, for example 6:6 with
		// Games6.
		if ((mRule.numOfGames == TagTypes.NumOfGames.Games4) && (mScore.team0.game == 4)&& (mScore.team1.game == 4)) {
			return true;
		} // NumOfGames.Games4 かつゲームカウントが4:4ならタイブレ
		if ((mRule.numOfGames == TagTypes.NumOfGames.Games6) && (mScore.team0.game == 6) && (mScore.team1.game == 6)) {
			return true;
		} // NumOfGames.Games6 かつゲームカウントが6:6ならタイブレ
		if ((mRule.numOfGames == TagTypes.NumOfGames.Games8) && (mScore.team0.game == 8) && (mScore.team1.game == 8)) {
			return true;
		} // NumOfGames.Games8 かつゲームカウントが8:8ならタイブレ
		return false;
	}

	// マッチタイブレ判定
	public boolean isMatchTiebreak() {
		if (mRule.boardType != TagTypes.BoardType.Tennis) {
			return false;
		}
		if (isPlayEnd()) {
			return false;
		}
		// This does not look at the game count, so the whole final set is played as one tiebreak
		// that starts from 0:0 games.
		if ((mRule.tiebreakType == TagTypes.TiebreakType.MatchTiebreak7) && (isFinalSet())) {
			return true;
		} // TiebreakType.MatchTiebreak 7 かつラストセット
		if ((mRule.tiebreakType == TagTypes.TiebreakType.MatchTiebreak10) && (isFinalSet())) {
			return true;
		} // TiebreakType.MatchTiebreak 10 かつラストセット
		return false;
	}

	/**
	 * Chooses which winning threshold tennisAddPoint applies, 7 or 10 points, or the regular game
	 * rules for NotTb.
	 */
	private enum TiebreakPattern {
		NotTb,
		ForP7,
		ForP10,
		MatchForP7,
		MatchForP10
	}

	private TiebreakPattern getTiebreakPattern() {
		if (mRule.boardType != TagTypes.BoardType.Tennis) {
			return TiebreakPattern.NotTb;
		}

		// The match tiebreak is checked first, so in a final set with a MatchTiebreak type it
		// takes priority over an ordinary tiebreak.
		if (isMatchTiebreak()) {
			if (mRule.tiebreakType == TagTypes.TiebreakType.MatchTiebreak7) {
				return TiebreakPattern.MatchForP7;
			} else {
				return TiebreakPattern.MatchForP10;
			}
		} else if (isOrdinaryTiebreak()) {
			// FinalSet10Point uses 10 points only for a tiebreak in the final set; every other
			// ordinary tiebreak, including 6:6 in earlier sets under MatchTiebreak types, uses 7.
			if ((mRule.tiebreakType == TagTypes.TiebreakType.FinalSet10Point) && (isFinalSet())) {
				return TiebreakPattern.ForP10;
			} else {
				return TiebreakPattern.ForP7;
			}
		} else {
			return TiebreakPattern.NotTb;  // 通常のゲーム中
		}
	}
}
