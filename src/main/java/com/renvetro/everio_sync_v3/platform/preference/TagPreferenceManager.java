/*
 * Static helpers that read and write scoring settings in the app's default SharedPreferences, with
 * every key taken from a string resource. Per-button and per-position methods pick one key from
 * the index and send unknown indexes to a fixed fallback key. Enum-valued settings are stored as
 * the constant's name and parsed back with valueOf, so a getter falls back to a default when the
 * entry is absent or names no constant. Each setter opens its own editor and commits at once, so a
 * getter called right afterwards sees the new value.
 */
package com.renvetro.everio_sync_v3.platform.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.platform.data.TagTypes;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.AdvantageType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.BoardType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.MarkType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.NumOfGames;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.NumOfSets;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.RuleConfig;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.TiebreakType;

/**
 * Holds no state; every method opens the default preferences from the given Context, so any
 * component with a Context can call it.
 */
public class TagPreferenceManager {

	/**
	 * Button indexes for the per-button methods; team name and colour tell apart only the first
	 * two, while point values use all four.
	 */
	public static final int BUTTON_1 = 0;
	public static final int BUTTON_2 = 1;
	public static final int BUTTON_3 = 2;
	public static final int BUTTON_4 = 3;
	/** Team 名 */
	public static String getLocalTeamName(Context context, int button) {
		// Returns null when no name has been saved; any index other than BUTTON_2 reads the first
		// team's key, so BUTTON_3 returns the same name as BUTTON_1.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (button == BUTTON_1) {
			return sp.getString(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_0), null);
		} else if (button == BUTTON_2) {
			return sp.getString(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_1), null);
		} else {
			return sp.getString(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_0), null);
		}
	}
	/**
	 * Picks keys the same way as the getter, so an unknown index writes the first team's name;
	 * commit writes synchronously before returning.
	 */
	public static void setLocalTeamName(Context context, int button, String name) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    if (button == BUTTON_1) {
	    	editor.putString(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_0), name);
	    } else if (button == BUTTON_2) {
	    	editor.putString(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_1), name);
	    } else {
	    	editor.putString(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_0), name);
	    }
	    editor.commit();
	}
	/** Team 色 */
	public static int getLocalTeamColor(Context context, int button) {
		// Returns 0 when no colour is saved; any index other than BUTTON_1 reads the second team's
		// key, so BUTTON_3 yields the same colour as BUTTON_2.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (button == BUTTON_1) {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_COLOR_0), 0);
		} else if (button == BUTTON_2) {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_COLOR_1), 0);
		} else {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_COLOR_1), 0);
		}
	}
	/**
	 * Picks keys the same way as getLocalTeamColor, so a colour written for an unknown index is
	 * read back through BUTTON_2.
	 */
	public static void setLocalTeamColor(Context context, int button, int color) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    if (button == BUTTON_1) {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_COLOR_0), color);
	    } else if (button == BUTTON_2) {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_COLOR_1), color);
	    } else {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_LOCAL_TEAM_COLOR_1), color);
	    }
	    editor.commit();
	}
	/** 得点設定 */
	public static int getPoint(Context context, int button) {
		// When nothing is saved, the default is the button index plus one: BUTTON_1 gives 1 and
		// BUTTON_4 gives 4. An index outside 0..3 reads the BUTTON_1 key with default 1.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (button == BUTTON_1) {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_POINT_1), 1);
		} else if (button == BUTTON_2) {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_POINT_2), 2);
		} else if (button == BUTTON_3) {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_POINT_3), 3);
		} else if (button == BUTTON_4) {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_POINT_4), 4);
		} else {
			return sp.getInt(context.getString(R.string.KEY_PREF_TAG_POINT_1), 1);
		}
	}
	/**
	 * Indexes outside 0..3 write the BUTTON_1 key, the same key getPoint falls back to, so a value
	 * set for index 9 is read back by getPoint with BUTTON_1.
	 */
	public static void setPoint(Context context, int button, int point) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    if (button == BUTTON_1) {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_POINT_1), point);
	    } else if (button == BUTTON_2) {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_POINT_2), point);
	    } else if (button == BUTTON_3) {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_POINT_3), point);
	    } else if (button == BUTTON_4) {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_POINT_4), point);
	    } else {
	    	editor.putInt(context.getString(R.string.KEY_PREF_TAG_POINT_1), point);
	    }
	    editor.commit();
	}
	/** 得点登録ボタンの数 */
	public static int getNumOfPointButtons(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 3 when unset; otherwise returns exactly what setNumOfPointButtons last
		// stored.
		return sp.getInt(context.getString(R.string.KEY_PREF_TAG_NUM_OF_POINTBUTTONS), 3);
	}
	public static void setNumOfPointButtons(Context context, int newNum) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    editor.putInt(context.getString(R.string.KEY_PREF_TAG_NUM_OF_POINTBUTTONS), newNum);
	    editor.commit();
	}
	/** 上書きする／しない */
	public static boolean getIsOverwriteMark(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns true when no value has been stored.
		return sp.getBoolean(context.getString(R.string.KEY_PREF_TAG_OVERWRITE_MARK), true);
	}
	/** 背景画像 */
	public static int getWallpaperType(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the stored wallpaper index, or 0 when unset;
		// TagWallpaperPreference.getBackgroundResourceId maps indexes outside its table back to 0.
		return sp.getInt(context.getString(R.string.KEY_PREF_TAG_WALLPAPER), TagWallpaperPreference.DEFAULT);
	}
	/** 自由／矩／円 */
	public static MarkType getMarkType(Context context) {
		MarkType defaultType = MarkType.Free;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strType = sp.getString(context.getString(R.string.KEY_PREF_MARKING), defaultType.name());
		MarkType type;
		// valueOf throws NullPointerException for a null string and IllegalArgumentException for a
		// name with no matching constant; both cases yield Free.
		try {
			type = MarkType.valueOf(strType);
		} catch (NullPointerException e) {
			type = defaultType;
		} catch (IllegalArgumentException e) {
			type = defaultType;
		}
		return type;
	}
	
	/** ルール設定一括取得 */
	public static RuleConfig getRuleConfig(Context context) {
		// Reads all five rule settings in one pass. Unlike the single getters it passes null as
		// the default, so a missing key makes valueOf throw NullPointerException. That field then
		// keeps whatever value the new RuleConfig was created with, and a name that matches no
		// constant is handled the same way.
		RuleConfig ruleConfig = new RuleConfig();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strValue;
		// 得点表スタイル
		strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_BOARDTYPE), null);
		try {
			ruleConfig.boardType = BoardType.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		// 何セット先取
		strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_NUM_OF_SETS), null);
		try {
			ruleConfig.numOfSets = NumOfSets.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		// 何ゲーム先取
		strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_NUM_OF_GAMES), null);
		try {
			ruleConfig.numOfGames = NumOfGames.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		// アドバンテージ
		strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_ADVANTAGE_TYPE), null);
		try {
			ruleConfig.advantageType = AdvantageType.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		// タイブレーク
		strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_TIEBREAK_TYPE), null);
		try {
			ruleConfig.tiebreakType = TiebreakType.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		return ruleConfig;
	}
	/** 得点表スタイル */
	public static BoardType getBoardType(Context context) {
		// Returns WithSet when the key is missing or names no BoardType constant; the final return
		// is reached only after one of the two caught exceptions.
		BoardType defaultType = BoardType.WithSet;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_BOARDTYPE), defaultType.name());
		try {
			return BoardType.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		return defaultType;
	}
	public static void setBoardType(Context context, TagTypes.BoardType type) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    // Stores type.name(), the form that getBoardType and getRuleConfig parse back with
	    // valueOf; a null type throws NullPointerException before anything is written.
	    editor.putString(context.getString(R.string.KEY_PREF_TAG_BOARDTYPE), type.name());
	    editor.commit();
	}
	/** 何セット先取 */
	public static NumOfSets getTennisNumOfSets(Context context) {
		// Uses the same name-parsing fallback as getBoardType and returns Sets3 when the key is
		// unset or unparsable.
		NumOfSets defaultType = NumOfSets.Sets3;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_NUM_OF_SETS), defaultType.name());
		try {
			return NumOfSets.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		return defaultType;
	}
	/** 何ゲーム先取 */
	public static NumOfGames getTennisNumOfGames(Context context) {
		// Falls back to Games6 in the same way.
		NumOfGames defaultType = NumOfGames.Games6;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_NUM_OF_GAMES), defaultType.name());
		try {
			return NumOfGames.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		return defaultType;
	}
	/** アドバンテージ */
	public static AdvantageType getTennisAdvantageType(Context context) {
		// Falls back to WithAd in the same way.
		AdvantageType defaultType = AdvantageType.WithAd;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_ADVANTAGE_TYPE), defaultType.name());
		try {
			return AdvantageType.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		return defaultType;
	}
	/** タイブレーク */
	public static TiebreakType getTennisTiebreakType(Context context) {
		// Falls back to AllSet7Point in the same way.
		TiebreakType defaultType = TiebreakType.AllSet7Point;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strValue = sp.getString(context.getString(R.string.KEY_PREF_TAG_TIEBREAK_TYPE), defaultType.name());
		try {
			return TiebreakType.valueOf(strValue);
		} catch (NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}
		return defaultType;
	}
	/** ゲーム終了時の録画一時停止 */
	public static boolean getIsRecPauseWhenGameEnd(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so the pause stays off until it is set to true.
		return sp.getBoolean(context.getString(R.string.KEY_PREF_TAG_RECPAUSE_WHEN_GAMEEND), false);
	}
	public static void setIsRecPauseWhenGameEnd(Context context, boolean isEnabled) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    editor.putBoolean(context.getString(R.string.KEY_PREF_TAG_RECPAUSE_WHEN_GAMEEND), isEnabled);
	    editor.commit();
	}
	
	/** テニス選手名 */
	public static String getLocalTennisPlayer(Context context, int position) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int resId;
		// Positions 0 to 2 have their own keys. Any other value, including a negative one, maps to
		// the fourth player's key, and the getter returns null when no name has been saved there.
		switch(position) {
		case 0:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_0;
			break;
		case 1:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_1;
			break;
		case 2:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_2;
			break;
		default:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_3;
			break;
		}
		return sp.getString(context.getString(resId), null);
	}
	public static void setLocalTennisPlayer(Context context, int position, String name) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
		int resId;
		// Uses the same position-to-key mapping as getLocalTennisPlayer, so a name written for
		// position 7 is read back at position 3.
		switch(position) {
		case 0:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_0;
			break;
		case 1:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_1;
			break;
		case 2:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_2;
			break;
		default:
			resId = R.string.KEY_PREF_TAG_LOCAL_TENNIS_PLAYER_3;
			break;
		}
	    editor.putString(context.getString(resId), name);
	    editor.commit();
	}
	/** テニス選手Doubles有効 
	 * @return true:ダブルス有効, false:シングルス有効
	 */
	public static boolean getIsTennisDoubles(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, which the return value treats as singles.
		return sp.getBoolean(context.getString(R.string.KEY_PREF_TAG_IS_DOUBLES), false);
	}
	public static void setIsTennisDoubles(Context context, boolean isEnabled) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = sp.edit();
	    editor.putBoolean(context.getString(R.string.KEY_PREF_TAG_IS_DOUBLES), isEnabled);
	    editor.commit();
	}
}
