// Stands in for HoloEverywhere's org.holoeverywhere.ThemeManager: theme flags mapped to the app's
// theme resources; the theme an activity passes on to the activities it starts rides in its intent.
package org.holoeverywhere;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThemeManager {
	public static final int LIGHT = 2;
	/** Intent extra holding the theme resource an activity inherits from the one that started it. */
	public static final String THEME_TAG = "org.holoeverywhere:theme";
	private static final Map<Integer, Integer> THEMES = new ConcurrentHashMap<Integer, Integer>();
	private static int defaultTheme;

	private ThemeManager() {
	}

	public static void map(int flags, int themeResource) {
		THEMES.put(flags, themeResource);
	}

	public static void setDefaultTheme(int flags) {
		defaultTheme = flags;
	}

	/** The resource mapped to these flags (a resource id is returned as is), or 0 if none. */
	public static int getThemeResource(int flags) {
		if (isResource(flags)) {
			return flags;
		}
		Integer resource = THEMES.get(flags);
		return resource == null ? 0 : resource;
	}

	public static int getDefaultThemeResource() {
		return getThemeResource(defaultTheme);
	}

	public static boolean isResource(int theme) {
		return (theme >>> 24) != 0;
	}

	public static void removeTheme(Activity activity) {
		activity.getIntent().removeExtra(THEME_TAG);
	}
}
