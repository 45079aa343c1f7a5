package camera;

/** The stand-in camera's the phone's position sent to it (issue 7). */
final class Location {
	private Location() {
	}

	static void install(StandInCamera camera) {
	}
}
