/*
 * Builds the request descriptors that the HTTP helpers send to the camera. Each request method
 * returns a three-element array of path, body and content type: GET requests carry only a path,
 * sometimes with a query string, while POST commands all target /cgi-bin/cmd.cgi with a JSON body
 * assembled by hand, using JSONObject.quote for keys and string values. Simple commands use
 * toStringSingleObject for a one-field object; commands with parameters nest a Params object. The
 * static test_* fields are shared with CommandBuilderClosure, which writes them from its debug
 * loop.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.platform.location.LocationInfo;

import org.json.JSONObject;

public class CommandBuilder implements WebApi {
    private static final String TAG = "EVERIO CommandBuilder";
    private static final boolean D = false;
    /**
     * Only checked for null in toStringSetLocation; when it is set, that method clears test_flg.
     */
    private static Thread debugthread;
    /**
     * Written by CommandBuilderClosure on every cycle; package-private so that class can reach
     * them.
     */
    static float test_speed = (float) 0.0;
    /**
     * CommandBuilderClosure.run loops while this is true and ends on its next check after it
     * becomes false.
     */
    static boolean test_flg = false;
    static int test_alt = 0;
    static double test_lat = 0;
    static double test_lon = 0;

    // コンストラクタ定義

    private CommandBuilder() {
    }

    // パブリックメソッド定義

    public static String[] toStringPost(String cmdPath, String postData) {
        // Index 0 is the path, 1 the body and 2 the content type, always application/json here;
        // the new String copies mean a null cmdPath or postData throws NullPointerException.
        return new String[]{new String(cmdPath), new String(postData), CONTENT_TYPE};
    }

    public static String[] toStringGet(String cmdPath) {
        // GET descriptors leave body and content type null, which is how they differ from POST
        // ones.
        return new String[]{new String(cmdPath), null, null};
    }

    public static String toStringSearch() {
        // Unlike its neighbours this returns a bare JSON string,
        // {"Command":"Search_Everio2012Regular"}, not a request array.
        return toStringSingleObject("Command", "Search_Everio2012Regular");
    }

    public static String[] toStringGetCookie() {
        return toStringGet(API_GET_COOKIE);
    }

    public static String[] toStringGetCamFeature() {
        return toStringGet(API_CAMERA_FEATURE);
    }

    public static String[] toStringSessionFinish() {
        return toStringGet("/php/session_finish.php");
    }

    public static String[] toStringGetCamStatus() {
        // The posted body is {"Command":"GetCamStatus"}; toStringGetPtposition sends this same
        // body.
        toStringSingleObject("Command", "GetCamStatus");
        return toStringPost(API_CMD, toStringSingleObject("Command", "GetCamStatus"));
    }

    public static String[] toStringGetPtposition() {
        toStringSingleObject("Command", "GetCamStatus");
        return toStringPost(API_CMD, toStringSingleObject("Command", "GetCamStatus"));
    }

    public static String[] toStringSetCamCtrl(String CamCtrl) {
        // CamCtrl becomes a quoted string inside Params, e.g. zoom gives
        // {"Command":"SetCamCtrl","Params":{"Ctrl":"zoom"}}.
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetCamCtrl"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append(toStringSingleObject("Ctrl", CamCtrl));
        str.append("}");
        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringSetCamCtrlLocation(boolean __CamCtrlLocation) {
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetCamCtrlLocation"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        // A Boolean goes through toString, so Params becomes {"LocationCtrl":true} with an
        // unquoted JSON boolean.
        str.append(toStringSingleObject("LocationCtrl", __CamCtrlLocation));
        str.append("}");
        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringSetLocation(LocationInfo _location, Context context) {
        // All values are read first so that the has* checks below can overwrite missing ones with
        // fixed markers.
        boolean __valid = _location.isValid();
        double __latitude = _location.getLatitude();
        double __longitude = _location.getLongitude();
        int __altitude = _location.getAltitude();
        float __speed = _location.getSpeed();
        float __course = _location.getCourse();
        int __disptype = _location.getDisptype();

        // Missing altitude, speed and course are sent as -32768, -1.0 and -1.0 rather than
        // omitted, so Params always carries the same seven keys.
        if (!_location.hasAltitude()) {
            __altitude = -32768;
        }
        if (!_location.hasSpeed()) {
            __speed = (float) -1.0;
        }
        if (!_location.hasCourse()) {
            __course = (float) -1.0;
        }

        //読み込み
        PreferenceManager.getDefaultSharedPreferences(context);

        //スレッドの終了
        if (debugthread != null) {
            test_flg = false;
        }

        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetLocation"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":{");
        str.append(JSONObject.quote("Valid"));
        str.append(":");
        str.append(__valid);
        str.append(",");
        str.append(JSONObject.quote("Latitude"));
        str.append(":");
        // Doubles and floats use Java's default formatting, e.g. 35.5, or 1.0E-4 for very small
        // values, which is still valid JSON number syntax.
        str.append(__latitude);
        str.append(",");
        str.append(JSONObject.quote("Longitude"));
        str.append(":");
        str.append(__longitude);
        str.append(",");
        str.append(JSONObject.quote("Altitude"));
        str.append(":");
        str.append(__altitude);
        str.append(",");
        str.append(JSONObject.quote("Speed"));
        str.append(":");
        str.append(__speed);
        str.append(",");
        str.append(JSONObject.quote("Course"));
        str.append(":");
        str.append(__course);
        str.append(",");
        str.append(JSONObject.quote("DispType"));
        str.append(":");
        str.append(__disptype);
        // Closes Params and the outer object together.
        str.append("}}");
        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringStartMonitor() {
        // The body is the fixed MonitorStart string; MONITOR_START_STRING holds the video and
        // audio settings it requests.
        return toStringPost(API_CMD, MONITOR_START_STRING);
    }

    public static String[] toStringStopMonitor() {
        return toStringPost(API_CMD, toStringSingleObject("Command", "MonitorStop"));
    }

    public static String[] toStringStartAvTransfer(int __indexNum, int __startTime, int __duration, long __freeSpace, String __requestType) {
        long __freeSpaceWork;
        // FreeSpace is capped at 4294967295: 5000000000 is sent as 4294967295, while 1000 passes
        // unchanged.
        if (__freeSpace >= 4294967295L) {
            __freeSpaceWork = 4294967295L;
        } else {
            __freeSpaceWork = __freeSpace;
        }
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("StartAvTransfer"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":{");
        str.append(JSONObject.quote("RequestType"));
        str.append(":");
        // requestType is appended as-is, unlike Resolution in the C3 variant, so the caller must
        // pass text that is already a JSON value, such as a quoted string.
        str.append(__requestType);
        str.append(",");
        str.append(JSONObject.quote("IndexNum"));
        str.append(":");
        str.append(__indexNum);
        str.append(",");
        str.append(JSONObject.quote("StartTime"));
        str.append(":");
        str.append(__startTime);
        str.append(",");
        str.append(JSONObject.quote("Duration"));
        str.append(":");
        str.append(__duration);
        str.append(",");
        str.append(JSONObject.quote("FreeSpace"));
        str.append(":");
        str.append(__freeSpaceWork);
        str.append(",");
        str.append(JSONObject.quote("ReducedSize"));
        str.append(":");
        // ReducedSize is always true here; toStringStartAvTransferC3 lets the caller choose it and
        // adds Resolution.
        str.append("true");
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringStartAvTransferC3(int __indexNum, int __startTime, int __duration, long __freeSpace, String __requestType, String __resolution, boolean __reducedSize) {
        // Same cap and key order as toStringStartAvTransfer, plus a caller-chosen ReducedSize and
        // a quoted Resolution as the last key.
        long __freeSpaceWork;
        if (__freeSpace >= 4294967295L) {
            __freeSpaceWork = 4294967295L;
        } else {
            __freeSpaceWork = __freeSpace;
        }
        String __reducedSizeWork;
        if (__reducedSize) {
            __reducedSizeWork = "true";
        } else {
            __reducedSizeWork = "false";
        }

        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("StartAvTransfer"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":{");
        str.append(JSONObject.quote("RequestType"));
        str.append(":");
        str.append(__requestType);
        str.append(",");
        str.append(JSONObject.quote("IndexNum"));
        str.append(":");
        str.append(__indexNum);
        str.append(",");
        str.append(JSONObject.quote("StartTime"));
        str.append(":");
        str.append(__startTime);
        str.append(",");
        str.append(JSONObject.quote("Duration"));
        str.append(":");
        str.append(__duration);
        str.append(",");
        str.append(JSONObject.quote("FreeSpace"));
        str.append(":");
        str.append(__freeSpaceWork);
        str.append(",");
        str.append(JSONObject.quote("ReducedSize"));
        str.append(":");
        str.append(__reducedSizeWork);
        str.append(",");
        str.append(JSONObject.quote("Resolution"));
        str.append(":");
        str.append(JSONObject.quote(__resolution));
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringGetAvTransferStatus() {
        // Status, cancel and media-total requests are parameterless commands that differ only in
        // the Command value.
        return toStringPost(API_CMD, toStringSingleObject("Command", "GetAvTransferStatus"));
    }

    public static String[] toStringCancelAvTransfer() {
        return toStringPost(API_CMD, toStringSingleObject("Command", "CancelAvTransfer"));
    }

    public static String[] toStringGetMediaTotal() {
        return toStringPost(API_CMD, toStringSingleObject("Command", "GetMediaTotal"));
    }

    public static String[] toStringGetMediaInfo(int __startIndexNum, int __reqCount) {
        // Requests ReqCount entries from StartIndexNum, e.g. (10, 5) gives Params
        // {"StartIndexNum":10,"ReqCount":5}; no range checks are made here.
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("GetMediaInfo"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append("{");
        str.append(JSONObject.quote("StartIndexNum"));
        str.append(":");
        str.append(__startIndexNum);
        str.append(",");
        str.append(JSONObject.quote("ReqCount"));
        str.append(":");
        str.append(__reqCount);
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringGetDigestInfo(int __indexNum) {
        // IndexNum is written bare as an int.
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("GetDigestInfo"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append("{");
        str.append(JSONObject.quote("IndexNum"));
        str.append(":");
        str.append(__indexNum);
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());

    }

    public static String[] toStringSetVideoIndexFormat(String __format) {
        // Format is quoted, e.g. mp4 gives Params {"Format":"mp4"}.
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetVideoIndexFormat"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append("{");
        str.append(JSONObject.quote("Format"));
        str.append(":");
        str.append(JSONObject.quote(__format));
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringGetThumbnail(String apiCmd, int __index, int __pos) {
        // Builds a GET path with a query string, e.g. apiCmd /x, index 3 and pos 0 give
        // /x?index=3&pos=0; both values are ints, so no URL encoding is needed.
        StringBuilder str = new StringBuilder(apiCmd);
        str.append("?");
        str.append("index").append("=").append(__index);
        str.append("&");
        str.append("pos").append("=").append(__pos);

        return new String[]{str.toString(), null, null};
    }

    // 非公開メソッド定義

    private static String toStringSingleObject(String name, Object value) {
        // Produces a one-key object such as {"Command":"GetMediaTotal"}, used both as a whole body
        // and as a nested Params value.
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote(name));
        str.append(":");

        // Strings are quoted and escaped by JSONObject.quote; anything else is written via
        // toString, so numbers and booleans stay bare and a null value throws
        // NullPointerException.
        if (value instanceof String) {
            str.append(JSONObject.quote((String) value));
        } else {
            str.append(value.toString());
        }
        str.append("}");

        return str.toString();
    }

    public static String[] toStringSetCamAutoCtrl(String Light) {
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetCamAutoCtrl"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append("{");
        str.append(JSONObject.quote("Light"));
        str.append(":");
        // Light is quoted, so any string is escaped into a valid JSON string value.
        str.append(JSONObject.quote(Light));
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringSetPTPosition(Integer PanPosition, Integer TiltPosition, Integer PanSpeed, Integer TiltSpeed) {
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetPTPosition"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append("{");
        // Each supplied value is followed by a comma; null parameters are left out of Params
        // entirely.
        if (PanPosition != null) {
            str.append(JSONObject.quote("PanPosition"));
            str.append(":");
            str.append(PanPosition);
            str.append(",");
        }
        if (TiltPosition != null) {
            str.append(JSONObject.quote("TiltPosition"));
            str.append(":");
            str.append(TiltPosition);
            str.append(",");
        }
        if (PanSpeed != null) {
            str.append(JSONObject.quote("PanSpeed"));
            str.append(":");
            str.append(PanSpeed);
            str.append(",");
        }
        if (TiltSpeed != null) {
            str.append(JSONObject.quote("TiltSpeed"));
            str.append(":");
            str.append(TiltSpeed);
        }
        // Strips the comma left when the last present field is not TiltSpeed: with only
        // PanPosition 10 the text ends in {"PanPosition":10, and becomes {"PanPosition":10}. With
        // all four null the last character is {, nothing is removed and Params is {}.
        if (str.charAt(str.length() - 1) == ',') {
            str.setLength(str.length() - 1);
        }
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    public static String[] toStringSetPTAction(Integer Pan, Integer Tilt) {
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append(JSONObject.quote("Command"));
        str.append(":");
        str.append(JSONObject.quote("SetPTAction"));
        str.append(",");
        str.append(JSONObject.quote("Params"));
        str.append(":");
        str.append("{");
        if (Pan != null) {
            str.append(JSONObject.quote("Pan"));
            str.append(":");
            str.append(Pan);
            str.append(",");
        }
        if (Tilt != null) {
            str.append(JSONObject.quote("Tilt"));
            str.append(":");
            str.append(Tilt);
        }
        // Same trailing-comma trim: Pan alone gives {"Pan":5}, Tilt alone {"Tilt":-3}, neither
        // gives {}.
        if (str.charAt(str.length() - 1) == ',') {
            str.setLength(str.length() - 1);
        }
        str.append("}");
        str.append("}");

        return toStringPost(API_CMD, str.toString());
    }

    // 変数定義

    public static final String API_CMD = "/cgi-bin/cmd.cgi";
    public static final String API_GET_COOKIE = "/start.php";
    public static final String API_SESSION = "/start.php";
    public static final String API_CAMERA_FEATURE = "/cgi-bin/hello.cgi";
    /**
     * These aliases all equal API_CMD; the JSON Command field, not the URL, selects the operation.
     */
    public static final String API_CAMERA_STATUS = API_CMD;
    public static final String API_CAMERA_COMMAND = API_CMD;
    public static final String API_MEDIA_INFO = API_CMD;
    public static final String API_MEDIA_TOTAL = API_CMD;
    public static final String API_START_MONITOR = API_CMD;
    public static final String API_STOP_MONITOR = API_CMD;
    public static final String API_AV_START = API_CMD;
    public static final String API_AV_STATUS = API_CMD;
    public static final String API_AV_CANCEL = API_CMD;
    public static final String API_DIGEST_INFO = API_CMD;
    public static final String API_LOCATION_CONTROL = API_CMD;
    public static final String API_LOCATION_SET = API_CMD;
    public static final String API_VIDEO_FORMAT = API_CMD;
    /**
     * The GET endpoint polled by ClientPullHttpImpl.
     */
    public static final String API_GET_JPEG = "/cgi-bin/get_jpg.cgi";

    public static final String TYPE_APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = TYPE_APPLICATION_JSON;
    /**
     * Prebuilt MonitorStart body: JPEG video at 15 frames per second, 640x360 at 16:9, plus L16
     * audio; the escaped slashes are legal JSON.
     */
    private static final String MONITOR_START_STRING =
            "{\"Command\":\"MonitorStart\",\"Params\":{\"Video\":{\"RequestType\":\"image\\/jpeg\",\"FrameRate\":15,\"Width\":640,\"Height\":360,\"AspectRatio\":\"16:9\"},\"Audio\":{\"RequestType\":\"audio\\/L16\"}}}";
}
