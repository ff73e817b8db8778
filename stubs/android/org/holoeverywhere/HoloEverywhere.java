// Stands in for HoloEverywhere's org.holoeverywhere.HoloEverywhere settings class.
package org.holoeverywhere;

public final class HoloEverywhere {
	/** When true, an activity started by an org.holoeverywhere.app.Activity gets its starter's theme. */
	public static boolean ALWAYS_USE_PARENT_THEME = false;

	private HoloEverywhere() {
	}
}
