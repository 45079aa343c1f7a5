/*
 * Gathers the string constants for talking to the camera's web interface: CGI and PHP request
 * paths, command names, key and value strings, and result codes. It also holds three sentinel
 * numbers for unavailable location data. Fields in an interface are implicitly public, static and
 * final, so the fields written without modifiers behave exactly like those that spell the
 * modifiers out. The interface declares no methods, so referencing or implementing it only shares
 * these names.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

public interface WebApi {

       /**
        * Short.MIN_VALUE is -32768, the lowest short value. Here it marks an altitude as
        * unavailable instead of carrying a real reading.
        */
       public static final int ALTITUDE_DISABLE = Short.MIN_VALUE;
       /**
        * Speed and course use -1 as their unavailable marker. As floats they compare equal to
        * -1.0f.
        */
       public static final float SPEED_DISABLE = -1;
       public static final float COURSE_DISABLE = -1;

       /**
        * Request paths are relative to the host and start with a slash, so they are appended after
        * the scheme and host.
        */
       public final static String PATH_AUTO_STATUS  = "/cgi-bin/auto_status.cgi";

       /**
        * Any value compared against these strings must be compared with equals(), since == on
        * String tests object identity, not text.
        */
       public final static String PATH_CAMERA_STATUS      = "/cgi-bin/camera_status.cgi";
       public final static String CAMERA_NAME             = "CamName";
       public final static String CAMERA_VERSION       = "CamVer";
       public final static String LOCATIONDISP            = "LocationDisp";
       public final static String MODE                    = "CamMode";
       public final static String MODE_MONITOR            = "Monitor";
       public final static String MODE_MP4_MONITOR        = "MonitorMP4Rec";
       public final static String MODE_INDEX_VIDEO_MP4    = "VideoIndexMP4";
       public final static String MODE_INDEX_VIDEO_IFRAME = "VideoIndexIframe";
       public final static String MODE_INDEX_VIDEO        = "VideoIndex";
       public final static String MODE_INDEX_PHOTO        = "StillImageIndex";
       public final static String FORMAT                  = "Format";
       public final static String TOTAL                   = "TotalCount";
       public final static String ASPECT_RATIO            = "AspectRatio";
       public final static String DISPTYPE                = "DispType";
       public final static String REDUCED                 = "ReducedSize";
       public final static String HIGH_DEF                = "HiDefinition";
       public final static String FRAME_RATE              = "FrameRate";
       public final static String RESLOUTION              = "Resolution";
       /**
        * Resolution values are written as width x height. 1280x720 and 640x360 both reduce to
        * 16:9, with the first twice the size of the second on each side.
        */
       public final static String RESLOUTION1280          = "1280x720";
       public final static String RESLOUTION640           = "640x360";
       public final static String SESSION_INTERVAL        = "SessionInterval";
       public final static String FREE_SPACE              = "FreeSpace";
       public final static String TOTAL_POINTS            = "TotalPoints";
       public final static String MOTION_NORMAL           = "Normal";
       public final static String MOTION_RECORDING        = "Recording";
       public final static String BATT_LEVEL              = "BatteryLevel";
       public final static String LIGHT_EXIST             = "LightExist";
       public final static String AC_EXIST                = "AcExist";
       public final static String IS_MANNER_MODE          = "IsMannerMode";
       public final static String IS_SLEEP_SENSOR         = "IsSleepImageSensor";

       /**
        * The command name GetCamStatus, grouped with the index, format and session key strings
        * that follow it.
        */
       public final static String GET_STATUS              = "GetCamStatus";
       public final static String INDEX                   = "IndexNum";
       public final static String VIDEO_FORMATS           = "IndexVideoFormat";
       public final static String INDEX_FORMAT            = "CamIndexVideoFormat";
       public final static String SESSION_PATH            = "SessionPath";

       /**
        * Pan and tilt range and position keys. TILT_POSITION here and TILTPOSITION further down
        * hold the same text, so either name yields the same key.
        */
       public final static String GET_PT_POSITION         = "GetPTPosition";
       public final static String PANMIN                  = "PanMin";
       public final static String PANMAX                  = "PanMax";
       public final static String TILTMIN                 = "TiltMin";
       public final static String TILTMAX                 = "TiltMax";
       public final static String PAN_POSITION            = "PanPosition";
       public final static String TILT_POSITION           = "TiltPosition";

       /**
        * START_INDEX and REQ_COUNT are the StartIndexNum and ReqCount key strings, followed by the
        * key strings for media list entries.
        */
       public final static String START_INDEX             = "StartIndexNum";
       public final static String REQ_COUNT               = "ReqCount";
       public final static String GET_MEDIA_INFO          = "GetMediaInfo";
       public final static String MEDIA_LIST              = "MediaList";
       public final static String LAST_DATE               = "LastDate";
       public final static String MEDIA_REMEAINS          = "MediaRemains";
       public final static String PATH                    = "Path";
       public final static String DURATION                = "Duration";
       public final static String WIDTH                   = "Width";
       public final static String HEIGHT                  = "Height";
       public final static String VIDEO                   = "Video";


    // Status
       public final static String READY                   ="ReadyStatus";
       public final static String UNKNOWN                 = "Unknown";


        /**
         * PROGRESS and PROGRESS_MAX hold the ProgressNumerator and ProgressDenominator key
         * strings, so a fraction is formed as numerator over denominator.
         */
        String PATH_STATUS                 = "StatusPath";
        String PATH_THUMBNAIL              = "ThumbnailPath";
        String PROGRESS                    = "ProgressNumerator";
        String PROGRESS_MAX                = "ProgressDenominator";

        String WIFI_DIRECT                 = "WiFiDirect";
        String MOTION                      = "CamMotion";
        String LIGHT_STATUS                = "Light";
        String PAN                         = "Pan";
        String PANEXIST                    = "PanExist";
        String PANVALID                    = "PanValid";
        String TILT                        = "Tilt";
        String TILTPOSITION                = "TiltPosition";
        String TILITVALID                  = "TiltValid";
        String AUDIO                       = "Audio";
        String SEARCH                      = "Search_Everio2012Regular";
        String POWER_TYPE                  = "PowerType";
        /**
         * Each MIME string contains literal double quotes and a backslash before the slash. The
         * value of MIME_TYPE_VIDEO is twelve characters: a quote, video, a backslash, a slash, mp4
         * and a quote. It therefore matches JSON-escaped, quoted text, not a bare media type.
         */
        String MIME_TYPE_VIDEO = "\"video\\/mp4\"";
        String MIME_TYPE_IMAGE = "\"image\\/jpeg\"";
        String MIME_TYPE_IFRAME = "\"video\\/mp4_iframe\"";

        String REQ                         = "Requested";
        String RES_COUNT                   = "ResCount";

        String ZOOM_LEVEL                  = "ZoomLevel";

        String CTRL                        = "Ctrl";
        String CTRL_CMD_END                = "End";
        String PAN_SPEED                   = "PanSpeed";
        String TILT_SPEED                  = "TiltSpeed";

        String PORT                        = "Port";

        /**
         * Keys for a location control message. ALTITUDE, COURSE and SPEED have matching *_DISABLE
         * sentinels at the top of the interface.
         */
        String SCHEME                      = "Scheme";
        String CTRL_LOC                    = "LocationCtrl";
        String HOST                        = "Host";
        String LONGITUDE                   = "Longitude";
        String LATITUDE                    = "Latitude";

        String ALTITUDE                    = "Altitude";
        String COURSE                      = "Course";
        String SPEED                       = "Speed";
        String SET_LOC                     = "SetLocation";

        String START_SEC                   = "StartTime";
        String TIME_LIST                   = "TimeList";

        String RES                         = "Result";
        String REQ_TYPE                    = "RequestType";

        String MEDIA_TYPE                  = "MediaType";
        String DATA                        = "Data";

        /**
         * CMD and COMMAND both hold Command, so either constant names the same key.
         */
        String PARAMS                              = "Params";
        String CMD                                 = "Command";
        String COMMAND                             = "Command";
        String DATE_TIME                           = "DateTime";
        String VALID                               = "Valid";
        /**
         * Result strings. E_SUCCESS is the only one here not ending in Error, and each of the
         * seven others names an error kind.
         */
        String E_SUCCESS                           = "Success";
        String E_REQUEST                           = "RequestError";
        String E_SIZE                              = "SizeError";
        String E_IMPOSSIBLE                        = "ImpossibleError";
        String E_SESSION                           = "SessionError";
        String E_SEQUENCE                          = "SequenceError";
        String E_ILLEGAL                           = "IllegalError";
        String E_DISABLE                           = "DisableError";

    // cgi path
        String PATH_HELLO                  = "/cgi-bin/hello.cgi";
        /**
         * Most paths point at scripts under /cgi-bin/. The three under /php/ point at PHP scripts
         * instead.
         */
        String PATH_GET_JPG                = "/cgi-bin/get_jpg.cgi";
        String PATH_COMMAND                = "/cgi-bin/cmd.cgi";
        String PATH_MPEG2TS                = "/cgi-bin/mpeg2ts.cgi";
        String PATH_LPCM                   = "/cgi-bin/lpcm.cgi";
        String PATH_ERROR_CODE             = "/cgi-bin/error_code.cgi";
        String PATH_RESOURCE_RELEASE       = "/cgi-bin/resource_release.cgi";
        String PATH_SESSION_FINISH         = "/php/session_finish.php";
        String PATH_USER_KICK              = "/php/session_user_force_end.php";
        String PATH_SETTING_MENU           = "/php/send_setting.php";
        String PATH_MJPEG                  = "/cgi-bin/mjpeg.cgi";
        String PATH_PT_POSITION            = "/cgi-bin/pt_position.cgi";
        String PATH_DIGITAL_PTZ_POSITION   = "/cgi-bin/digital_ptz_position.cgi";
        String PATH_PTZ_POSITION           = "/cgi-bin/ptz_position.cgi";

    // command
        String GET_FEATURE                 = "GetCamFeature";
        /**
         * Command name strings. The GET_ ones hold names beginning with Get, such as
         * GetAvTransferStatus, and the SET_ ones hold names such as MonitorStart and
         * StartAvTransfer.
         */
        String GET_DIGEST_INFO             = "GetDigestInfo";
        String GET_AV_STATUS               = "GetAvTransferStatus";
        String SET_MONI_START              = "MonitorStart";
        String SET_MONI_STOP               = "MonitorStop";
        String SET_AV_START                = "StartAvTransfer";
        String SET_AV_CANCEL               = "CancelAvTransfer";
        String SET_CTRL                    = "SetCamCtrl";
        String SET_CTRL_LOC                = "SetCamCtrlLocation";
        String SET_AUTO_CTRL               = "SetCamAutoCtrl";
        String SET_FORMAT                  = "SetVideoIndexFormat";

        String SET_PT_POSITION             = "SetPTPosition";
        String SET_PT_ACTION               = "SetPTAction";
        String SET_PT_CTRL                 = "SetPTCtrl";

        /**
         * GET_MEDIA_TOTAL stands apart from the other commands but holds a command name of the
         * same Get form.
         */
        String GET_MEDIA_TOTAL             = "GetMediaTotal";

}
