package com.dalmevio.beaver.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device.
 */
public class VideoBucket {
	public List<UploadImageItemEntity> videoList = new ArrayList<UploadImageItemEntity>();
}
