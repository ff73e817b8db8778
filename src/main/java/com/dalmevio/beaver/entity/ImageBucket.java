package com.dalmevio.beaver.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album of the device.
 */
public class ImageBucket {
	public String bucketName;
	public List<UploadImageItemEntity> imageList = new ArrayList<UploadImageItemEntity>();
}
