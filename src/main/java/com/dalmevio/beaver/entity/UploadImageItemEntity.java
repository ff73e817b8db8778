package com.dalmevio.beaver.entity;

import android.graphics.Bitmap;

import com.dalmevio.beaver.module.EntityProgressInterface;
import com.dalmevio.beaver.vo.ProgressEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A picture or video picked for upload, and the state of its upload. imagePath is a local file,
 * as a path or (picked from the gallery) a file:// URI (for a video the video file itself, shown through videoBitmap); uploadedURL is set once it is up.
 */
public class UploadImageItemEntity implements Serializable, EntityProgressInterface {
	private static final long serialVersionUID = 1L;

	/**
	 * Upload state: queued, sending, sent (server not yet told), done, cancelled, failed.
	 */
	public enum Status {
		INIT, PROGRESS, FINISHUP, FINISH, CANCEL, ERROR
	}

	private String imagePath;
	private String videoPath;
	private String house_id;
	private String type;
	private String position;
	private String comment;
	private String uploadedURL;
	private boolean selected;
	private Status status = Status.INIT;
	private transient Bitmap videoBitmap;
	private ProgressEntity progressEntity = new ProgressEntity();

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUploadedURL() {
		return uploadedURL;
	}

	public void setUploadedURL(String uploadedURL) {
		this.uploadedURL = uploadedURL;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Bitmap getVideoBitmap() {
		return videoBitmap;
	}

	public void setVideoBitmap(Bitmap videoBitmap) {
		this.videoBitmap = videoBitmap;
	}

	public Status getStatus() {
		return status;
	}

	public ProgressEntity getProgressEntity() {
		return progressEntity;
	}

	@Override
	public void init() {
		setProgress(0, 0, 0, 0);
		status = Status.INIT;
	}

	@Override
	public void setProgress(int fileSize, int totalFileSize, long byteSize, long totalByteSize) {
		status = Status.PROGRESS;
		progressEntity.setProgress(fileSize, totalFileSize, byteSize, totalByteSize);
	}

	@Override
	public void finishUp() {
		status = Status.FINISHUP;
	}

	@Override
	public void finish() {
		status = Status.FINISH;
	}

	@Override
	public void cancel() {
		status = Status.CANCEL;
	}

	@Override
	public void error() {
		status = Status.ERROR;
	}

	/**
	 * The fields sent with the file and with upload/finish; unset ones are left out.
	 */
	@Override
	public NameValuePair[] getHttpParams() {
		String[][] fields = {{"house_id", house_id}, {"type", type}, {"position", position}, {"comment", comment}};
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String[] field : fields) {
			if (field[1] != null) {
				params.add(new BasicNameValuePair(field[0], field[1]));
			}
		}
		return params.toArray(new NameValuePair[params.size()]);
	}

	@Override
	public NameValuePair[] getFilePath() {
		return new NameValuePair[]{new BasicNameValuePair("file", imagePath.replaceFirst("^file://", ""))};
	}
}
