package camera;

/** The stand-in camera's the recordings it holds: index, thumbnails, transfer and download (issue 6). */
final class Recordings {
	private Recordings() {
	}

	static void install(StandInCamera camera) {
	}
}
