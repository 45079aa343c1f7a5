package camera;

/** The stand-in camera's live view (MonitorStart/Stop, the MJPEG and LPCM streams), light and pan/tilt (issue 5). */
final class Monitor {
	private Monitor() {
	}

	static void install(StandInCamera camera) {
	}
}
