// Stands in for HoloEverywhere's org.holoeverywhere.app.DialogFragment (a support DialogFragment).
package org.holoeverywhere.app;

public class DialogFragment extends android.support.v4.app.DialogFragment {

	public Activity getSupportActivity() {
		return (Activity) getActivity();
	}

	public void show(Activity activity) {
		show(activity.getSupportFragmentManager(), getClass().getName());
	}
}
