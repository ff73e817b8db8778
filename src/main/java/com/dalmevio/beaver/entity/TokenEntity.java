/*
 * Plain Serializable holder for a session token and the time it expires.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A session token and its expiry in seconds (account/verifycode, data.token).
 */
public class TokenEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;
	/**
	 * A primitive long, so a reply without an expiry reads as 0; LoginResultEntity has the same
	 * field.
	 */
	private long tokenexpire;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTokenexpire() {
		return tokenexpire;
	}

	public void setTokenexpire(long tokenexpire) {
		this.tokenexpire = tokenexpire;
	}
}
