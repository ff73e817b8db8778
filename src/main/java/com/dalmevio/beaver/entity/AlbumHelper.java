package com.dalmevio.beaver.entity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.util.CategoryComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the images and videos of the device from the media store. Images are grouped by album,
 * plus the album "All" holding every image, newest first. An image's path is its file:// URI.
 */
public class AlbumHelper {
	public static final String ALL = "All";
	private static AlbumHelper instance;
	private HashMap<String, ImageBucket> buckets;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * The albums by name, or null when the device has no image. Images whose path is in selected
	 * come back selected. Without refresh the albums read last time are reused.
	 */
	public synchronized HashMap<String, ImageBucket> getImagesBucketList(boolean refresh,
			ArrayList<UploadImageItemEntity> selected) {
		if (refresh || buckets == null) {
			buckets = new HashMap<String, ImageBucket>();
			Cursor cursor = getResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null,
					null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UploadImageItemEntity item = new UploadImageItemEntity();
					item.setImagePath("file://" + cursor.getString(0));
					bucket(ALL).imageList.add(item);
					String name = cursor.getString(1);
					bucket(name == null ? "" : name).imageList.add(item);
				}
				cursor.close();
			}
		}
		if (buckets.isEmpty()) {
			return null;
		}
		Set<String> paths = new HashSet<String>();
		if (selected != null) {
			for (UploadImageItemEntity item : selected) {
				paths.add(item.getImagePath());
			}
		}
		for (UploadImageItemEntity item : buckets.get(ALL).imageList) {
			item.setSelected(paths.contains(item.getImagePath()));
		}
		return buckets;
	}

	/**
	 * One entry per album read by the last getImagesBucketList, "All" first. The list is the same
	 * whichever album is shown.
	 */
	public synchronized ArrayList<CategoryImageEntity> getImageCategory(String current) {
		ArrayList<CategoryImageEntity> categories = new ArrayList<CategoryImageEntity>();
		if (buckets != null) {
			for (ImageBucket bucket : buckets.values()) {
				CategoryImageEntity category = new CategoryImageEntity();
				category.setName(bucket.bucketName);
				category.setCategory(bucket.bucketName);
				category.setCount(bucket.imageList.size());
				category.setCover(bucket.imageList.get(0).getImagePath());
				categories.add(category);
			}
			Collections.sort(categories, new CategoryComparator());
		}
		return categories;
	}

	/**
	 * Every video of the device, newest first; imagePath is the video file and videoBitmap its
	 * thumbnail.
	 */
	public VideoBucket getVideosBucketList() {
		VideoBucket bucket = new VideoBucket();
		Cursor cursor = getResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UploadImageItemEntity item = new UploadImageItemEntity();
				item.setImagePath(cursor.getString(0));
				item.setVideoPath(cursor.getString(0));
				item.setVideoBitmap(ThumbnailUtils.createVideoThumbnail(cursor.getString(0),
						MediaStore.Video.Thumbnails.MINI_KIND));
				bucket.videoList.add(item);
			}
			cursor.close();
		}
		return bucket;
	}

	private ImageBucket bucket(String name) {
		ImageBucket bucket = buckets.get(name);
		if (bucket == null) {
			bucket = new ImageBucket();
			bucket.bucketName = name;
			buckets.put(name, bucket);
		}
		return bucket;
	}

	private ContentResolver getResolver() {
		return EallApplication.getInstance().getContentResolver();
	}
}
