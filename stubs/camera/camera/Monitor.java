// Part of the stand-in for the camera (a device, not rebuilt here; see StandInCamera.java).
package camera;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;

/**
 * The stand-in camera's live view: MonitorStart/MonitorStop and the two streams they open, JPEG frames drawn from
 * the camera's state and a tone in 16-bit mono LPCM (8 kHz on a CamVer 1 camera, else 16 kHz), which end when the
 * monitor stops or starts anew or the image sensor sleeps (MonitorStart wakes it); its light (SetCamAutoCtrl) and
 * its pan/tilt head (pt_position.cgi, SetPTAction, SetPTPosition).
 */
public final class Monitor {
	public static final String VIDEO_PATH = "/cgi-bin/mjpeg.cgi";
	public static final String AUDIO_PATH = "/cgi-bin/lpcm.cgi";
	public static final int PAN_MAX = 90;
	public static final int TILT_MAX = 30;
	private static final Map<StandInCamera, Monitor> CAMERAS = new WeakHashMap<>();

	/** Results the next MonitorStart requests are refused with (e.g. "ImpossibleError"), one each. */
	public final Queue<String> refusals = new ConcurrentLinkedQueue<>();
	public volatile int starts;
	public volatile int stops;
	public volatile int frames;
	public volatile int audioParts;
	public volatile int sampleRate;
	private final StandInCamera camera;
	// guarded by camera
	public boolean monitoring;
	public int pan;
	public int tilt;
	private int run;

	private Monitor(StandInCamera camera) {
		this.camera = camera;
	}

	public static synchronized Monitor of(StandInCamera camera) {
		return CAMERAS.get(camera);
	}

	static void install(StandInCamera camera) {
		Monitor m = new Monitor(camera);
		synchronized (Monitor.class) {
			CAMERAS.put(camera, m);
		}
		camera.command("MonitorStart", body -> m.start());
		camera.command("MonitorStop", body -> {
			m.stops++;
			m.set(false);
			return StandInCamera.ok(null);
		});
		camera.path(VIDEO_PATH, exchange -> m.stream(exchange, true));
		camera.path(AUDIO_PATH, exchange -> m.stream(exchange, false));
		camera.command("SetCamAutoCtrl", body -> {
			String light = StandInCamera.param(body, "Light");
			camera.change(() -> camera.light = light);
			return StandInCamera.ok(null);
		});
		camera.path("/cgi-bin/pt_position.cgi", exchange -> {
			String data;
			synchronized (camera) {
				data = "{\"PanValid\":true,\"PanPosition\":" + m.pan + ",\"PanMax\":" + PAN_MAX + ",\"PanMin\":" + -PAN_MAX
						+ ",\"TiltPosition\":" + m.tilt + "}";
			}
			StandInCamera.json(exchange, StandInCamera.answer("GetPTPosition", StandInCamera.ok(data)));
		});
		camera.command("SetPTAction", body -> m.moveTo(m.pan + number(body, "Pan"), m.tilt + number(body, "Tilt")));
		camera.command("SetPTPosition", body -> m.moveTo(number(body, "PanPosition"), number(body, "TiltPosition")));
	}

	/** The link drops: the open streams end while the camera goes on monitoring. */
	public void breakStreams() {
		synchronized (camera) {
			run++;
		}
	}

	private String[] start() {
		String refusal = refusals.poll();
		if (refusal != null) {
			return StandInCamera.error(refusal);
		}
		starts++;
		synchronized (camera) {
			if (camera.sleepImageSensor) {
				camera.change(() -> camera.sleepImageSensor = false);
			}
			set(true);
		}
		return StandInCamera.ok("{\"Video\":{\"Path\":\"" + VIDEO_PATH + "\"},\"Audio\":{\"Path\":\"" + AUDIO_PATH + "\"}}");
	}

	private void set(boolean on) {
		synchronized (camera) {
			monitoring = on;
			run++;
		}
	}

	private String[] moveTo(int newPan, int newTilt) {
		synchronized (camera) {
			pan = Math.max(-PAN_MAX, Math.min(PAN_MAX, newPan));
			tilt = Math.max(-TILT_MAX, Math.min(TILT_MAX, newTilt));
		}
		return StandInCamera.ok(null);
	}

	private static int number(String body, String key) {
		String value = StandInCamera.param(body, key);
		return value == null ? 0 : (int) Double.parseDouble(value);
	}

	private boolean live(int started) {
		synchronized (camera) {
			return monitoring && run == started && !camera.sleepImageSensor;
		}
	}

	private void stream(HttpExchange exchange, boolean video) throws IOException {
		int started;
		synchronized (camera) {
			started = run;
		}
		if (!live(started)) {
			StandInCamera.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=" + StandInCamera.BOUNDARY);
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		try {
			while (live(started)) {
				if (video) {
					StandInCamera.writePart(out, "image/jpeg", frame());
					frames++;
					Thread.sleep(1000 / 15);
				} else {
					StandInCamera.writePart(out, "audio/L16", tone());
					audioParts++;
					Thread.sleep(100);
				}
			}
		} catch (InterruptedException | IOException e) {
			// the app closed the stream
		} finally {
			exchange.close();
		}
	}

	private byte[] frame() throws IOException {
		String[] lines;
		boolean recording;
		synchronized (camera) {
			recording = "Recording".equals(camera.camMotion);
			lines = new String[] {"Everio stand-in  " + camera.camMode, "frame " + frames, "zoom " + camera.zoomLevel,
					"pan " + pan + "  tilt " + tilt, "light " + camera.light};
		}
		BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x203040));
		g.fillRect(0, 0, 640, 360);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
		g.setColor(Color.WHITE);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 24, 48 + i * 44);
		}
		if (recording) {
			g.setColor(Color.RED);
			g.drawString("REC", 540, 48);
		}
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	/**
	 * The audio is a fixed 440 Hz sine tone, unlike a real camcorder, which sends the sound from
	 * its microphone.
	 */
	private byte[] tone() {
		sampleRate = camera.camVer == 1 ? 8000 : 16000;
		byte[] pcm = new byte[sampleRate / 10 * 2];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}
}
