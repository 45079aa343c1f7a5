// Part of the stand-in for the camera (a device, not rebuilt here; see StandInCamera.java).
package camera;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in camera's side of the phone's position: SetCamCtrlLocation turns its location
 * taking on and off, SetLocation hands it the phone's position while it is on; it keeps the valid ones.
 */
public final class Location {
	private static final Map<StandInCamera, Location> CAMERAS = new WeakHashMap<>();

	/** False while the camera cannot take positions: it refuses them. */
	public volatile boolean available = true;
	/** LocationCtrl, as the last SetCamCtrlLocation set it. */
	public volatile boolean on;
	/** SetLocation requests taken, and requests refused. */
	public volatile int sets;
	public volatile int refused;
	/** The valid positions taken, each "latitude,longitude,altitude,speed". */
	public final List<String> fixes = new CopyOnWriteArrayList<>();

	private Location() {
	}

	public static synchronized Location of(StandInCamera camera) {
		return CAMERAS.get(camera);
	}

	static void install(StandInCamera camera) {
		Location location = new Location();
		synchronized (Location.class) {
			CAMERAS.put(camera, location);
		}
		camera.command("SetCamCtrlLocation", body -> {
			boolean ctrl = "true".equals(StandInCamera.param(body, "LocationCtrl"));
			if (ctrl && !location.available) {
				location.refused++;
				return StandInCamera.error("ImpossibleError");
			}
			location.on = ctrl;
			return StandInCamera.ok(null);
		});
		camera.command("SetLocation", body -> {
			if (!location.on || !location.available) {
				location.refused++;
				return StandInCamera.error(location.on ? "ImpossibleError" : "SequenceError");
			}
			location.sets++;
			if ("true".equals(StandInCamera.param(body, "Valid"))) {
				location.fixes.add(StandInCamera.param(body, "Latitude") + "," + StandInCamera.param(body, "Longitude")
						+ "," + StandInCamera.param(body, "Altitude") + "," + StandInCamera.param(body, "Speed"));
			}
			return StandInCamera.ok(null);
		});
	}
}
