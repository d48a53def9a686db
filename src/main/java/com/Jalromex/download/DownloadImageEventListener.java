/*
 * Callback delivering a received image as a Bitmap along with a tag object.
 */
package com.Jalromex.download;

import android.graphics.Bitmap;

public  interface DownloadImageEventListener {

	 public   void RecvImageOK(Bitmap bm,Object tag);
}
