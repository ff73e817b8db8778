/*
 * Holds the account's anonymous-call settings: the number used for anonymous calls and two flags.
 * One flag says whether anonymous calling is switched on, the other whether the real number may be
 * shown.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * Anonymous-call settings of the account (account/numberStatus, data.status).
 */
public class AnonymousStatusEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String anonymous_call_number;
	/**
	 * Both flags are primitives, so each reads false when it is never set.
	 */
	private boolean enable_anonymous_call;
	private boolean can_show_number;

	public String getAnonymous_call_number() {
		return anonymous_call_number;
	}

	public void setAnonymous_call_number(String anonymous_call_number) {
		this.anonymous_call_number = anonymous_call_number;
	}

	public boolean getEnable_anonymous_call() {
		return enable_anonymous_call;
	}

	public void setEnable_anonymous_call(boolean enable_anonymous_call) {
		this.enable_anonymous_call = enable_anonymous_call;
	}

	public boolean isCan_show_number() {
		return can_show_number;
	}

	public void setCan_show_number(boolean can_show_number) {
		this.can_show_number = can_show_number;
	}
}
