/*
 * Parses one JSON reply from the camera's web API and exposes it through typed accessors. The
 * constructor keeps three parts of the reply: the "Requested" command name, the "Result" status
 * and, only on "Success", the "Data" object. It rejects input that is not a JSON object. Each
 * accessor first checks the command name, and usually the success status, then copies selected
 * Data keys into a DataBundle, an array or a scalar. It returns null, 0 or false when the reply
 * does not match or a value has the wrong type. The camera status and feature accessors also write
 * a few flags into the shared CamState singleton.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.CamState;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommandParser implements WebApi {
	private static final String TAG = "EVERIO CommandParser";
	private static final boolean D = false;

	private static final String ANONYMOUSE = "Anonymouse";

	private static final Pattern PTN_VIDEO = Pattern.compile("video/*", Pattern.CASE_INSENSITIVE);
	private static final Pattern PTN_IMAGE = Pattern.compile("image/*", Pattern.CASE_INSENSITIVE);

	/**
	 * Command name from the reply. It stays null when the key is absent and becomes "Unknown" when
	 * the value is not a string, so every is-predicate then returns false.
	 */
	protected String requested = null;
	/**
	 * Status string. It is null when absent or when Requested was not a string, and "DisableError"
	 * when the value itself is not a string.
	 */
	protected String result = null;
	/**
	 * Set only when the result is "Success" and Data is a JSON object, so accessors must still
	 * check it for null.
	 */
	protected JSONObject data = null;

	public CommandParser(final String src) throws IllegalArgumentException {
		final JSONObject core;
		if (null != src) {
			Object jsonvalue = null;
			try {
				// nextValue reads only the first JSON value, so a top-level array, string or
				// number comes back as a non-object and is rejected below.
				jsonvalue = new JSONTokener(src).nextValue();
			} catch (JSONException e) {
				jsonvalue = null;
			}
			if (jsonvalue instanceof JSONObject) {
				core = (JSONObject)jsonvalue;
			} else {
				core = null;
			}
		} else {
			core = null;
		}
		if (null != core) {
			try {
				if (true == core.has("Requested")) {
					final Object tmp = core.get("Requested");
					if (tmp instanceof String) {
						this.requested = new String((String)tmp);
					} else {
						this.requested = new String("Unknown");
					}
				}

				// A missing Requested leaves requested null, which does not equal "Unknown", so
				// Result is still read; only a non-string Requested skips it.
				if (!"Unknown".equals(requested)) {
					if (true == core.has("Result")) {
						final Object tmp = core.get("Result");
						if (tmp instanceof String) {
							this.result = new String((String)tmp);
						} else {
							this.result = new String("DisableError");
						}
					}
				}

				// Data is read only for "Success", so no accessor ever sees a payload from an
				// error reply.
				if (true == "Success".equals(this.result)) {
					if (true == core.has("Data")) {
						final Object tmp = core.get("Data");
						if (tmp instanceof JSONObject) {
							this.data = (JSONObject)tmp;
						} else {
							this.data = null;
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException while reading keys rejects the reply with the same exception
				// that callers get for unparseable text.
				throw new IllegalArgumentException();
			}
		}

		// Null input and non-object input both arrive here with core null, so both rejection paths
		// end in this one throw.
		if (null == core) {
			throw new IllegalArgumentException();
		}
	}

	public boolean isSearchResponse() {
		// Each predicate compares the stored name exactly and case-sensitively; a null name yields
		// false rather than a NullPointerException.
		return (null != requested) ? "Search_Everio2012Regular".equals(requested) : false;
	}
	public boolean isGetCamFeature() {
		return (null != requested) ? "GetCamFeature".equals(requested) : false;
	}
	public boolean isGetCamStatus() {
		return (null != requested) ? "GetCamStatus".equals(requested) : false;
	}
	public boolean isSetCamCtrl() {
		return (null != requested) ? "SetCamCtrl".equals(requested) : false;
	}
	public boolean isSetCamCtrlLocation(){
		return (null != requested) ? "SetCamCtrlLocation".equals(requested) : false;
	}
	public boolean isSetLocation(){
		return (null != requested) ? "SetLocation".equals(requested) : false;
	}
	public boolean isMonitorStart() {
		return (null != requested) ? "MonitorStart".equals(requested) : false;
	}
	public boolean isMonitorStop() {
		return (null != requested) ? "MonitorStop".equals(requested) : false;
	}
	public boolean isStartAvTransfer() {
		return (null != requested) ? "StartAvTransfer".equals(requested) : false;
	}
	public boolean isGetAvTransferStatus() {
		return (null != requested) ? "GetAvTransferStatus".equals(requested) : false;
	}
	public boolean isCancelAvTransfer() {
		return (null != requested) ? "CancelAvTransfer".equals(requested) : false;
	}
	public boolean isGetMediaTotal() {
		return (null != requested) ? "GetMediaTotal".equals(requested) : false;
	}
	public boolean isGetMediaInfo() {
		return (null != requested) ? "GetMediaInfo".equals(requested) : false;
	}
	public boolean isGetDigestInfo() {
		return (null != requested) ? "GetDigestInfo".equals(requested) : false;
	}

	public boolean isSuccess() {
		// Only the exact string "Success" counts, so a missing Result and the "DisableError"
		// substitute both give false.
		return (null != result) ? "Success".equals(result) : false;
	}
	public boolean isImpossible() {
		return (null != result) ? "ImpossibleError".equals(result) : false;
	}
	public boolean isErrorSize() {
		return (null != result) ? "SizeError".equals(result) : false;
	}
	public boolean isErrorSession() {
		return (null != result) ? "SessionError".equals(result) : false;
	}


	/**
	 * Returns null unless this is a successful search reply with Data. Keys missing from Data are
	 * simply left out of the bundle.
	 */
	public DataBundle getSearchData() {
		DataBundle bundle = null;

		if (true == isSearchResponse()) {
			if (true == isSuccess()) {
				if (null != data) {
					bundle = new DataBundle();
				}
			}
		}

		if (null != bundle) {
			try {
				if (true == data.has("Host")) {
					bundle.putString("Host", data.getString("Host"));
				}
				if (true == data.has("Port")) {
					bundle.putInt("Port", data.getInt("Port"));
				}
				if (true == data.has("Scheme")) {
					bundle.putString("Scheme", data.getString("Scheme"));
				}
				if (true == data.has("WiFiDirect")) {
					bundle.putBool("WiFiDirect", data.getBoolean("WiFiDirect"));
				}
				
			} catch (JSONException e) {
				// Any wrong-typed value, for example a non-numeric Port, discards the whole
				// bundle, not just that key.
				bundle = null;
			}
		}

		return bundle;
	}

	/**
	 * Unlike the other bundle accessors, this one does not require success. A GetCamStatus reply
	 * always yields a bundle holding its Result, and device fields are added only when Data
	 * exists, which happens only on success.
	 */
	public DataBundle getCameraStatus() {
		DataBundle bundle = null;

		if (true == isGetCamStatus()) {
			bundle = new DataBundle();

			bundle.putString("Result", result);

			if (null != data) {
				try {
					if (true == data.has("CamMode")) {
						bundle.putString("CamMode", data.getString("CamMode"));
					}

					if (true == data.has("CamMotion")) {
						bundle.putString("CamMotion", data.getString("CamMotion"));
					}

					if (true == data.has("CamIndexVideoFormat")) {
						bundle.putString("CamIndexVideoFormat", data.getString("CamIndexVideoFormat"));
					}

					if (true == data.has("AcExist")) {
						bundle.putBool("AcExist", data.getBoolean("AcExist"));
					}

					if (true == data.has("BatteryLevel")) {
						bundle.putInt("BatteryLevel", data.getInt("BatteryLevel"));
					}

					if (true == data.has("ZoomLevel")) {
						bundle.putInt("ZoomLevel", data.getInt("ZoomLevel"));
					}

					if (true == data.has("HiDefinition")) {
						bundle.putBool("HiDefinition", data.getBoolean("HiDefinition"));
					}

					if (true == data.has("PanExist")) {
						bundle.putBool("PanExist", data.getBoolean("PanExist"));

						// Besides filling the bundle, this writes the pan flag into the shared
						// CamState instance. If a later key fails to parse, the bundle is
						// discarded but this state change remains.
						CamState.getStateInstance().setPan_exist(data.getBoolean("PanExist"));
					}

					if (true == data.has("Light")) {
						bundle.putString("Light", data.getString("Light"));
					}
					
					if (true == data.has("IsSleepImageSensor")) {
						bundle.putBool("IsSleepImageSensor", data.getBoolean("IsSleepImageSensor"));
					}

					if (true == data.has("IsMannerMode")) {
						Boolean booleanMannerMode = data.getBoolean("IsMannerMode");
						bundle.putBool("IsMannerMode", booleanMannerMode);
                        
						// Same shared-state update as for PanExist, here for the manner-mode flag,
						// and with the same persistence if a later key fails.
						CamState.getStateInstance().setManner_mode(booleanMannerMode);
					}

					if (true == data.has("PowerType")) {
						bundle.putString("PowerType", data.getString("PowerType"));
					}

					if (true == data.has("MediaType")) {
						bundle.putString("MediaType", data.getString("MediaType"));
					}

					if (true == data.has("MediaRemains")) {
						bundle.putString("MediaRemains", data.getString("MediaRemains"));
					}

				} catch (JSONException e) {
					bundle = null;
				}
			}
		}

		return bundle;
	}

	public DataBundle getCameraFeature() {
		DataBundle bundle = null;

		if (true == isGetCamFeature()) {
			if (true == isSuccess()) {
				if (null != data) {
					bundle = new DataBundle();
				}
			}
		}

		if (null != bundle) {
			try {
				// CamName is always set to the fixed placeholder, whatever the reply contains.
				bundle.putString("CamName", ANONYMOUSE);

				if (true == data.has("CamVer")) {
					bundle.putInt("CamVer", data.getInt("CamVer"));
				}

				if (true == data.has("StatusPath")) {
					bundle.putString("StatusPath", data.getString("StatusPath"));
				}

				if (true == data.has("ThumbnailPath")) {
					bundle.putString("ThumbnailPath", data.getString("ThumbnailPath"));
				}

				JSONArray jsonArray = null;
				if (true == data.has("IndexVideoFormat")) {
					// getJSONArray throws if the value is not an array, and the catch below then
					// discards the whole bundle.
					jsonArray = data.getJSONArray("IndexVideoFormat");
				}

				String[] indexVideoFormat = null;
				if (null != jsonArray) {
					int count = jsonArray.length();
					// An empty array leaves indexVideoFormat null, so the key is omitted rather
					// than stored as an empty array.
					if (0 < count) {
						indexVideoFormat = new String[count];
						for (int nIndex = 0; nIndex< count; nIndex++) {
							indexVideoFormat[nIndex] = jsonArray.getString(nIndex);
						}
					}
				}

				if (null != indexVideoFormat) {
					bundle.putStringArray("IndexVideoFormat", indexVideoFormat);
				}

				if (true == data.has("WiFiDirect")) {
					bundle.putBool("WiFiDirect", data.getBoolean("WiFiDirect"));
				}

				if (true == data.has("SessionInterval")) {
					bundle.putInt("SessionInterval", data.getInt("SessionInterval"));
				}

				if (true == data.has("SessionPath")) {
					bundle.putString("SessionPath", data.getString("SessionPath"));
				}


				if (true == data.has("LightExist")) {
					Boolean booleanLightExist = data.getBoolean("LightExist");
					bundle.putBool("LightExist", booleanLightExist);

					// Writes the light flag into shared CamState, which persists even if a later
					// key makes this method return null.
					CamState.getStateInstance().setLight_exist(booleanLightExist);
				}

				if (true == data.has("LocationDisp")) {
					// Only the key's presence is tested and its value is ignored, so
					// "LocationDisp": false also stores true.
					bundle.putBool("LocationDisp",true);
				}

				if (true == data.has("PanMax")) {
					bundle.putInt("PanMax", data.getInt("PanMax"));
				}
				if (true == data.has("PanMin")) {
					bundle.putInt("PanMin", data.getInt("PanMin"));
				}
				if (true == data.has("TiltMax")) {
					bundle.putInt("TiltMax", data.getInt("TiltMax"));
				}
				if (true == data.has("TiltMin")) {
					bundle.putInt("TiltMin", data.getInt("TiltMin"));
				}
			} catch (JSONException e) {
				bundle = null;
			}
		}

		return bundle;
	}

	public String getMonitorVideoPath() {
		String videopath = null;

		if (true == isMonitorStart()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("Video")) {
							// getJSONObject throws for a non-object Video value, and the catch
							// turns that into a null path.
							final JSONObject video = data.getJSONObject("Video");
							if (null != video) {
								if (true == video.has("Path")) {
									videopath = video.getString("Path");
								}
							}
						}
					}
				} catch (JSONException e) {
					videopath = null;
				}
			}
		}

		return videopath;
	}
	/**
	 * Same lookup as getMonitorVideoPath, but under the Audio object.
	 */
	public String getMonitorAudioPath() {
		String videopath = null;

		if (true == isMonitorStart()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("Audio")) {
							final JSONObject video = data.getJSONObject("Audio");
							if (null != video) {
								if (true == video.has("Path")) {
									videopath = video.getString("Path");
								}
							}
						}
					}
				} catch (JSONException e) {
					videopath = null;
				}
			}
		}

		return videopath;
	}

	/**
	 * Returns 0 both for a real total of zero and for any mismatch or parse failure, so 0 alone
	 * does not tell these apart.
	 */
	public int getMediaTotalCount() {
		int total = 0;

		if (true == isGetMediaTotal()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("TotalCount")) {
							total = data.getInt("TotalCount");
						}
					}
				} catch (JSONException e) {
					total = 0;
				}
			}
		}

		return total;
	}

	public String getMediaTotalDate() {
		String dateval = null;

		if (true == isGetMediaTotal()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("LastDate")) {
							dateval = data.getString("LastDate");
						}
					}
				} catch (JSONException e) {
					dateval = null;
				}
			}
		}

		return dateval;
	}

	public DataBundle[] getMediaInfo() {
		DataBundle[] bundle = null;

		if (true == isGetMediaInfo()) {
			if (true == isSuccess()) {
				try {
					JSONArray jsonArray = null;
					if (null != data) {
						if (true == data.has("MediaList")) {
							jsonArray = data.getJSONArray("MediaList");
						}
					}
					if (null != jsonArray) {
						int count = jsonArray.length();
						// The array is sized from MediaList before any entry is parsed, so slots
						// after a failed entry stay null and callers must skip null elements.
						bundle = new DataBundle[count];
						for (int nIndex=0; nIndex<count; nIndex++) {
							try {
								// getJSONObject throws for a non-object entry, and the inner catch
								// stops the loop there. For a three-item list whose second item is
								// a number, the result is [bundle, null, null].
								final JSONObject jsonObject = jsonArray.getJSONObject(nIndex);
								if (null != jsonObject) {
									bundle[nIndex] = new DataBundle();

									if (true == jsonObject.has("IndexNum")) {
										bundle[nIndex].putInt("IndexNum", jsonObject.getInt("IndexNum"));
									} else {
										bundle[nIndex].putInt("Duration", -1);
									}
									if (true == jsonObject.has("DateTime")) {
										bundle[nIndex].putString("DateTime", jsonObject.getString("DateTime"));
									} else {
										bundle[nIndex].putString("Duration", null);
									}
									// A missing Duration is stored as -1.
									if (true == jsonObject.has("Duration")) {
										bundle[nIndex].putInt("Duration", jsonObject.getInt("Duration"));
									} else {
										bundle[nIndex].putInt("Duration", -1);
									}
								}
							} catch (JSONException e) {
								// keep the entries parsed so far
								break;
							}
						}
					}

				} catch (JSONException e) {
					// Reached when MediaList exists but is not an array; the whole result is then
					// null.
					bundle = null;
				}
			}
		}

		return bundle;
	}

	/**
	 * Returns 0 on a command mismatch, a missing key or a parse failure.
	 */
	public int getDigestCount() {
		int totalpoints = 0;

		if (true == isGetDigestInfo()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("TotalPoints")) {
							totalpoints = data.getInt("TotalPoints");
						}
					}
				} catch (JSONException e) {
					totalpoints = 0;
				}
			}
		}

		return totalpoints;
	}

	public int[] getDigestInfo() {
		int[] timelist = null;

		if (true == isGetDigestInfo()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("TimeList")) {
							final JSONArray array = data.getJSONArray("TimeList");
							int count = -1;

							if (null != array) {
								count = array.length();
								// timelist is created before the loop, and the empty catch below
								// keeps it. An entry that is not an int leaves the earlier values
								// and zeros in the rest, so [10, "x", 30] gives [10, 0, 0].
								timelist = new int[count];
							}

							if (null != timelist) {
								for (int nIndex=0; nIndex<count; nIndex++) {
									timelist[nIndex] = array.getInt(nIndex);
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		}

		return timelist;
	}

	public String getStartTransferType() {
		String requesttype = null;

		if (true == isStartAvTransfer()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("RequestType")) {
							requesttype = data.getString("RequestType");
						}
					}
				} catch (JSONException e) {
					requesttype = null;
				}
			}
		}

		return requesttype;
	}

	public boolean isTransferReady() {
		boolean readystatus = false;

		if (true == isGetAvTransferStatus()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("ReadyStatus")) {
							readystatus = data.getBoolean("ReadyStatus");
						}
					}
				} catch (JSONException e) {
					readystatus = false;
				}
			}
		}

		return readystatus;
	}

	public String getTransferPath() {
		String trasferpath = null;

		if (true == isGetAvTransferStatus()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("Path")) {
							trasferpath = data.getString("Path");
						}
					}
				} catch (JSONException e) {
					trasferpath = null;
				}
			}
		}

		return trasferpath;
	}

	/**
	 * This numerator and the denominator from getTransferProgressMax both fall back to 0, so a
	 * caller forming a ratio has to check the denominator for zero.
	 */
	public int getTransferProgress() {
		int progress = 0;

		if (true == isGetAvTransferStatus()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("ProgressNumerator")) {
							progress = data.getInt("ProgressNumerator");
						}
					}
				} catch (JSONException e) {
					progress = 0;
				}
			}
		}

		return progress;
	}

	public int getTransferProgressMax() {
		int progress_max = 0;

		if (true == isGetAvTransferStatus()) {
			if (true == isSuccess()) {
				try {
					if (null != data) {
						if (true == data.has("ProgressDenominator")) {
							progress_max = data.getInt("ProgressDenominator");
						}
					}
				} catch (JSONException e) {
					progress_max = 0;
				}
			}
		}

		return progress_max;
	}

	public String getRequested() {
		return this.requested;
	}

	/**
	 * Does not check the command name. Any successful reply gets a bundle with Result and
	 * Requested, plus whichever pan and tilt keys are present in Data.
	 */
	public DataBundle getPTPosition() {
		DataBundle bundle = null;

		if (true == isSuccess()) {
			bundle = new DataBundle();

			bundle.putString("Result", result);
			bundle.putString("Requested", requested);

			if (null != data) {
				try {
					if (true == data.has("PanValid")) {
						bundle.putBool("PanValid", data.getBoolean("PanValid"));
					}
					if (true == data.has("PanPosition")) {
						bundle.putInt("PanPosition", data.getInt("PanPosition"));
					}
					if (true == data.has("PanMax")) {
						bundle.putInt("PanMax", data.getInt("PanMax"));
					}
					if (true == data.has("PanMin")) {
						bundle.putInt("PanMin", data.getInt("PanMin"));
					}
					if (true == data.has("TiltPosition")) {
						bundle.putInt("TiltPosition", data.getInt("TiltPosition"));
					}
				} catch (JSONException e) {
					bundle = null;
				}
			}
		}

		return bundle;
	}



}
