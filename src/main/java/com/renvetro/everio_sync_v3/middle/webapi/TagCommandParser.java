/*
 * Turns a tag web API response string into DataBundle values. The constructor parses the JSON root
 * object. It keeps the ret value only when the version matches API_VERSION, and keeps the vals
 * array only when ret equals E_SUCCESS. Each getter then copies selected fields from that array
 * into a new bundle, and returns null when vals was not kept. Missing or mistyped optional fields
 * are skipped silently by the put helpers. A JSONException midway is printed, and the bundle is
 * returned with only the keys written before it.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TagCommandParser implements TagWebApi {

	private static final boolean D   = false;
	@SuppressWarnings("unused")
	private static final String  TAG = "EVERIO TagCommandParser";

	/**
	 * Stays null when the version differs or ret is absent, so isSuccess is then false.
	 */
	protected String    result = null;
	/**
	 * Set only on success; every getter treats null here as "nothing to read" and returns null.
	 */
	protected JSONArray data   = null;

	public TagCommandParser(String response) throws IllegalArgumentException {

		JSONObject root = null;

		try {
			if(response != null) {
				// nextValue throws JSONException on malformed text; the catch below leaves root
				// null so the constructor still throws.
				JSONTokener nextValue = new JSONTokener(response);
				Object resolved = nextValue.nextValue();
				// A top-level array or bare value is rejected the same way as a parse failure.
				if(resolved instanceof JSONObject) {
					root = (JSONObject)resolved;
				}

				if(root != null) {
					// A missing or non-numeric version falls back to INVALID_INTVALUE, so it never
					// matches and result stays null.
					int ver = root.optInt(TagWebApi.VER, TagWebApi.INVALID_INTVALUE);
					if(TagWebApi.API_VERSION == ver) {
						result = root.optString(TagWebApi.RET);
					}
					// Compared from the constant side, so a null result simply yields false.
					if(TagWebApi.E_SUCCESS.equals(result)) {
						data = root.optJSONArray(TagWebApi.VALS);
					}
				}
			}
		}
		catch(JSONException e) {
		}

		// Rejects null input, unparsable text and non-object roots; a parsed object with a wrong
		// version or failed ret is still accepted.
		if(root == null) {
			throw new IllegalArgumentException();
		}
	}

	public boolean isSuccess() {
		return (E_SUCCESS.equals(result));
	}

	public DataBundle getSpecsData() {
		if(data == null) {
			return null;
		}
		DataBundle result = new DataBundle();

		try {
			// Throws when vals is empty or its first element is not an object; the catch then
			// returns an empty, non-null bundle.
			JSONObject vals = data.getJSONObject(0);

			putIntValue(vals, result, TagWebApi.VER);
			putStringValue(vals, result, TagWebApi.DEFAULT_MARKER_TYPES_REF);
			putStringValue(vals, result, TagWebApi.DEFAULT_TEAMS_REF);
			putStringValue(vals, result, TagWebApi.DEFAULT_SPORTS_REF);
			putIntValue(vals, result, TagWebApi.MARKER_INTERVAL_LIMIT);
			putIntValue(vals, result, TagWebApi.PERSON_NAME_DISP_LEN);
			putIntValue(vals, result, TagWebApi.TEAM_NAME_DISP_LEN);
			putIntValue(vals, result, TagWebApi.TEAM_MBRS_DISP_COUNT);
			putIntValue(vals, result, TagWebApi.GAME_TITLE_DISP_LEN);
			putIntValue(vals, result, TagWebApi.COMMANDS_VER);

			if(vals.has(TagWebApi.COMMANDS)) {
				JSONArray commandsArray = vals.getJSONArray(TagWebApi.COMMANDS);
				// The output keeps the JSON array's length, and non-object entries become null
				// slots so indexes still line up with the response.
				String[] commands = new String[commandsArray.length()];
				for(int i = 0; i < commandsArray.length(); i++) {
					JSONObject commandObj = commandsArray.optJSONObject(i);
					if(commandObj != null) {
						commands[i] = commandObj.optString(TagWebApi.COM);
					}
					else {
						commands[i] = null;
					}
				}
				result.putStringArray(TagWebApi.COMMANDS, commands);
			}

			if(vals.has(TagWebApi.MARKER_TYPES_REFS)) {
				JSONArray typesArray = vals.getJSONArray(TagWebApi.MARKER_TYPES_REFS);
				// Only the first marker-types entry is read; further entries are ignored.
				JSONObject typesObj = typesArray.optJSONObject(0);
				if(typesObj != null) {
					result.putString(TagWebApi.MARKER_TYPES_REFS, typesObj.optString(TagWebApi.TREF));
				}
			}

			if(vals.has(TagWebApi.PRIV)) {
				JSONObject privObj = vals.getJSONObject(TagWebApi.PRIV);
				// The caption length is read from the nested priv object but stored at the top
				// level of the bundle.
				putIntValue(privObj, result, TagWebApi.CAPTION_DISP_LEN);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public DataBundle getStateData() {
		if(data == null) {
			return null;
		}
		DataBundle result = new DataBundle();

		try {
			JSONObject vals = data.getJSONObject(0);

			putIntValue(vals, result, TagWebApi.VER);
			putStringValue(vals, result, TagWebApi.TREF);
			putStringValue(vals, result, TagWebApi.GREF);
			putStringValue(vals, result, TagWebApi.PREF);

			// The three priv flags are set only when present and boolean, so callers must cope
			// with absent keys.
			JSONObject privObj = vals.optJSONObject(TagWebApi.PRIV);
			if(privObj != null) {
				putBooleanValue(privObj, result, TagWebApi.VIDEO_REC);
				putBooleanValue(privObj, result, TagWebApi.DEV_FULL);
				putBooleanValue(privObj, result, TagWebApi.DEV_PROTECT);
			}

			int[] commandsPutmkArgs = null;
			String[] commands = null;
			JSONArray commandsArray = vals.optJSONArray(TagWebApi.COMMANDS);
			if(commandsArray != null) {
				commands = new String[commandsArray.length()];
				for(int i = 0; i < commandsArray.length(); i++) {
					JSONObject commandObj = commandsArray.optJSONObject(i);
					if(commandObj != null) {
						commands[i] = commandObj.optString(TagWebApi.COM);
						if(TagWebApi.PUT_MARKER.equals(commands[i])) {
							JSONArray array = commandObj.optJSONArray(TagWebApi.ARGS);
							// If several PUT_MARKER commands appear, the args of the last one win.
							commandsPutmkArgs = jsonArrayToIntArray(array);
						}
					}
					else {
						commands[i] = null;
					}
				}
				result.putStringArray(TagWebApi.COMMANDS, commands);
				if(commandsPutmkArgs != null) {
					result.putIntArray(TagWebApi.PUTMK_ARGS, commandsPutmkArgs);
				}

			}

			JSONObject gameStartMarkerObj = null;
			JSONObject currentScoreMarkerObj = null;
			JSONObject tbStartMarkerObj = null;
			JSONObject captionMarkerObj = null;
			int[] markerTids = null;
			JSONArray markersArray = vals.optJSONArray(TagWebApi.MARKERS);
			if(markersArray != null) {
				// Non-object entries keep the int default 0; a repeated tid keeps the last
				// matching marker object.
				markerTids = new int[markersArray.length()];
				for(int i = 0; i < markersArray.length(); i++) {
					JSONObject markerObj = markersArray.optJSONObject(i);
					if(markerObj != null) {
						markerTids[i] = markerObj.optInt(TagWebApi.TID);
						if(markerTids[i] == TagWebApi.TID_GAMESTART) {
							gameStartMarkerObj = markerObj;
						}
						else if(markerTids[i] == TagWebApi.TID_CURRENT_SCORE) {
							currentScoreMarkerObj = markerObj;
						}
						else if(markerTids[i] == TagWebApi.TID_TBSTART) {
							tbStartMarkerObj = markerObj;
						}
						else if(markerTids[i] == TagWebApi.TID_CAPTION) {
							captionMarkerObj = markerObj;
						}
					}
				}
				result.putIntArray(TagWebApi.MARKERS, markerTids);
			}

			if(gameStartMarkerObj != null) {
				JSONArray array = gameStartMarkerObj.optJSONArray(TagWebApi.GIDS);
				int[] gids = jsonArrayToIntArray(array);
				if(gids != null) {
					result.putIntArray(TagWebApi.GIDS, gids);
				}
				array = gameStartMarkerObj.optJSONArray(TagWebApi.NPRMS);
				if(array != null) {
					// Only the first nprms value is used as the sports id, with optInt falling
					// back to 0.
					result.putInt(TagWebApi.SPORTS_ID, array.optInt(0));
				}
				// optString gives an empty title when the comment is missing.
				String gameTitle = gameStartMarkerObj.optString(TagWebApi.COMMENT);
				result.putString(TagWebApi.GAME_TITLE, gameTitle);
			}
			if(currentScoreMarkerObj != null) {
				JSONArray array = currentScoreMarkerObj.optJSONArray(TagWebApi.NPRMS);
				if(array != null) {
					int[] scores = jsonArrayToIntArray(array);
					result.putIntArray(TagWebApi.SCORES, scores);
				}
			}
			if(tbStartMarkerObj != null) {
				result.putBool(TagWebApi.IS_TIEBREAK, true);
			}
			else {
				result.putBool(TagWebApi.IS_TIEBREAK, false);
			}
			if(captionMarkerObj != null) {
				// getString throws when the caption marker lacks a comment, which jumps to the
				// catch and skips every flag written below.
				result.putString(TagWebApi.CAPTION_COMMENT, captionMarkerObj.getString((TagWebApi.COMMENT)));
			}

			// The loop repeats the tid test from the marker loop, so gameStarted is true exactly
			// when gameStartMarkerObj was found.
			boolean gameStarted = false;
			if(markerTids != null) {
				for(int tid : markerTids) {
					if(tid == TagWebApi.TID_GAMESTART) {
						gameStarted = true;
						break;
					}
				}
			}
			result.putBool(TagWebApi.IS_GAME_STARTED, gameStarted);

			boolean undoEnabled = false;
			if(commands != null) {
				for(String command : commands) {
					// Undo is offered only when the server lists REMOVE_PREVMARKER among the
					// available commands.
					if(TagWebApi.REMOVE_PREVMARKER.equals(command)) {
						undoEnabled = true;
						break;
					}
				}
			}
			result.putBool(TagWebApi.IS_UNDO_ENABLED, undoEnabled);

			result.putBool(TagWebApi.IS_MARK_ENABLED,	  isButtonEnabled(commandsPutmkArgs, TagWebApi.TID_CHECK));
			result.putBool(TagWebApi.IS_GAMESTART_ENABLED,isButtonEnabled(commandsPutmkArgs, TagWebApi.TID_GAMESTART));
			result.putBool(TagWebApi.IS_GAMEEND_ENABLED,  isButtonEnabled(commandsPutmkArgs, TagWebApi.TID_GAMEEND));
			result.putBool(TagWebApi.IS_SCORE_ENABLED,	  isButtonEnabled(commandsPutmkArgs, TagWebApi.TID_SCORE));
			result.putBool(TagWebApi.IS_CAPTION_ENABLED,  isButtonEnabled(commandsPutmkArgs, TagWebApi.TID_CAPTION));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public DataBundle getTeamTableData() {
		if(data == null) {
			return null;
		}
		DataBundle result = new DataBundle();

		try {
			JSONObject vals = data.getJSONObject(0);

			putIntValue(vals, result, TagWebApi.VER);
			putIntValue(vals, result, TagWebApi.REV);
			putStringValue(vals, result, TagWebApi.ID);

			// getJSONArray throws when teams is missing, leaving only ver, rev and id in the
			// bundle.
			JSONArray teamsArray = vals.getJSONArray(TagWebApi.TEAMS);
			if(teamsArray != null) {
				int[] gids = new int[teamsArray.length()];
				for(int i = 0; i < teamsArray.length(); i++) {
					JSONObject teamObj = teamsArray.optJSONObject(i);
					if(teamObj != null) {
						// Non-object entries leave 0 in gids, while an object without a gid gets
						// INVALID_INTVALUE.
						gids[i] = teamObj.optInt(TagWebApi.GID, TagWebApi.INVALID_INTVALUE);
						// A team without names throws and ends the loop, so gids is never stored.
						String[] names = jsonArrayToStringArray(teamObj.getJSONArray(TagWebApi.NAMES));
						String color = teamObj.optString(TagWebApi.COLOR);

						// Per-team keys carry the gid as a suffix, e.g. gid 3 gives NAMES followed
						// by ".3", so callers rebuild keys from the gids array.
						String namesKey = TagWebApi.NAMES + '.' + gids[i];
						String colorKey = TagWebApi.COLOR + '.' + gids[i];
						result.putStringArray(namesKey, names);
						result.putString(colorKey, color);

						JSONArray mbrsArray = teamObj.optJSONArray(TagWebApi.MBRS);
						if(mbrsArray != null) {
							String[] mbrs = new String[mbrsArray.length()];
							for(int j = 0; j < mbrsArray.length(); j++){
								JSONObject mbrsObj = mbrsArray.optJSONObject(j);
								if(mbrsObj != null) {
									mbrs[j] = mbrsObj.optString(TagWebApi.NAME);
								}
							}
							String mbrsKey = TagWebApi.MBRS + '.' + gids[i];
							result.putStringArray(mbrsKey, mbrs);
						}
					}
				}
				result.putIntArray(TagWebApi.GIDS, gids);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public DataBundle getTeamIdData() {
		if(data == null) {
			return null;
		}
		DataBundle result = new DataBundle();

		// Reads the whole vals array as ids rather than its first object; non-integer elements
		// become INVALID_INTVALUE.
		int[] gids = jsonArrayToIntArray(data);
		if(gids != null) {
			result.putIntArray(TagWebApi.GIDS, gids);
		}

		return result;
	}

	// A button is enabled when its tid is not listed in the putmk args
	private boolean isButtonEnabled(int[] commandsPutmkArgs, int tid) {
		// With null args, i.e. no PUT_MARKER command, every button is reported disabled.
		boolean result = false;

		if(commandsPutmkArgs != null) {
			boolean found = false;
			for(int arg : commandsPutmkArgs) {
				if(arg == tid) {
					found = true;
					break;
				}
			}
			result = !found;
		}

		return result;
	}

	/**
	 * getInt throws on a missing or non-numeric key, and nothing is put, so an absent key means
	 * "not supplied".
	 */
	private void putIntValue(JSONObject source, DataBundle result, String key) {
		try {
			if((source != null) && (result != null)) {
				int value = source.getInt(key);
				result.putInt(key, value);
			}
		}
		catch(JSONException e) {
		}
	}

	private void putStringValue(JSONObject source, DataBundle result, String key) {
		try {
			if((source != null) && (result != null)) {
				String value = source.getString(key);
				result.putString(key, value);
			}
		}
		catch(JSONException e) {
		}
	}

	private void putBooleanValue(JSONObject source, DataBundle result, String key) {
		try {
			if((source != null) && (result != null)) {
				boolean value = source.getBoolean(key);
				result.putBool(key, value);
			}
		}
		catch(JSONException e) {
		}
	}

	/**
	 * Null input gives null, and an empty array gives a zero-length result; bad elements become
	 * INVALID_INTVALUE rather than aborting.
	 */
	private int[] jsonArrayToIntArray(JSONArray array) {
		int[] result = null;

		if(array != null) {
			result = new int[array.length()];
			for(int i = 0; i < array.length(); i++) {
				try {
					result[i] = array.getInt(i);
				}
				catch(JSONException e) {
					result[i] = TagWebApi.INVALID_INTVALUE;
				}
			}
		}

		return result;
	}

	/**
	 * Elements that getString rejects are stored as null, so the array length always matches the
	 * input.
	 */
	private String[] jsonArrayToStringArray(JSONArray array) {
		String[] result = null;

		if(array != null) {
			result = new String[array.length()];
			for(int i = 0; i < array.length(); i++) {
				try {
					result[i] = array.getString(i);
				}
				catch(JSONException e) {
					result[i] = null;
				}
			}
		}

		return result;
	}
}
