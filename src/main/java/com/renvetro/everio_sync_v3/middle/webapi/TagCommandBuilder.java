/*
 * Builds request descriptions for the tagging API as three-element string arrays: the endpoint
 * path, a JSON body and the content type. Each builder creates a JSON object with "ver" set to
 * API_VERSION from TagWebApi and a "com" command name. It adds an "args" array when the command
 * needs one and passes the serialized JSON to toStringPost. Every API_* path is the same CGI
 * endpoint, so requests differ only in "com". All marker commands use "putmk" and differ in the
 * "tid" of their single argument object. On JSONException a builder prints the stack trace and
 * returns null, so callers must check for null.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagCommandBuilder implements TagWebApi {
    public TagCommandBuilder() {
    }

    /**
     * Both constants hold the same media type; only CONTENT_TYPE is used, by toStringPost, to fill
     * the third slot of every request array.
     */
    public static final String TYPE_APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "application/json";

    /**
     * Each API_* path below is this same CGI endpoint; the JSON "com" field is what tells the
     * requests apart.
     */
    public static final String API_CMD = "/cgi-bin/vtag.cgi";


    //==========================================================================//
    // for Session Set
    //==========================================================================//

    public static final String API_SPECS = "/cgi-bin/vtag.cgi";

    /**
     * The body is {"ver": API_VERSION, "com": "specs"}, with no "args" key.
     */
    public static String[] toStringGetSpecs(){
        JSONObject js = null;
        try{
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "specs");
            return toStringPost(API_SPECS, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================//
    // for Session State
    //==========================================================================//

    public static final String API_STATE = "/cgi-bin/vtag.cgi";

    /**
     * @return json
     * <pre>
     * {
     *   'ver':1,
     *   'com':'state'
     * }
     * </pre>
     */
    public static String[] toStringGetState(){
        // Same shape as the specs request; only the command name differs.
        JSONObject js = null;
        try{
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "state");
            return toStringPost(API_STATE, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================//
    // for Markertable
    //==========================================================================//

    public static final String API_GETDOC = "/cgi-bin/vtag.cgi";

    /**
     * The document name goes in a one-element "args" array; for example, prmname "a" gives
     * "args":["a"].
     */
    public static String[] toStringGetMarkerTable(String prmname){
        JSONObject js = null;
        try{
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "getdoc");
            JSONArray jsnames = new JSONArray();
            jsnames.put(prmname);
            js.put("args", jsnames);
            return toStringPost(API_GETDOC, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================//
    // for Team Table
    //==========================================================================//
    public static String[] toStringGetTeamTable(String prmname){
        // Builds exactly the same getdoc request as toStringGetMarkerTable; only the name passed
        // in selects which document is requested.
        JSONObject js = null;
        try{
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "getdoc");
            JSONArray jsnames = new JSONArray();
            jsnames.put(prmname);
            js.put("args", jsnames);
            return toStringPost(API_GETDOC, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================//
    // for Markertable Put
    //==========================================================================//

    public static final String API_PUTMK = "/cgi-bin/vtag.cgi";

    /**
     * The argument array always holds one object, {"tid": prmtid}, with no other fields, so the
     * tid alone picks the marker type.
     */
    public static String[] toStringPutMarker(int prmtid){
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", prmtid);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================//
    // for setTeam
    //==========================================================================//

    public static final String API_SETTEAM = "/cgi-bin/vtag.cgi";

    /**
     * prmnames must not be null, because Arrays.asList then throws NullPointerException, which is
     * not a JSONException and is not caught here. A null prmplayer leaves out the "mbrs" key
     * entirely.
     */
    public static String[] toStringSetTeam(String[] prmnames, String prmcolor, String[] prmplayer){
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("names", new JSONArray(Arrays.asList(prmnames)));
            jsobj.put("color", prmcolor);
            if(prmplayer!=null){
                JSONArray jsplys = new JSONArray();
                for(String player : prmplayer){
                    // A null player becomes an empty name rather than being dropped, so "mbrs"
                    // always has prmplayer.length entries in the same order.
                    if(player == null) player = "";
                    JSONObject jsply = new JSONObject();
                    jsply.put("name", player);
                    jsplys.put(jsply);
                }
                jsobj.put("mbrs", jsplys);
            }
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "setteam");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_SETTEAM, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same body and same "setteam" command as toStringSetTeam, with a "gid" field added; that
     * field is the only thing that differs between the two requests.
     */
    public static String[] toStringUpdateTeam(int prmgid, String[] prmnames, String prmcolor, String[] prmplayer){
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("gid", prmgid);
            jsobj.put("names", new JSONArray(Arrays.asList(prmnames)));
            jsobj.put("color", prmcolor);
            if(prmplayer!=null) {
                JSONArray jsplys = new JSONArray();
                for (String player : prmplayer){
                    if(player == null) player = "";
                    JSONObject jsply = new JSONObject();
                    jsply.put("name", player);
                    jsplys.put(jsply);
                }
                jsobj.put("mbrs", jsplys);
            }
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "setteam");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_SETTEAM, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================//
    // for GameStart
    //==========================================================================//
    public static String[] toStringPutGameStart(int setNo, String gName, int gidWhite, int gidBlack){
        // The game name goes in "comment", the group ids go in "gids" in white-then-black order,
        // and the set number is the single "nprms" entry. For example, setNo 2, gidWhite 5 and
        // gidBlack 7 give "gids":[5,7] and "nprms":[2].
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_GAMESTART);
            jsobj.put("comment", gName);
            JSONArray jsgid = new JSONArray();
            jsgid.put(gidWhite);
            jsgid.put(gidBlack);
            jsobj.put("gids", jsgid);
            JSONArray jsno = new JSONArray();
            jsno.put(setNo);
            jsobj.put("nprms", jsno);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // for GameEnd
    //==========================================================================
    public static String[] toStringPutGameEnd(){
        // Only TID_GAMEEND is sent, with no game name, group ids or set number.
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_GAMEEND);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // for AddScore
    //==========================================================================
    public static String[] toStringPutAddScore(int addScoreNum, int gid, int score1, int score2, int score3){
        // Only one group id is sent, and addScoreNum decides how many of the three scores follow
        // it in "nprms".
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_SCORE);
            JSONArray jsgid = new JSONArray();
            jsgid.put(gid);
            jsobj.put("gids", jsgid);
            JSONArray jsno = new JSONArray();
            // The checks add up: addScoreNum 2 gives [score1,score2], and 3 or more gives all
            // three. Zero or a negative value gives an empty "nprms" array, and the marker is
            // still built.
            if(1<=addScoreNum) jsno.put(score1);
            if(2<=addScoreNum) jsno.put(score2);
            if(3<=addScoreNum) jsno.put(score3);
            jsobj.put("nprms", jsno);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // for EditScore
    //==========================================================================
    public static String[] toStringPutEditScore(int mode, int gidE1, int scoreE1, int scoreE2, int gidE2, int scoreE3, int scoreE4){
        // Unlike the add-score marker, "gids" always holds both ids, gidE1 then gidE2, whatever
        // the mode.
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_SCORE);
            JSONArray jsgid = new JSONArray();
            jsgid.put(gidE1);
            jsgid.put(gidE2);
            jsobj.put("gids", jsgid);
            JSONArray jsno = new JSONArray();
            // Mode 1 sends [scoreE2, scoreE4]. Mode 2 sends six entries: two zeros, then the
            // second scores, then the first scores, so E1=3, E2=5, E3=4, E4=6 gives [0,0,5,6,3,4].
            // Any other mode sends an empty "nprms" array.
            if(mode==1){
                jsno.put(scoreE2);
                jsno.put(scoreE4);
            } else if(mode==2){
                jsno.put(0);
                jsno.put(0);
                jsno.put(scoreE2);
                jsno.put(scoreE4);
                jsno.put(scoreE1);
                jsno.put(scoreE3);
            }
            jsobj.put("nprms", jsno);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // for Comment
    //==========================================================================
    public static String[] toStringPutCaption(String comment){
        // In org.json, put with a null value removes the key, so a null comment yields a caption
        // marker that carries only "tid".
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_CAPTION);
            jsobj.put("comment", comment);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // for Tiebreak
    //==========================================================================
    public static String[] toStringPutTiebreakStart(){
        // Like the game-end marker, the tiebreak markers carry nothing but their tid.
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_TBSTART);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Identical to toStringPutTiebreakStart except that TID_TBEND is used.
     */
    public static String[] toStringPutTiebreakEnd(){
        JSONObject jsobj = null;
        JSONObject js = null;
        try{
            jsobj = new JSONObject();
            jsobj.put("tid", TID_TBEND);
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "putmk");
            JSONArray jsargs = new JSONArray();
            jsargs.put(jsobj);
            js.put("args", jsargs);
            return toStringPost(API_PUTMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // for Undo
    //==========================================================================
    public static final String API_RMPRMK = "/cgi-bin/vtag.cgi";

    /**
     * The "rmprmk" body has no "args" and names no marker or tid; it holds only the version and
     * the command.
     */
    public static String[] toStringUndo(){
        JSONObject js = null;
        try{
            js = new JSONObject();
            js.put("ver", API_VERSION);
            js.put("com", "rmprmk");
            return toStringPost(API_RMPRMK, js.toString());
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Index 0 is the path, 1 the JSON body and 2 CONTENT_TYPE. A null cmdString or jsonString
     * throws NullPointerException from the String copy constructor instead of returning null.
     */
    public static String[] toStringPost(String cmdString, String jsonString){
        return new String[]{new String(cmdString), new String(jsonString), CONTENT_TYPE};
    }

    private static final String TAG = "EVERIO TagCommandBuilder";
    private static final boolean D = false;
}
