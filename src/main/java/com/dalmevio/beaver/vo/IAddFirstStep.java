package com.dalmevio.beaver.vo;

/**
 * First step of adding a house or a client: what the form shows, and the validation that the
 * control answers with validateCallback and hideDialog.
 */
public interface IAddFirstStep {

	/** Preference key of the type list (JSON array). */
	String getPreferenceNew();

	/** String resource of the name hint. */
	int getResourceNameHit();

	/** Preference key of the phone descriptions (JSON array). */
	String getPreferenceTelDesc();

	/** Preference key of the appellations (JSON array). */
	String getPreferenceAppellation();

	/** Sends the entered data for validation. */
	void valide();

	String getTelephoneToast();

	/** Control callback: the validation result is in the model. */
	void validateCallback();

	/** Control callback: the request is over. */
	void hideDialog();

	/**
	 * The screen that started the validation; told when the request is over.
	 */
	interface ValidateBackListener {
		void hideDialog();
	}
}
