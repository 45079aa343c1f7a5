/*
 * Builds a database index of one camera's media for one index mode, using three HTTP requests and
 * a small state machine. start stores the camera description and mode, and actionStart makes sure
 * the camera and format rows exist. A total request then reports the media count and latest date,
 * and updateMediaTotal either replays the stored entries or refetches entries from the highest
 * index down, adding thumbnails where missing. Each response comes back through an inner callback
 * class that re-reads the shared state, so stop and restart take effect when the pending response
 * is handled.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.MediaInfoHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.MediaThumbnailHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.MediaTotalHttpImpl;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.database.Database;
import com.renvetro.everio_sync_v3.platform.database.MediaData;
import com.renvetro.everio_sync_v3.platform.http.HttpClientInputStream;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaIndex {
    private static final String TAG = "EVERIO MediaIndex";
    private static final boolean D = false;

    /**
     * Camera description from the last start; restart reuses it, so a restart from IDLE indexes
     * the same camera again.
     */
    private final CameraInfo cameraInfo;

    /**
     * Per-run parameters shared by all handlers: requested mode and format, the resolved format
     * row id, and the total and date from the total response.
     */
    private final CameraParams presentCamera;

    /**
     * Each HTTP helper reports back through one of the inner callback classes, which forward to
     * the action methods below.
     */
    private final MediaTotalHttpImpl totalFunc;
    private final MediaInfoHttpImpl infoFunc;

    private final MediaThumbnailHttpImpl thumbnailFunc;

    /**
     * May be null; without a database no format id can be resolved, so start ends in
     * onIndexErrorDB.
     */
    private final Database database;
    private final Callback callback;

    /**
     * Counts media handled in the current run; reset when a total response is accepted and
     * incremented once per entry reported through onIndexProgress.
     */
    private int progressCount;

    /**
     * Shared by the public methods and every response handler; stop and restart only change this
     * value, and the next handler acts on it.
     */
    private final State state = new State();
    
    /**
     * Receives results: exactly one finish or error call ends a run, and onIndexProgress fires
     * once per media entry.
     */
    public interface Callback {
        public void onIndexFinished();
        public void onIndexErrorFinished();
        /**
         * number is the camera's total from the total response, and progressed is the running
         * count, so with three items it reports 1, 2 and 3 of 3.
         */
        public void onIndexProgress(final int mediaInfoId, final int number, final int progressed);
        public void onIndexErrorDB();
    }

    /**
     * Get index. 
     * Use the arrayIndex of mediaInfo, instead of IndexNum
     */ 
    public MediaIndex(final HttpClientString clientString,
                      final HttpClientInputStream clientStream,
                      final Database database, final Callback callback) {
        // Each helper is given its own inner callback, which links every HTTP response to the
        // matching action method.
        this.totalFunc = new MediaTotalHttpImpl(clientString, new MediaTotalCallbackImpl());
        this.infoFunc = new MediaInfoHttpImpl(clientString, new MediaInfoCallbackImpl());
        this.thumbnailFunc = new MediaThumbnailHttpImpl(clientStream, new MediaThumbnailCallbackImpl());

        this.cameraInfo = new CameraInfo();
        this.presentCamera = new CameraParams();

        this.database = database;
        this.callback = callback;
        this.progressCount = 0;

        // State starts as INIT in State and is moved to IDLE here, the only state in which start
        // is accepted.
        state.set(StateCodes.IDLE);
    }

    /** Start Get-Index from server. Ignored unless idle. */
    /**
     *   @param camera   is the response data of FunctionCameraInfo command.
     *   @param mode     index type. For example: StillImageIndex,　VideoIndex...
     *   @param format   if the mode is VideoIndex, the format will be specified.
     */
    public boolean start(final DataBundle camera, final String mode, final String format) {
        boolean retValue = false;
        // Only IDLE starts a run; any busy or stopping state returns false and leaves the stored
        // camera and mode unchanged.
        int currentState = state.get();

        switch(currentState) {
        case StateCodes.IDLE:
            // State must be UPDATE_CAMERA before actionStart runs, because actionStart only does
            // its database work in that state.
            state.set(StateCodes.UPDATE_CAMERA);
            retValue = true;
            cameraInfo.set(camera);
            presentCamera.setMode(mode, format);
            actionStart();
            break;

        case StateCodes.UPDATE_CAMERA:
        case StateCodes.UPDATE_MEDIA:
        case StateCodes.RESTART:
        case StateCodes.RESTART_STOP:
        case StateCodes.STOP:
        default:
            // nop
            break;
        } // switch get()

        return retValue;
    }

    /**
     *  Requests to stop indexing. The processing ends
     *  when the pending response arrives.
     */
    public void stop() {
        // Stopping never cancels a request; it only marks the state, and the handler of the
        // pending response moves to IDLE with no finish callback.
        int currentState = state.get();

        switch (currentState) {
        case StateCodes.UPDATE_CAMERA:
            state.set(StateCodes.STOP);
            break;

        case StateCodes.UPDATE_MEDIA:
            state.set(StateCodes.STOP);
            break;

        // A pending restart turns into RESTART_STOP, so the next response ends the run instead of
        // starting it again.
        case StateCodes.RESTART:
            state.set(StateCodes.RESTART_STOP);
            break;

        // IDLE has nothing in flight, so the state stays IDLE.
        case StateCodes.IDLE:
            /* Invalid calling. */
            break;

        case StateCodes.STOP:
        case StateCodes.RESTART_STOP:
        default:
            /* nop */
            break;
        } // switch
    }
    
    /** Restarts indexing with the given mode. */ 
    /**
     * @param mode String representing index. For example: StillImageIndex,　VideoIndex...
     * @param format After videoIndex, the format will be specified.
     */
    public void restart(final String mode, final String format) {
        // A new mode is stored in presentCamera only in the states that accept the restart;
        // RESTART itself keeps its first pending mode.
        int currentState = state.get();
   
        switch (currentState) {
        // Nothing is pending, so indexing starts at once with the camera data kept from the last
        // start.
        case StateCodes.IDLE:
            state.set(StateCodes.UPDATE_CAMERA);
            presentCamera.setMode(mode, format);
            actionStart();
            break;

        case StateCodes.UPDATE_CAMERA:
            state.set(StateCodes.RESTART);
            presentCamera.setMode(mode, format);
            break;

        case StateCodes.UPDATE_MEDIA:
            state.set(StateCodes.RESTART);
            presentCamera.setMode(mode, format);
            break;

        // A stop that is still waiting for its response is replaced by a restart, so the response
        // handler starts again with the new mode.
        case StateCodes.STOP:
            state.set(StateCodes.RESTART);
            presentCamera.setMode(mode, format);
            break;

        case StateCodes.RESTART_STOP:
            state.set(StateCodes.RESTART);
            presentCamera.setMode(mode, format);
            break;
 
        case StateCodes.RESTART:
        default:
            /* nop */
            break;
        } // switch

        /**
         *  When busy, indexing is restarted
         *  after the pending response arrives.
         */
    }

    /**
     * Function to handle the totalInfo acquisition.
     */
    private void actionStart() {
        // Resolves the format row for the current mode, then sends the total request; it is also
        // called again from the handlers when a restart is picked up.
        String storeIndexType = null;
        int formatId = -1;

        try {
            // The database work runs only in UPDATE_CAMERA; in any other state only the switch
            // below runs.
            if (StateCodes.UPDATE_CAMERA == state.get()) {
                int cameraId = updateDBCameraName();

                // Format rows are made only for a positive camera id; a negative id from
                // updateDBCameraName means no usable camera row.
                if (cameraId > 0) {
                    updateFormat(cameraId);
                } // cameraId
                
                // The stored index type joins mode and format, so mode VideoIndex with format F
                // looks up VideoIndexF, while StillImageIndex ignores the format; an unknown mode
                // leaves the type null and the run fails below.
                String targetMode = presentCamera.getMode();
                if ("StillImageIndex".equals(targetMode)) {
                    storeIndexType = "StillImageIndex";

                } else if ("VideoIndex".equals(targetMode)) {
                    storeIndexType = "VideoIndex" + presentCamera.getFormat();

                } else if ("VideoIndexIframe".equals(targetMode)) {
                    storeIndexType = "VideoIndexIframe" + presentCamera.getFormat();

                } else if ("VideoIndexMP4".equals(targetMode)) {
                    storeIndexType = "VideoIndexMP4" + presentCamera.getFormat();

                }
            
                // With no database or no index type, formatId stays -1 and the switch below ends
                // the run with onIndexErrorDB.
                if ((null != database) && (null != storeIndexType)) {
                    formatId = database.getFormatId(cameraId, storeIndexType);
                    presentCamera.setFormatId(formatId);
                } // database
            } // UPDATE_CAMERA
        } catch (IOException e){
            state.set(StateCodes.IDLE);
            if (callback != null) {
                callback.onIndexErrorDB();
            }
        } // try - catch

        // State is read again: the catch may have set IDLE, which hits the default branch, and a
        // stop or restart made in the meantime is handled here before any request is sent.
        switch (state.get()) {
        case StateCodes.UPDATE_CAMERA:
            // Only a positive format id lets the run continue, because every media row is stored
            // under it.
            if (formatId > 0) {
                state.set(StateCodes.UPDATE_MEDIA);

                /** Acquire information of the taken movies up to this point. */
                if (false == totalFunc.get()) {
                    state.set(StateCodes.IDLE);
                }
            } else {
                state.set(StateCodes.IDLE);
                if (callback != null) {
                    callback.onIndexErrorDB();
                }
            }
            
            break;

        case StateCodes.STOP:
            state.set(StateCodes.IDLE);
            break;

        // A restart clears the old total and runs actionStart again with the mode stored by
        // restart.
        case StateCodes.RESTART:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.UPDATE_CAMERA);
            actionStart();
            break;

        case StateCodes.RESTART_STOP:
            state.set(StateCodes.IDLE);
            break;
            
        case StateCodes.UPDATE_MEDIA:
        default:
            break;
        }
    }

    /**
     * Get the total number of shooting position.
     * Process is different, depending on whether stop was called.
     */
    private void actionGetTotal(final int total, final String dateTime) {
        // Handles the camera's total count and latest date; in UPDATE_MEDIA it compares them with
        // the database, and in the stop and restart states it ends or restarts the run.
        switch (state.get()) {
        case StateCodes.UPDATE_MEDIA:
            // Progress numbering starts again for each accepted total, so replayed or fetched
            // entries count from 1.
            progressCount = 0;

            try {
                updateMediaTotal(total, dateTime);
            } catch (IOException e){
                state.set(StateCodes.IDLE);
                if (callback != null) {
                    callback.onIndexErrorDB();
                }
            }
            break;

        case StateCodes.STOP:
            state.set(StateCodes.IDLE);
            break;

        case StateCodes.RESTART:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.UPDATE_CAMERA);
            actionStart();
            break;

        case StateCodes.RESTART_STOP:
            state.set(StateCodes.IDLE);
            break;

        case StateCodes.UPDATE_CAMERA:
        default:
            break;
        }
    }

    /**
     * Handles one media info response: stores the entry, then either asks for its thumbnail or
     * moves on to the next lower index.
     */
    private void actionGetInfo(final DataBundle[] info) {
        int indexNum = -1;
        int duration = -1;
        String dateTime = null;

        // Each info request asks for one entry, so only the first bundle is read; a null response
        // leaves indexNum at -1.
        if ((info != null) && (info[0] != null)) {
            indexNum = info[0].getInt("IndexNum");
            duration = info[0].getInt("Duration");
            
            dateTime = info[0].getString("DateTime");
        } // info

        switch (state.get()) {
        case StateCodes.UPDATE_MEDIA:
            // A non-positive IndexNum or a missing database ends the run normally with
            // onIndexFinished.
            if ((indexNum > 0) && (database != null)) {
                try {
                    int mediaInfoId = database.insertMediaInfo(presentCamera.getFormatId(),
                                                               dateTime, indexNum, duration);

                    // A thumbnail request is sent only when the stored entry has no thumbnail yet;
                    // in that case the walk continues from actionGetThumbnail.
                    if (false == database.hasMediaInfoThumbnail(mediaInfoId)) {
                        /* Thumbnail acquisition. */
                        if (false == thumbnailFunc.get(cameraInfo.getThumbnailPath(), mediaInfoId, indexNum, 0 /* OpenCtrl */)) {
                            state.set(StateCodes.IDLE);
                            if (callback != null) {
                                callback.onIndexFinished();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onIndexProgress(mediaInfoId, presentCamera.getTotalCount(), ++progressCount); 
                        }
                        
                        /** If the Thumbnail is already present, will be the information acquisition continues. */
                        updateMediaInfo(indexNum - 1);
                    }
                } catch (IOException e){
                    state.set(StateCodes.IDLE);
                    if (callback != null) {
                        callback.onIndexErrorDB();
                    }
                }
            } else {
                // A response with no usable entry ends the walk: the total is cleared and the run
                // reports finished.
                presentCamera.clearTotalInfo();

                state.set(StateCodes.IDLE);
                if (callback != null) {
                    callback.onIndexFinished();
                }
            } 
            break;

        case StateCodes.STOP:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.IDLE);
            break;

        case StateCodes.RESTART:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.UPDATE_CAMERA);
            actionStart();
            break;

        case StateCodes.RESTART_STOP:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.IDLE);
            break;

        case StateCodes.UPDATE_CAMERA:
        default:
            break;
        }
    }

    /**
     * Reads the whole thumbnail stream into memory, stores it on the entry, then continues the
     * walk at the entry's index minus one.
     */
    private void actionGetThumbnail(final int mediaInfoId, final InputStream stream) {
        byte[] thumbnail = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int len;
            // The stream is copied in 4096-byte chunks until end of stream; if a read fails,
            // thumbnail stays null and nothing is stored, but the walk still goes on.
            while ((len = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, len);
            }
            stream.close();
            thumbnail = buffer.toByteArray();
        } catch (IOException e) {
        }

        switch(state.get()) {
        case StateCodes.UPDATE_MEDIA:
            /* Stores the Thumbnail to the media information matching mediaInfoId */

            if (database != null) {
                /** Prepare for the next acquisition of thumbnail image. */
                try {
                    // The entry is counted as progress even when no thumbnail bytes were stored.
                    if (thumbnail != null) {
                        database.updateMediaInfoThumbnail(mediaInfoId, thumbnail);
                    } // thumbnail

                    if (callback != null) {
                        callback.onIndexProgress(mediaInfoId, presentCamera.getTotalCount(), ++progressCount); 
                    }

                    // The thumbnail response carries only the media row id, so the camera index
                    // for the next step is read back from the database.
                    int indexNum = database.getMediaInfoIndex(mediaInfoId);
                    updateMediaInfo(indexNum - 1);
                } catch (IOException e){
                    state.set(StateCodes.IDLE);
                    if (callback != null) {
                        callback.onIndexErrorDB();
                    }
                }
            } else {
                presentCamera.clearTotalInfo();

                state.set(StateCodes.IDLE);
                if (callback != null) {
                    callback.onIndexFinished();
                }
            } // database
            break;

        case StateCodes.STOP:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.IDLE);
            break;

        case StateCodes.RESTART:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.UPDATE_CAMERA);
            actionStart();
            break;

        case StateCodes.RESTART_STOP:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.IDLE);
            break;

        case StateCodes.UPDATE_CAMERA:
        default:
            break;
        }
    }


   /**
    * Shared by the total and info errors: a failed request ends the run unless a restart is
    * pending, in which case it starts again.
    */
   private void actionError() {
        presentCamera.clearTotalInfo();

        // In every state other than RESTART, including STOP and RESTART_STOP, the run ends with
        // onIndexErrorFinished.
        if (StateCodes.RESTART == state.get()) {
            state.set(StateCodes.UPDATE_CAMERA);
            actionStart();
        } else {
            state.set(StateCodes.IDLE); 
            if (callback != null) {
                callback.onIndexErrorFinished();
            }
        }
    }

    /**
      * If the execution of HTTP fail, It breaks off the Subsequent Processing
      * and returns to the original state.
      * Please Retry from any external operation.
      */
    private void actionGetTotalError () {
        actionError();
    }

    private void actionGetInfoError() {
        actionError();
    }

    /**
     * A failed thumbnail does not end the run: the entry is counted as progress and the walk moves
     * to the next lower index.
     */
    private void actionGetThumbnailError(final int mediaInfoId) {
        switch (state.get()) {
        case StateCodes.UPDATE_MEDIA:
            if (callback != null) {
                callback.onIndexProgress(mediaInfoId, presentCamera.getTotalCount(), ++progressCount); 
            } 

            try {
                // As in actionGetThumbnail, the next index is read from the stored entry because
                // the error callback carries only the row id.
                int indexNum = database.getMediaInfoIndex(mediaInfoId);
                updateMediaInfo(indexNum - 1);
            } catch (IOException e){
                state.set(StateCodes.IDLE);
                if (callback != null) {
                    callback.onIndexErrorDB();
                }
            }
            break;

        case StateCodes.STOP:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.IDLE);
            break;

        case StateCodes.RESTART:
            presentCamera.clearTotalInfo();

            state.set(StateCodes.UPDATE_CAMERA);
            actionStart();
            break;

        case StateCodes.RESTART_STOP:
            presentCamera.clearTotalInfo();
            
            state.set(StateCodes.IDLE);
            break;
            
        case StateCodes.UPDATE_CAMERA:
        default:
            break;
        }
    }

    /**
     * Before call this function, it is necessary that the DB of format already exists.
     *       Also, the number of acquired columns is the total.
     * @param index reference to the elements of the array indexes of data to be recorded.
     *               Value is recording order. Not the IndexNum.
     */
    private void updateMediaInfo(final int index) {
        // Requests one entry at the given camera index, or finishes the run once the index reaches
        // zero or below.
        if (0 < index) {
            /* When the data acquisition of file. */
            /** Call onCallback, update the array of IndexNum. */
            if (false == infoFunc.get(index, 1 /* num */)) {
                state.set(StateCodes.IDLE);
                if (callback != null) {
                    callback.onIndexFinished();
                }
            }
        } else {
            /* When the acquisition of total data. */
            if (database != null) {
                try {
                    int formatId = presentCamera.getFormatId();

                    // When the walk finishes, the format row gets the total count and date of this
                    // run, so the next run can reuse the stored entries.
                    database.deleteMediaInfoFromIndex(-1 /** All */);
                    database.updateFormatTotalInfo(formatId, presentCamera.getTotalCount(), presentCamera.getTotalDateTime());

                    if (callback != null) {
                        callback.onIndexFinished();
                    } // callback 
                } catch (IOException e){
                    state.set(StateCodes.IDLE);
                    if (callback != null) {
                        callback.onIndexErrorDB();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onIndexFinished();
                }
            }

            // State is set to IDLE after the callbacks, and also after a database error that has
            // already set it.
            state.set(StateCodes.IDLE);
        } // index
    }

    /**
     * Replays entries already stored for the format as progress events, without any HTTP request,
     * then ends the run as finished.
     */
    private void actionCallbackAll() {
        int[] mediaIds = null;

        if (callback != null) {
            if (database != null) {
                try {
                    int formatId = presentCamera.getFormatId();

                    mediaIds = database.getMediaInfoIdArray(formatId /* listId */);
                } catch (IOException e){
                    state.set(StateCodes.IDLE);
                    if (callback != null) {
                        callback.onIndexErrorDB();
                    }
                }
            } // database
        } // callback

        if (mediaIds != null) {
            // Ids come in the order the database returns them; progressCount goes on from the
            // reset made in actionGetTotal.
            for(int mediaInfoId : mediaIds) {
                callback.onIndexProgress(mediaInfoId, presentCamera.getTotalCount(), ++progressCount); 
            } //  mediaIds
        } // mediaIds

        state.set(StateCodes.IDLE);
        if (callback != null) {
            callback.onIndexFinished();
        }
    }

    
    /**
     * Sends the total response and its error to the action methods, which check the shared state.
     */
    private class MediaTotalCallbackImpl implements MediaTotalHttpImpl.Callback {
        public void onResponsed(int total, String dateTime) {
            actionGetTotal(total, dateTime);
        }

        public void onErrorResponsed(int errorCode, int errorNum) {
            actionGetTotalError();
        }
    }

    private class MediaInfoCallbackImpl implements MediaInfoHttpImpl.Callback {
        public void onResponsed(DataBundle[] mediaInfo) {
            actionGetInfo(mediaInfo);
        }

        public void onErrorResponsed(int errorCode, int errorNum) {
            actionGetInfoError();
        }
    }

    /**
     * The error overload with mediaInfoId keeps the walk going; the overload without an id does
     * nothing.
     */
    private class MediaThumbnailCallbackImpl implements MediaThumbnailHttpImpl.Callback {
        public void onResponsed(int mediaInfoId, InputStream stream) {
            actionGetThumbnail(mediaInfoId, stream);
        }

        public void onErrorResponsed(int errorCode, int errorNum) {
        }

        public void onErrorResponsed(int mediaInfoId, int errorCode, int errorNum) {
            actionGetThumbnailError(mediaInfoId);
        }
    }

    /**
     * Finds the camera row by name and inserts a new one if none exists; returns -1 when there is
     * no database.
     */
    private int updateDBCameraName() throws IOException {
        String cameraName = cameraInfo.getName();
        int cameraId = -1;

        if (null != database) {
            if (null != cameraName) {
                /** Do you exist the same name of camera? */
                cameraId = database.getCameraId(cameraName);
            } // cameraName

            // A negative id from getCameraId is treated as not found, so a new camera row is
            // inserted.
            if (cameraId < 0) {
                /* New camera name. */
                cameraId = database.insertCamera(cameraName);
            }
        } 

        return cameraId;
    }

    /**
     * Ensures the camera has a StillImageIndex format row and VideoIndex and VideoIndexMP4 rows
     * for the camera's video formats, so actionStart can resolve a format id.
     */
    private void updateFormat(final int cameraId) throws IOException {
        String[] formats = cameraInfo.getFormats();

        if (null != database) {
            int formatId = -1;

            final String targetMode = "StillImageIndex";
            // A negative format id means the row is missing and is inserted; the inserted id is
            // not used here, and actionStart looks it up again.
            formatId = database.getFormatId(cameraId, targetMode);
            if (formatId < 0) {
                database.insertFormat(cameraId, targetMode);
            }

            if (null != formats) {
                for(String format : formats) {
                    if (null != format) {
                        final String mode = "VideoIndex" + format;
                        formatId = database.getFormatId(cameraId, mode);
                        if (formatId < 0) {
                            database.insertFormat(cameraId, mode);
                            break; // Only the first missing format is inserted.
                        }
                    }
                }

                for(String format : formats) {
                    if (null != format) {
                        final String mode = "VideoIndexMP4" + format;
                        formatId = database.getFormatId(cameraId, mode);
                        if (formatId < 0) {
                            database.insertFormat(cameraId, mode);
                            break; // Only the first missing format is inserted.
                        }
                    }
                } // formats
            } // formats
        } // database
    }

    /**
     * Decides whether the stored entries for this format still match the camera; if so they are
     * replayed, otherwise they are deleted and fetched again.
     */
    private void updateMediaTotal(final int total, final String dateTime) throws IOException {
            presentCamera.setTotal(total, dateTime);

            if (null != database) {
                int formatId = presentCamera.getFormatId();

                /* If the number or DateTime does not match the database, deleting. */
                int formatCount = database.getFormatMediaCount(formatId);
                String formatDateTime = database.getFormatLastDate(formatId);

                // mediaDateTime stays null unless the stored data passes every check below, and
                // null means the stored entries cannot be reused.
                String mediaDateTime = null;
                int mediaCount = 0;
                int[] mediaInfoId = database.getMediaInfoIdArray(presentCamera.getFormatId());
                // Stored data counts as valid only when the format's recorded count equals the
                // number of stored rows, a last date is recorded, at least one row exists, and the
                // first row's date equals that last date.
                if ((null != mediaInfoId) && (mediaInfoId.length == formatCount)) {
                    if (null != formatDateTime) {
                        if (0 < mediaInfoId.length) {
                            /** DateTime inquiry. */
                            MediaData mediaInfoData = new MediaData();
                            database.getMediaData(mediaInfoId[0] /* first */, 
                                                  false /* update */, mediaInfoData);
                            if (formatDateTime.equals(mediaInfoData.getDateTime())) {
                                // Equivalence.
                                mediaDateTime = formatDateTime;
                                mediaCount = formatCount;
                            } else {
                                formatDateTime = null;
                            } // equals
                        }
                    }
                }

                /** If the database and the camera's contents are different, delete the database. */
                if (null == mediaDateTime) {
                    /* refresh all data. */
                    database.deleteMediaInfoFromFormatId(formatId);

                    // Invalid stored data is always refetched from the camera's total; a total of
                    // zero or less goes straight to the finishing branch of updateMediaInfo.
                    updateMediaInfo(total);
                } else if (false == mediaDateTime.equals(dateTime)) {
                    /* refresh all data. */
                    database.deleteMediaInfoFromFormatId(formatId);

                    // The camera's latest date differs from the stored one, so the entries are
                    // fetched again; with no media only the format totals are updated and the run
                    // finishes.
                    if (0 < total){
                        updateMediaInfo(total);
                    } else {
                        /* Directly complete process. Because there is no media to be acquired. */
                        database.updateFormatTotalInfo(formatId, total, dateTime);

                        if (callback != null) {
                            callback.onIndexFinished();
                        }
                        
                        state.set(StateCodes.IDLE);
                    }
                } else if (total != mediaCount) {
                    /* Refresh the information mediaInfo. */
                    database.deleteMediaInfoFromFormatId(formatId);
                    // Same date but a different count, so the entries are also fetched again.
                    if (0 < total) {
                        updateMediaInfo(total);
                    } else {
                        /** Directly complete process.
                          * Because there is no media to be acquired.
                          */
                        database.updateFormatTotalInfo(formatId, total, dateTime);
                        state.set(StateCodes.IDLE);
                        if (callback != null) {
                            callback.onIndexFinished();
                        }
                    }
                } else { ///< other cases.
                    // Date and count both match, so the stored rows are replayed as progress
                    // instead of being fetched again.
                    if (0 < total) {
                        /* The registered data are called sequentially. */
                        actionCallbackAll();
                    } else {
                        /* Completed to be able to use the database directly. */
                        state.set(StateCodes.IDLE);
                        if (callback != null) {
                            callback.onIndexFinished();
                        }
                    }
                } // mediaCount
            } // database
    }


    /**
     * Holds the settings and results of the current run; all access is synchronized because the
     * public methods and response handlers share it.
     */
    private class CameraParams {
        private String mode = null;      ///< 保持用
        private String format = null;      ///< 保持用
        private String dateTime = null;      ///< totalInfoのDateTime
        private int formatId = -1;   ///< カメラがデータベースに存在する1件情報のID
        private int total = -1;      ///< totalInfoのTotal

        public CameraParams() {
        }

        /**
         * Copies of the strings are stored; a null mode or format is kept as null.
         */
        public synchronized void setMode(final String mode, final String format) {
            if (mode != null) {
                this.mode = new String(mode);
            } else {
                this.mode = null;
            } // mode

            if (format != null) {
                this.format = new String(format);
            } else {
                this.format = null;
            } // format
        }

        public synchronized void setFormatId(final int id) {
            this.formatId = id;
        }

        public synchronized void setTotal(final int total, final String dateTime) {
            this.total = total;

            if (dateTime != null) {
                this.dateTime = new String(dateTime);
            } else {
                this.dateTime = null;
            }
        }

        public synchronized String getMode() {
            String ret = null;
            if (mode != null) {
                ret = new String(mode);
            } // mode

            return ret;
        }

        public synchronized String getFormat() {
            String ret = null;
            if (format != null) {
                ret = new String(format);
            } // format

            return ret;
        }

        public synchronized int getTotalCount() {
            return total;
        }

        public synchronized String getTotalDateTime() {
            String ret = null;
            if (dateTime != null) {
                ret = new String(dateTime);
            } // dateTime

            return ret;
        }

        public synchronized int getFormatId() {
            return formatId;
        }

        /**
         * Clears only the total and date from the total response; mode, format and format id stay
         * for a restart or the next run.
         */
        public synchronized void clearTotalInfo() {
            dateTime = null;
            total = -1;
        }
    } ///< Class

    /**
     * Holds the camera name, thumbnail path and video format list read from the camera info bundle
     * given to start.
     */
    private class CameraInfo {
        private String name = null;
        private String thumbnailPath = null;
        private String[] formats = null;

        public CameraInfo() {
        }

        /**
         * Reads the keys CamName, ThumbnailPath and IndexVideoFormat; a missing key leaves
         * whatever value the bundle returns for it.
         */
        public synchronized void set(final DataBundle camera) {
            name = camera.getString("CamName");
            thumbnailPath = camera.getString("ThumbnailPath");
            formats = camera.getStringArray("IndexVideoFormat");
        }

        public synchronized String getName() {
            String ret = null;
            if (name != null) {
                ret = new String(name);
            } // name

            return ret;
        }

        public synchronized String getThumbnailPath() {
            String ret = null;
            if (thumbnailPath != null) {
                ret = new String(thumbnailPath);
            } // thumbnailPath

            return ret;
        }

        /**
         * Returns a new array with copied strings, so callers cannot change the stored list; null
         * elements stay null.
         */
        public synchronized String[] getFormats() {
            String[] ret = null;

            if (formats != null) {
                int size = formats.length;
                ret = new String[size];

                for (int i = 0; i < size; ++i) {
                    if (formats[i] != null) {
                        ret[i] = new String(formats[i]);
                    } else {
                        ret[i] = null;
                    } // formats[i]
                } // size
            } // formats

            return ret;
        }
    } ///< Class

    /**
     * Wraps the state code in synchronized get and set; each call is atomic, but a read followed
     * by a set in the methods above is two separate steps.
     */
    private class State {
        private int state = StateCodes.INIT;

        public State() {
        }
        
        public synchronized void set(final int state) {
            this.state = state;
        }

        public synchronized int get() {
            return this.state;
        }
    } ///< Class


    /**
     * IDLE accepts start; UPDATE_CAMERA and UPDATE_MEDIA mark work in progress; STOP, RESTART and
     * RESTART_STOP are requests applied when the pending response arrives; INIT lasts only until
     * the constructor finishes.
     */
    private class StateCodes {
        public static final int IDLE = 1;
        public static final int UPDATE_CAMERA = 2;
        public static final int UPDATE_MEDIA = 3;
        public static final int STOP = 5;
        public static final int RESTART = 6;

        public static final int RESTART_STOP = 7;
        public static final int INIT = 0;

        private StateCodes() {
        }
    } ///< Class
}
