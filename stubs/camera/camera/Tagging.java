// Part of the stand-in for the camera (a device, not rebuilt here; see StandInCamera.java).
package camera;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in camera's sports scores and marks, vtag.cgi: the teams it is given, the marks put on
 * the recording (a mark needs a recording), the game they make (start, scores, tiebreak, caption, end) and
 * undo of the last mark. Scores are [t0,t1,t0_L2,t1_L2,t0_L3,t1_L3]; adding to a layer clears the layers
 * below it for both teams (a won set or game starts the next at zero). A score edit (two gids) adds [d0,d1]
 * to the points, or in its long form [0,0,p0,p1,d0,d1] sets the points and adds to the sets. SetCamCtrl
 * "RecPause" (the score board's pause) pauses the recording. Tests reach a camera's tagging by of(camera).
 */
public final class Tagging {
	private static final Map<StandInCamera, Tagging> ALL = new WeakHashMap<>();
	private static final int MARKER_INTERVAL_LIMIT = 2000;

	private final StandInCamera camera;
	/** setteam's teams, raw JSON objects; the gid is the place in the list + 1 */
	public final List<String> teams = new CopyOnWriteArrayList<>();
	/** the tids of the marks on the recording, in order */
	public final List<Integer> marks = new CopyOnWriteArrayList<>();
	private String game;
	private int[] gids;
	private int[] scores = new int[6];
	private boolean tiebreak;
	private String caption;
	private final Deque<Object[]> undo = new ArrayDeque<>();

	private Tagging(StandInCamera camera) {
		this.camera = camera;
	}

	static void install(StandInCamera camera) {
		Tagging tagging = new Tagging(camera);
		synchronized (ALL) {
			ALL.put(camera, tagging);
		}
		camera.path("/cgi-bin/vtag.cgi", tagging::handle);
		camera.ctrl("RecPause", () -> camera.camMotion = "Normal");
	}

	public static Tagging of(StandInCamera camera) {
		synchronized (ALL) {
			return ALL.get(camera);
		}
	}

	public synchronized int[] scores() {
		return scores.clone();
	}

	public synchronized boolean isGameStarted() {
		return game != null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String vals;
		synchronized (this) {
			switch (String.valueOf(StandInCamera.param(body, "com"))) {
			case "specs":
				vals = "[{\"default-teams-ref\":\"teams1\",\"marker-interval-limit\":" + MARKER_INTERVAL_LIMIT
						+ ",\"person-name-disp-len\":15,\"team-name-disp-len\":12,\"team-mbrs-disp-count\":24,"
						+ "\"game-title-disp-len\":30,\"priv\":{\"caption-disp-len\":16}}]";
				break;
			case "getdoc":
				vals = "[{\"ver\":1,\"id\":\"teams1\",\"teams\":" + teams + "}]";
				break;
			case "setteam":
				teams.add("{\"gid\":" + (teams.size() + 1) + ",\"names\":" + raw(body, "names") + ",\"color\":"
						+ raw(body, "color") + (raw(body, "mbrs") != null ? ",\"mbrs\":" + raw(body, "mbrs") : "") + "}");
				vals = "[" + teams.size() + "]";
				break;
			case "state":
				vals = state();
				break;
			case "putmk":
				vals = putmk(body) ? "[]" : null;
				break;
			case "rmprmk":
				vals = undo.isEmpty() ? null : "[]";
				if (vals != null) {
					Object[] last = undo.pop();
					game = (String) last[0];
					gids = (int[]) last[1];
					scores = (int[]) last[2];
					tiebreak = (Boolean) last[3];
					caption = (String) last[4];
					marks.remove(marks.size() - 1);
				}
				break;
			default:
				vals = null;
			}
		}
		StandInCamera.send(exchange, 200, "application/json", ("{\"ver\":1,\"ret\":\"" + (vals != null ? "ok\",\"vals\":" + vals
				: "ng\"") + "}").getBytes(StandardCharsets.UTF_8));
	}

	private boolean recording() {
		return "Recording".equals(camera.camMotion);
	}

	/** The tids the camera does not take now. */
	private List<Integer> refused() {
		List<Integer> tids = new ArrayList<>(game == null ? Arrays.asList(50, 70, 5, 91, 89) : Arrays.asList(52));
		if (!recording()) {
			tids.add(10);
		}
		return tids;
	}

	private String state() {
		String markers = game == null ? "" : game + ",{\"tid\":20,\"gids\":" + Arrays.toString(gids) + ",\"nprms\":"
				+ Arrays.toString(scores) + "}" + (tiebreak ? ",{\"tid\":91}" : "")
				+ (caption != null ? ",{\"tid\":5,\"comment\":" + caption + "}" : "");
		return "[{\"ver\":1,\"priv\":{\"video-rec\":" + recording() + ",\"dev-full\":false,\"dev-protect\":false},"
				+ "\"commands\":[{\"com\":\"putmk\",\"args\":" + refused() + "}" + (undo.isEmpty() ? "" : ",{\"com\":\"rmprmk\"}")
				+ "],\"markers\":[" + markers + "]}]";
	}

	private boolean putmk(String body) {
		int tid = Integer.parseInt(raw(body, "tid"));
		if (refused().contains(tid)) {
			return false;
		}
		undo.push(new Object[] {game, gids, scores.clone(), tiebreak, caption});
		marks.add(tid);
		if (tid == 52) {
			game = "{\"tid\":52,\"gids\":" + raw(body, "gids") + ",\"nprms\":" + raw(body, "nprms") + ",\"comment\":"
					+ raw(body, "comment") + "}";
			gids = ints(raw(body, "gids"));
			scores = new int[6];
		} else if (tid == 50) {
			game = null;
			tiebreak = false;
			caption = null;
		} else if (tid == 91 || tid == 89) {
			tiebreak = tid == 91;
		} else if (tid == 5) {
			caption = raw(body, "comment");
		} else if (tid == 70) {
			int[] to = ints(raw(body, "gids"));
			int[] p = ints(raw(body, "nprms"));
			for (int i = 0; i < to.length; i++) {
				int t = to[i] == gids[0] ? 0 : 1;
				if (to.length == 1) {
					for (int l = 0; l < p.length; l++) {
						if (p[l] != 0) {
							Arrays.fill(scores, 0, 2 * l, 0);
						}
						scores[2 * l + t] += p[l];
					}
				} else if (p.length == 2) {
					scores[t] += p[i];
				} else {
					scores[2 + t] += p[4 + i];
					scores[t] = p[2 + i];
				}
			}
		}
		return true;
	}

	/** The raw JSON value of "key": a string with its quotes, an array or a number. */
	private static String raw(String body, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|\\[[^\\]]*\\]|[^,}\\]]+)").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	private static int[] ints(String array) {
		return Arrays.stream(array.replaceAll("[\\[\\]\\s]", "").split(",")).mapToInt(Integer::parseInt).toArray();
	}
}
