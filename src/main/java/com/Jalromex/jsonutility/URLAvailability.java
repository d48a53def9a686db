/*
 * Probes a URL with HTTP requests and reports whether it answers with status 200, retrying only
 * when a request throws.
 */
package com.Jalromex.jsonutility;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLAvailability {

	 /**
	  * Being static synchronized, concurrent callers probe one at a time.
	  */
	 public static synchronized boolean isConnect(String url_str) {
	        int counts = 0;
	        boolean b=false;
	        if (url_str == null || url_str.length() <= 0) {
	            return b;
	        }
	        // Makes up to five attempts. Any response, even a 404, ends the loop at once, while
	        // each exception counts as an attempt, so five failures in a row return false.
	        while (counts < 5) {
	            try {
	                URL url = new URL(url_str);
	                HttpURLConnection con = (HttpURLConnection) url.openConnection();
	                int state = con.getResponseCode();
	                con.disconnect();
	                System.out.println(counts+"= "+state);
	                if (state == HttpURLConnection.HTTP_OK) {
	                	System.out.println("URL\u951f\u65a4\u62f7\u951f\u77eb\uff4f\u62f7");
	                    b= true;
	                }
	                break;
	            } catch (Exception ex) {
	            	counts++;
	                System.out.println("URL\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\uff4f\u62f7\u951f\u65a4\u62f7\u951f\u63a5\u7889\u62f7 "+counts+" \u951f\u65a4\u62f7");
	                
	                continue;
	            }
	        }
	        return b;
	    }
	 
	 	public static void main(String args[]){
	 		
	 		URLAvailability.isConnect("http://www.baidu.com");
	 		 
	 	}
}
