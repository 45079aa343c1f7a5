// Part of the stand-in for the camera (a device, not rebuilt here; see StandInCamera.java).
package camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The recordings the stand-in camera holds, one list per index mode (AVCHD clips, MP4 clips, stills), made at
 * start: index (GetMediaTotal, GetMediaInfo), thumbnails, and a transfer (StartAvTransfer, a transcode that
 * advances one step per GetAvTransferStatus, the download of the prepared file, CancelAvTransfer).
 */
public final class Recordings {
	/** Bytes of video per second of a clip; the transcode takes one status poll per 10 s of video. */
	public static final int BYTES_PER_SECOND = 1000;
	private static final String TRANSFER_PATH = "/transfer/";
	private static final Map<StandInCamera, Recordings> CAMERAS = new WeakHashMap<>();

	/** A recording: its date, its duration in seconds (-1 for a still) and its bytes. */
	public static final class Recording {
		public final String dateTime;
		public final int duration;
		public final byte[] bytes;
		final byte[] thumbnail;

		public Recording(String dateTime, int duration, int seed) {
			this.dateTime = dateTime;
			this.duration = duration;
			Color color = new Color(new Random(seed).nextInt(0xffffff));
			thumbnail = jpeg(160, 90, color);
			if (duration < 0) {
				bytes = jpeg(640, 360, color);
			} else {
				// A clip's bytes are seeded random bytes, not an encoded video, even though the
				// transfer serves them as video/mp4; a real camcorder sends a playable MP4 file.
				// Thumbnails are likewise two flat colour halves rather than a frame taken from
				// the clip.
				bytes = new byte[duration * BYTES_PER_SECOND];
				new Random(seed).nextBytes(bytes);
			}
		}
	}

	/** The recordings by CamMode, IndexNum 1 first. */
	public final Map<String, List<Recording>> held = new HashMap<>();
	private final StandInCamera camera;
	private byte[] prepared;
	private String preparedType;
	private long freeSpace;
	private int step;
	private int steps;
	public volatile int cancels;

	private Recordings(StandInCamera camera) {
		this.camera = camera;
		held.put("VideoIndex", list(new Recording("2024-05-01T10:20:30", 65, 1), new Recording("2024-05-02T18:05:00", 12, 2)));
		held.put("VideoIndexMP4", list(new Recording("2024-06-01T09:00:10", 20, 3), new Recording("2024-06-03T14:30:00", 125, 4)));
		held.put("StillImageIndex", list(new Recording("2024-07-01T12:00:00", -1, 5), new Recording("2024-07-01T12:01:00", -1, 6),
				new Recording("2024-07-02T08:15:45", -1, 7)));
	}

	public static synchronized Recordings of(StandInCamera camera) {
		return CAMERAS.get(camera);
	}

	static void install(StandInCamera camera) {
		Recordings r = new Recordings(camera);
		synchronized (Recordings.class) {
			CAMERAS.put(camera, r);
		}
		camera.command("GetMediaTotal", body -> r.total());
		camera.command("GetMediaInfo", r::info);
		camera.command("StartAvTransfer", r::start);
		camera.command("GetAvTransferStatus", body -> r.status());
		camera.command("CancelAvTransfer", body -> r.cancel());
		camera.path(StandInCamera.THUMBNAIL_PATH, exchange -> {
			Recording rec = r.recording(query(exchange.getRequestURI(), "index"));
			StandInCamera.send(exchange, rec == null ? 404 : 200, "image/jpeg", rec == null ? new byte[0] : rec.thumbnail);
		});
		camera.path(TRANSFER_PATH, exchange -> {
			byte[] data = null;
			String type = "text/plain";
			synchronized (r) {
				if (r.prepared != null && r.step == r.steps && exchange.getRequestURI().getPath().equals(r.path())) {
					data = r.prepared;
					type = r.preparedType;
				}
			}
			StandInCamera.send(exchange, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
		});
	}

	private List<Recording> current() {
		String mode;
		synchronized (camera) {
			mode = camera.camMode;
		}
		List<Recording> list = held.get(mode);
		return list == null ? new ArrayList<>() : list;
	}

	private Recording recording(String indexNum) {
		List<Recording> list = current();
		int i = indexNum == null ? 0 : Integer.parseInt(indexNum.trim());
		return i >= 1 && i <= list.size() ? list.get(i - 1) : null;
	}

	private String[] total() {
		List<Recording> list = current();
		String last = list.isEmpty() ? "" : list.get(list.size() - 1).dateTime;
		return StandInCamera.ok("{\"TotalCount\":" + list.size() + ",\"LastDate\":" + StandInCamera.quote(last) + "}");
	}

	private String[] info(String body) {
		int start = Integer.parseInt(StandInCamera.param(body, "StartIndexNum"));
		int count = Integer.parseInt(StandInCamera.param(body, "ReqCount"));
		List<Recording> list = current();
		if (start < 1 || start > list.size()) {
			return StandInCamera.error("RequestError");
		}
		StringBuilder media = new StringBuilder();
		for (int i = start; i < start + count && i <= list.size(); i++) {
			Recording rec = list.get(i - 1);
			media.append(i > start ? "," : "").append("{\"IndexNum\":").append(i).append(",\"DateTime\":")
					.append(StandInCamera.quote(rec.dateTime)).append(",\"Duration\":").append(rec.duration).append("}");
		}
		return StandInCamera.ok("{\"MediaList\":[" + media + "]}");
	}

	private synchronized String[] start(String body) {
		Recording rec = recording(StandInCamera.param(body, "IndexNum"));
		if (rec == null) {
			return StandInCamera.error("RequestError");
		}
		if (rec.duration < 0) {
			prepared = rec.bytes;
			preparedType = "image/jpeg";
		} else {
			int from = Math.min(Integer.parseInt(StandInCamera.param(body, "StartTime")), rec.duration);
			int length = Integer.parseInt(StandInCamera.param(body, "Duration"));
			int to = length <= 0 ? rec.duration : Math.min(from + length, rec.duration);
			prepared = Arrays.copyOfRange(rec.bytes, from * BYTES_PER_SECOND, to * BYTES_PER_SECOND);
			preparedType = "video/mp4";
		}
		freeSpace = Long.parseLong(StandInCamera.param(body, "FreeSpace"));
		step = 0;
		steps = Math.max(1, prepared.length / (10 * BYTES_PER_SECOND));
		return StandInCamera.ok("{\"RequestType\":" + StandInCamera.quote(StandInCamera.param(body, "RequestType")) + "}");
	}

	private synchronized String[] status() {
		if (prepared == null) {
			return StandInCamera.error("SequenceError");
		}
		if (prepared.length > freeSpace) {
			prepared = null;
			return StandInCamera.error("SizeError");
		}
		step = Math.min(step + 1, steps);
		return StandInCamera.ok("{\"ReadyStatus\":" + (step == steps) + ",\"ProgressNumerator\":" + step
				+ ",\"ProgressDenominator\":" + steps + (step == steps ? ",\"Path\":" + StandInCamera.quote(path()) : "") + "}");
	}

	private synchronized String[] cancel() {
		prepared = null;
		cancels++;
		return StandInCamera.ok(null);
	}

	/** The transfer being prepared or ready (its bytes), or null. */
	public synchronized byte[] prepared() {
		return prepared;
	}

	private String path() {
		return TRANSFER_PATH + "EVERIO" + (preparedType.startsWith("image") ? ".JPG" : ".MP4");
	}

	private static List<Recording> list(Recording... recordings) {
		return new CopyOnWriteArrayList<>(recordings);
	}

	private static String query(URI uri, String key) {
		for (String pair : String.valueOf(uri.getQuery()).split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	private static byte[] jpeg(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, x < width / 2 ? color.getRGB() : color.darker().getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
