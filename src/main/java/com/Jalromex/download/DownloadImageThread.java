/*
 * Fetches one image URL on the thread that runs it, decodes it into a Bitmap and passes that
 * Bitmap with the caller's tag to every registered listener. Listeners must be added before run
 * starts. A failure is only logged, so listeners hear nothing in that case.
 */
package com.Jalromex.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.Jalromex.log.LoggUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public  class DownloadImageThread implements Runnable {

	
	private Set<DownloadImageEventListener> listener;
	String url;
	Object tag;
	
	public DownloadImageThread(String url,Object tag)
	{
      this.url=url;
      this.tag=tag;
      this.listener=new HashSet<DownloadImageEventListener>(); 
	}
	
	public void addDownloadImageEventListener(DownloadImageEventListener cel){
        this.listener.add(cel);  
    }  
	
	@Override
	public void run() {
      try{
    	  
    	 Log.i("Recv", url);
    	 LoggUtils.info("ImageDownLoad:"+url);
 		 URL picUrl=new URL(url);
 		 InputStream in=picUrl.openStream();
 		 // decodeStream yields null for data it cannot decode, so listeners may receive a null
 		 // bitmap.
 		 Bitmap pngBM=BitmapFactory.decodeStream(in);
 		 in.close();
 		 this.notifies(pngBM);
      }catch(Exception e){
    	  e.printStackTrace();
    	  LoggUtils.error(e.getMessage());
      }
	}

	protected void notifies(Bitmap pngBM) {
		 Iterator<DownloadImageEventListener> iterator= listener.iterator();  
		     while(iterator.hasNext()){  
		     DownloadImageEventListener cel= iterator.next();  
		     cel.RecvImageOK(pngBM,tag);  
	     }  
	}
	
}
