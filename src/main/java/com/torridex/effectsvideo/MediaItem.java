/*
 * Holds one media file's path and size, fixed at construction, plus a duration and thumbnail that
 * start as 0 and null and are filled in later.
 */
package com.torridex.effectsvideo;

import android.graphics.Bitmap;

public class MediaItem {

	private String path;
	private long size;
	private int duration = 0;
	private Bitmap thumbnail = null;
	
	public int getDuration() {
		return duration;
	}
	
	public long getSize() {
		return size;
	}
	
	public String getPath() {
		return path;
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setThumbnail(Bitmap bitmap) {
		this.thumbnail = bitmap;
	}
	
	public MediaItem(String path, long size) {
		this.path = path;
		this.size = size;
	}
}
