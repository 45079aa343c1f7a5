/*
 * Turns colour names, given as CSS keywords or in hex form, into ARGB ints, tells whether a colour
 * is warm or dark, and builds a rounded team-board background. KEYWORDS holds every name in
 * RECOMMEND_NAMES, so any name from getRecommendColorNames parses. All helpers are static and
 * share only the two constant tables.
 */
package com.renvetro.everio_sync_v3.platform.data;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * CSS colour names and team colour helpers.
 */
public class CssColor {
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO CssColor";
	@SuppressWarnings("unused")
	private static final boolean D = false;

	/** names offered in the team colour picker (4 columns). */
	private static final String[] RECOMMEND_NAMES = {
		"red", "orange", "gold", "yellow",
		"pink", "fuchsia", "purple", "maroon",
		"lime", "green", "olive", "teal",
		"aqua", "skyblue", "blue", "navy",
		"white", "silver", "gray", "black",
	};

	/** CSS basic 16 keywords and the recommended extras. */
	private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
	static {
		KEYWORDS.put("black",   0xFF000000);
		KEYWORDS.put("silver",  0xFFC0C0C0);
		KEYWORDS.put("gray",    0xFF808080);
		KEYWORDS.put("white",   0xFFFFFFFF);
		KEYWORDS.put("maroon",  0xFF800000);
		KEYWORDS.put("red",     0xFFFF0000);
		KEYWORDS.put("purple",  0xFF800080);
		KEYWORDS.put("fuchsia", 0xFFFF00FF);
		KEYWORDS.put("green",   0xFF008000);
		KEYWORDS.put("lime",    0xFF00FF00);
		KEYWORDS.put("olive",   0xFF808000);
		KEYWORDS.put("yellow",  0xFFFFFF00);
		KEYWORDS.put("navy",    0xFF000080);
		KEYWORDS.put("blue",    0xFF0000FF);
		KEYWORDS.put("teal",    0xFF008080);
		KEYWORDS.put("aqua",    0xFF00FFFF);
		KEYWORDS.put("orange",  0xFFFFA500);
		KEYWORDS.put("pink",    0xFFFFC0CB);
		KEYWORDS.put("skyblue", 0xFF87CEEB);
		KEYWORDS.put("gold",    0xFFFFD700);
	}

	private CssColor() {
	}

	public static String[] getRecommendColorNames() {
		// Returns a copy, so callers cannot overwrite the shared picker list.
		return RECOMMEND_NAMES.clone();
	}

	/**
	 * parse a CSS keyword, #rgb, #rrggbb or #aarrggbb (case-insensitive).
	 *
	 * @throws IllegalArgumentException null or unknown colour
	 */
	public static int parseColor(String name) {
		if (null == name) {
			throw new IllegalArgumentException("null color");
		}
		// Trimming and lower-casing with Locale.US makes " Red " and "#FFF" match, and the fixed
		// locale keeps letters from changing under other default locales.
		String s = name.trim().toLowerCase(Locale.US);
		if (s.matches("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})")) {
			String hex = s.substring(1);
			if (hex.length() == 3) {
				hex = new String(new char[] {
						hex.charAt(0), hex.charAt(0),
						hex.charAt(1), hex.charAt(1),
						hex.charAt(2), hex.charAt(2) });
			}
			// Parsed as a long because eight digits can exceed Integer.MAX_VALUE. Six digits get
			// alpha FF, so #f80 becomes ff8800 and then 0xFFFF8800. Eight digits keep the given
			// alpha, and the cast keeps the low 32 bits.
			long value = Long.parseLong(hex, 16);
			if (hex.length() == 6) {
				value |= 0xFF000000L;
			}
			return (int) value;
		}
		Integer color = KEYWORDS.get(s);
		if (null == color) {
			throw new IllegalArgumentException("unknown color: " + name);
		}
		return color;
	}

	/** red, orange, yellow or pink hue with some saturation. */
	public static boolean isWarm(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int max = Math.max(r, Math.max(g, b));
		int min = Math.min(r, Math.min(g, b));
		if (max < 51 || (max - min) < 0.2F * max) {
			// too dark or too grey
			return false;
		}
		float hue;
		float delta = max - min;
		if (max == r) {
			hue = 60F * ((g - b) / delta);
		} else if (max == g) {
			hue = 60F * ((b - r) / delta) + 120F;
		} else {
			hue = 60F * ((r - g) / delta) + 240F;
		}
		// The red branch goes negative when b > g. For example, fuchsia gives -60, which becomes
		// 300, outside the warm range.
		if (hue < 0F) {
			hue += 360F;
		}
		// For orange 0xFFFFA500, max is r=255 and delta is 255, so hue = 60*165/255 ≈ 38.8, which
		// is warm. Blue gives 240, which is not.
		return (hue < 70F || 330F <= hue);
	}

	/** perceived luminance below the middle. */
	public static boolean isDark(int color) {
		// White gives about 255 and is not dark; navy gives about 14.6 and is dark.
		float y = 0.299F * Color.red(color) + 0.587F * Color.green(color) + 0.114F * Color.blue(color);
		return y < 128F;
	}

	/**
	 * filled rounded rectangle with a slightly darker edge.
	 *
	 * @param radius corner radius in dp
	 */
	public static Drawable getTeamBoardBgDrawable(int color, float radius) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics));
		// The edge keeps the fill's alpha and scales each channel to 70% with integer division, so
		// 255 becomes 178.
		int edge = Color.argb(Color.alpha(color),
				Color.red(color) * 7 / 10, Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
		// The stroke width is the display density rounded, and at least 1 pixel.
		drawable.setStroke(Math.max(1, Math.round(metrics.density)), edge);
		return drawable;
	}
}
