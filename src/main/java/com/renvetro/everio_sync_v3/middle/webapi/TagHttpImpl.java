/*
 * Sends tag commands over a shared HTTP client and delivers parsed results to one callback. Each
 * request method asks TagCommandBuilder for the request strings. If the builder gives none, it
 * returns false and changes nothing. Otherwise it records requestType and posts. When the response
 * completes, the body is parsed with TagCommandParser, and the recorded requestType picks which
 * getter fills the bundle. Because a single requestType field is held, starting a new request
 * before a response arrives changes how that response is read.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class TagHttpImpl extends HttpBaseFunction {

	private static final boolean D   = false;
	@SuppressWarnings("unused")
	private static final String  TAG = "EVERIO TagHttpImpl";

	public static enum ReqType {
		/**
		 * The type chosen here decides which parser getter onResponseCompleted uses; types without
		 * a case get a null bundle.
		 */
		Specs, State, TeamTable, SetTeam, Marker, GameStart, GameEnd, ScoreAdd, ScoreEdit, Caption, TiebreakStart, TiebreakEnd, Undo
	}

	public static interface Callback extends HttpBaseFunction.Callback {
		public void onResponsed(boolean success, DataBundle result);
	};
	/**
	 * Null is allowed; every response handler then does nothing beyond the base class.
	 */
	private final Callback callback;
	private ReqType        requestType;

	public TagHttpImpl(HttpClientString client, Callback callback) {
		super(client);
		this.callback = callback;
		requestType = null;
	}

	@Override
	public void abort() {
		super.abort();
	}

	public boolean requestSpecs() {
		String[] request = TagCommandBuilder.toStringGetSpecs();
		boolean result = false;
		if(request != null) {
			requestType = ReqType.Specs;
			// requestType is set before posting because the response handler reads it to pick the
			// parser getter.
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestState() {
		String[] request = TagCommandBuilder.toStringGetState();
		boolean result = false;
		if(request != null) {
			requestType = ReqType.State;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestTeamTable(String gameTitle) {
		String[] request = TagCommandBuilder.toStringGetTeamTable(gameTitle);
		boolean result = false;
		if(request != null) {
			requestType = ReqType.TeamTable;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestMarker(int markerType) {
		String[] request = TagCommandBuilder.toStringPutMarker(markerType);
		boolean result = false;
		if(request != null) {
			requestType = ReqType.Marker;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestSetTeam(String[] names, String color, String[] members) {
		String[] request = TagCommandBuilder.toStringSetTeam(names, color, members);
		boolean result = false;
		if(request != null) {
			requestType = ReqType.SetTeam;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestUpdateTeam(int teamId, String[] names, String color, String[] members) {
		String[] request = TagCommandBuilder.toStringUpdateTeam(teamId, names, color, members);
		boolean result = false;
		if(request != null) {
			// Shares SetTeam with new teams, so the reply is read as a list of team ids.
			requestType = ReqType.SetTeam;
			result = requestPost(request, 0L);
		}
		return result;
	}
    public boolean requestGameStart(int teamHomeId, String title, int teamHome, int teamAway) {
        String[] request = TagCommandBuilder.toStringPutGameStart(teamHomeId, title, teamHome, teamAway);
        boolean result = false;
		if(request != null) {
			requestType = ReqType.GameStart;
			result = requestPost(request, 0L);
		}
        return result;
    }
    public boolean requestGameEnd() {
        String[] request = TagCommandBuilder.toStringPutGameEnd();
        boolean result = false;
		if(request != null) {
			requestType = ReqType.GameEnd;
			result = requestPost(request, 0L);
		}
        return result;
    }
	public boolean requestAddScore(int addScoreNum, int gid, int score1, int score2, int score3) {
		String[] request = TagCommandBuilder.toStringPutAddScore(addScoreNum, gid, score1, score2, score3);
		boolean result = false;
		if(request != null) {
			requestType = ReqType.ScoreAdd;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestEditScore(int mode, int gidE1, int scoreE1, int scoreE2, int gidE2, int scoreE3, int scoreE4) {
		String[] request = TagCommandBuilder.toStringPutEditScore(mode, gidE1, scoreE1, scoreE2, gidE2, scoreE3, scoreE4);
		boolean result = false;
		if(request != null) {
			requestType = ReqType.ScoreEdit;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestCaption(String text) {
		String[] request = TagCommandBuilder.toStringPutCaption(text);
		boolean result = false;
		if(request != null) {
			requestType = ReqType.Caption;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestTiebreakStart() {
		String[] request = TagCommandBuilder.toStringPutTiebreakStart();
		boolean result = false;
		if(request != null) {
			requestType = ReqType.TiebreakStart;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestTiebreakEnd() {
		String[] request = TagCommandBuilder.toStringPutTiebreakEnd();
		boolean result = false;
		if(request != null) {
			requestType = ReqType.TiebreakStart;
			result = requestPost(request, 0L);
		}
		return result;
	}
	public boolean requestUndo() {
		String[] request = TagCommandBuilder.toStringUndo();
		boolean result = false;
		if(request != null) {
			requestType = ReqType.Undo;
			result = requestPost(request, 0L);
		}
		return result;
	}

	@Override
	public void onRequestError() {
		super.onRequestError();
		if(callback != null) {
			int errorHttpStatus = 0;
			// Code 0 marks a failure before any HTTP status was received, hence status 0.
			callback.onErrorResponsed(0, errorHttpStatus);
		}
	}

	@Override
	public void onResponseError(int httpStatus) {
		super.onResponseError(httpStatus);
		if(callback != null) {
			// Code 1 with the real status marks a server reply that was not a successful response.
			callback.onErrorResponsed(1, httpStatus);
		}
	}

	@Override
	public void onResponseCompleted(Object body) {
		super.onResponseCompleted(body);
		if(callback != null) {
			TagCommandParser parser = null;
			// Non-string bodies leave parser null and fall through to the error branch.
			if(body instanceof String) {
				try {
					parser = new TagCommandParser((String)body);
				}
				catch (IllegalArgumentException e) {
					parser = null;
				}
			}

			// requestType is null only before the first request from this object.
			if((parser != null) && (requestType != null)) {
				boolean success = parser.isSuccess();
				DataBundle data = null;
				// A failed ret still reaches onResponsed, with success false and a null bundle.
				if(success) {
					switch(requestType) {
					case Specs:
						data = parser.getSpecsData();
						break;
					case State:
						data = parser.getStateData();
						break;
					case TeamTable:
						data = parser.getTeamTableData();
						break;
					case SetTeam:
						data = parser.getTeamIdData();
						break;
					// Command-style requests such as Marker, Undo or GameStart report success with
					// a null bundle.
					default:
						break;
					}
				}
				callback.onResponsed(success, data);
			}
			else {
				// An unparsable body is reported as error code 1 with status 200, since the HTTP
				// exchange itself succeeded.
				int errCode = 1;
	            int errHttpStatus = 200;
	            callback.onErrorResponsed(errCode, errHttpStatus);
			}
		}
	}
}
