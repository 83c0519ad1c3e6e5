/*
 * Wraps one image file path so that it can travel in Intents either as a Parcelable or as a
 * Serializable. Parceling writes only the path string, and CREATOR reads that one string back.
 */
package com.framework.custom.photoselector.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一张图片（本地路径）
 *
 */
public class PhotoItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with createFromParcel: exactly one string, the path, which may be
		// null.
		dest.writeString(path);
	}

	public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {

		@Override
		public PhotoItem createFromParcel(Parcel source) {
			PhotoItem item = new PhotoItem();
			item.setPath(source.readString());
			return item;
		}

		@Override
		public PhotoItem[] newArray(int size) {
			return new PhotoItem[size];
		}
	};
}
