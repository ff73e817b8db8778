package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A picture of a house: image is the picture shown, original the full file (or a video), and
 * position where in the house it was taken.
 */
public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String position;
	private String image;
	private String original;

	public ImageEntity() {
	}

	/**
	 * A single picture, shown and opened from the same address.
	 */
	public ImageEntity(String position, String image) {
		this.position = position;
		this.image = image;
		this.original = image;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}
