package com.dalmevio.im.ui.entity;

/**
 * All three extras start as empty strings, so the getters return null only if a setter stored
 * null.
 */
public class BaseEntity {

	private String extra="";
	private String extra_uid="";
	private String extra_hid="";

	/**
	 * @return the extra_hid
	 */
	public String getExtra_hid() {
		return extra_hid;
	}

	/**
	 * @param extra_hid the extra_hid to set
	 */
	public void setExtra_hid(String extra_hid) {
		this.extra_hid = extra_hid;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @return the extra_uid
	 */
	public String getExtra_uid() {
		return extra_uid;
	}

	/**
	 * @param extra_uid
	 *            the extra_uid to set
	 */
	public void setExtra_uid(String extra_uid) {
		this.extra_uid = extra_uid;
	}

}
