/*
 * Callbacks for download completion, progress counts and errors, each carrying a tag object.
 */
package com.Jalromex.download;

public  interface DownloadEventListener {

	 public   void DownloadOK(String filename,Object tag);
	 public   void HasDownload(int its,int total,Object tag);
	 public   void DownloadErr(String err,Object tag);
}
