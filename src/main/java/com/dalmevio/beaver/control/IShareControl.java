package com.dalmevio.beaver.control;

/**
 * A control that reports a share (ids of the shared items, the share key and channel) to the
 * server.
 */
public interface IShareControl {

	void shareBack(String type, String id, String key, String callback_url, String description);
}
