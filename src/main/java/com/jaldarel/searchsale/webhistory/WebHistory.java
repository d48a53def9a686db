/*
 * Holds a saved page's id, title, address, rid and screenshot. The screenshot is kept as bytes and
 * decoded back into a Bitmap on request.
 */
package com.jaldarel.searchsale.webhistory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Jalromex.jsonutility.Util;

// 收藏的网页: 标题, 地址, 标签页和截图
public class WebHistory {
	private int id;
	private String name;
	private String url;
	private int rid;
	private byte[] image;

	public WebHistory(int id, String name, String url, int rid, byte[] image) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.rid = rid;
		this.image = image;
	}

	public WebHistory(int id, String name, String url, int rid, Bitmap bitmap) {
		// Converts the bitmap with Util.bmpToByteArray(bitmap, false), then hands the result to
		// the byte-array constructor.
		this(id, name, url, rid, Util.bmpToByteArray(bitmap, false));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getRid() {
		return rid;
	}

	public byte[] getImage() {
		// Returns the stored array itself, so a caller's changes to it show up in later getBitmap
		// calls.
		return image;
	}

	public Bitmap getBitmap() {
		// Decodes the whole array again on each call, so every call makes a new Bitmap. Bytes that
		// cannot be decoded give null, and a null image throws here.
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
