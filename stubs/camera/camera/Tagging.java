package camera;

/** The stand-in camera's sports scores and marks, vtag.cgi (issue 8). */
final class Tagging {
	private Tagging() {
	}

	static void install(StandInCamera camera) {
	}
}
