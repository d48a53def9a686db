/*
 * Static helpers for HTTP calls, network checks, bitmap encoding, and text or date conversion.
 * post and post1 share one lazily built pooled HttpClient, while get builds its own client per
 * call and shuts it down afterwards. All three return null when checkNetwrok finds no usable
 * network. Otherwise they return the body of a 200 response, or an empty string on any other
 * status or on an exception.
 */
package com.Jalromex.jsonutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Util {

	/**
	 * Connect and read timeouts in milliseconds, applied to the shared client only; get sets its
	 * own.
	 */
	private static int timeoutConnection = 20000;
	private static int timeoutSocket = 20000;
	private static HttpClient _httpClient = null;

	/**
	 * Builds the shared client on the first call; synchronized so that concurrent first calls
	 * create just one. Its ThreadSafeClientConnManager lets several threads use the client at
	 * once.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (_httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			// 2097152 bytes is 2 * 1024 * 1024, a 2 MB socket buffer.
			HttpConnectionParams.setSocketBufferSize(httpParams, 2097152);

			// 支持HTTP、HTTPS两种模式
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			_httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, schemeRegistry), httpParams);
		}

		return _httpClient;
	}

	/**
	 * Sends params as UTF-8 text parts of a multipart form, plus a 't' part from encryptDate. A
	 * null map is replaced by a new one. A non-null map is changed in place, and any 't' the
	 * caller put there is overwritten.
	 */
	public static String post(Context context, String url,
			HashMap<String, String> params) {
		if (!checkNetwrok(context))
			return null;

		StringBuilder sBuilder = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		HttpPost post = new HttpPost(url);

		MultipartEntity entity = new MultipartEntity();

		try {
			// 时间戳和密文
			if (params == null) {
				params = new HashMap<String, String>();
			}

			params.put("t", encryptDate());

			if (params != null && !params.isEmpty()) {
				Iterator<Entry<String, String>> iterator = params.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> item = iterator.next();
					entity.addPart(item.getKey(), new StringBody(item
							.getValue().toString(), Charset.forName("UTF-8")));
				}
			}
			post.setEntity(entity);

			HttpResponse response = httpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					sBuilder.append(EntityUtils.toString(httpEntity));
				}
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		
		post.abort();
		
		return sBuilder.toString();
	}

	/**
	 * Like post, but sends no 't' part, and with a null map sends no body at all.
	 */
	public static String post1(Context context, String url,
			HashMap<String, String> params) {
		if (!checkNetwrok(context))
			return null;

		StringBuilder sBuilder = new StringBuilder();
		HttpClient httpClient = getHttpClient();
		HttpPost post = new HttpPost(url);

		MultipartEntity entity = new MultipartEntity();

		try {
			if (params != null) {
				if (params != null && !params.isEmpty()) {
					Iterator<Entry<String, String>> iterator = params.entrySet()
							.iterator();
					while (iterator.hasNext()) {
						Entry<String, String> item = iterator.next();
						entity.addPart(item.getKey(), new StringBody(item
								.getValue().toString(), Charset
								.forName("UTF-8")));
					}
				}
				post.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					sBuilder.append(EntityUtils.toString(httpEntity));
				}
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		post.abort();
		return sBuilder.toString();
	}

	public static String get(Context context, String url) {
		if (!checkNetwrok(context))
			return null;

		StringBuilder sBuilder = new StringBuilder();
		// A fresh client per call with shorter limits: 2000 ms to connect and 4000 ms to read. Its
		// connection manager is shut down afterwards, so nothing is pooled.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000); 
        //请求超时 
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000); 
		HttpGet get = new HttpGet(url);
		
		try {

			HttpResponse response = httpClient.execute(get);
            int statecode=response.getStatusLine().getStatusCode();
			if ( statecode== HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					sBuilder.append(EntityUtils.toString(httpEntity));
				}
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		httpClient.getConnectionManager().shutdown();

		return sBuilder.toString();
	}

   /**
    * Reads the stream to its end into memory and closes it even when reading throws.
    */
   public static  byte[] readStream(InputStream inStream) throws Exception {  
    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
    byte[] buffer = new byte[1024];  
    int len = -1;  
    try {
    while ((len = inStream.read(buffer)) != -1) {  
     outSteam.write(buffer, 0, len);  
    }  
    outSteam.close();  
    } finally {
    inStream.close();  
    }
    return outSteam.toByteArray();  
   }
   
	public static boolean checkNetwrok(Context context) {
		/** check network */
		if (Build.MODEL.equals("sdk")) {

		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
				return false;
			}
		}

		return true;
	}

	 
	/**
	 * Encodes as JPEG at quality 100, then Base64 with default flags, which insert line breaks. A
	 * null bitmap or any failure gives null.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {  
		  
	     String result = null;  
	     ByteArrayOutputStream baos = null;  
	     try {  
	       if (bitmap != null) {  
	         baos = new ByteArrayOutputStream();  
	         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	  
	         baos.flush();  
	         baos.close();  
	  
	         byte[] bitmapBytes = baos.toByteArray();  
	         result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);  
	       }  
	     } catch (Exception e) {  
	       e.printStackTrace();  
	     } finally {  
	       try {  
	         if (baos != null) {  
	           baos.flush();  
	           baos.close();  
	         }  
	       } catch (IOException e) {  
	         e.printStackTrace();  
	       }  
	     }  
	     return result;  
	}  
	
	/**
	 * Compresses to PNG before any recycle, since a recycled bitmap cannot be compressed. bmp must
	 * not be null.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Turns a backslash followed by 'u' or 'U' and four hex digits into that character, and copies
	 * everything else. For the 7-character input a + backslash + u0041, the backslash is at index
	 * 1 and 1 < 7 - 5, so '0041' parses as hex 0x41, 'A', and i jumps past the four digits. A
	 * backslash with fewer than five characters after it, or with non-hex digits, is kept as is.
	 */
	public static String unicodeEsc2Unicode(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            if (unicodeStr.charAt(i) == '\\') {
                if ((i < maxLoop - 5)
                        && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U')))
                    try {
                        retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                        i += 5;
                    } catch (NumberFormatException localNumberFormatException) {
                        retBuf.append(unicodeStr.charAt(i));
                    }
                else
                    retBuf.append(unicodeStr.charAt(i));
            } else {
                retBuf.append(unicodeStr.charAt(i));
            }
        }
        return retBuf.toString();
    }
  
	/**
	 * Formats a '/Date(ms)/' or '/Date(ms+hhmm)/' string in the device's default time zone. For
	 * '/Date(1500+0800)/', the wrappers are removed, the regex drops '+0800', and 1500 ms is
	 * parsed. A null date or an unparsable number gives an empty string. hasTime must not be null,
	 * since unboxing it would throw.
	 */
	public static String aspnetDateString(String date, Boolean hasTime) {
		String formatString = "yyyy-MM-dd";
		if (hasTime) {
			formatString = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		String ds = "";
		if (date != null) {
			String ndate = date.replace("/Date(", "").replace(")/", "")
					.replaceAll("(?<=\\d)[+-]\\d{4}$", ""); // 去掉时区偏移，毫秒数本是 UTC
			try {
				Date oDate = new Date(Long.parseLong(ndate));
				ds = formatter.format(oDate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return ds;
	}

	/**
	 * Formats the current local time as 'yyyy-MM-dd HH:mm:ss' and passes it through
	 * Security.getEnCode. If that throws, the empty string is returned.
	 */
	public static String encryptDate() {
		String formatString = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		String ds = "";
		try {
			Date oDate = new Date();
			ds = Security.getEnCode(formatter.format(oDate));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ds;
	}
	
	
	/**
	 * Each of these three patterns matches an 11-digit string: one of its listed three-digit
	 * prefixes followed by exactly eight digits, e.g. '186' plus eight digits.
	 */
	private static final String chinaUnicom =  "^(13[0-2]|15[5-6]|186|185|145|176)[0-9]{8}$";
	
	private static final String chinaTelecom = "^(133|153|189|180|181|170|177)[0-9]{8}$";
	
	private static final String chinaMobile =  "^(13[4-9]|147|15[7-9]|15[0-2]|18[7-8]|182|183|178)[0-9]{8}$";
	
	/**
	 * Matches an optional '(', a 3- or 4-digit code, an optional '-' or ')', then 7 or 8 digits,
	 * so '(0123)1234567' and '0123-1234567' both match.
	 */
	private static final String telphoneRegex ="^\\(?\\d{3,4}[-\\)]?\\d{7,8}$";
    
}
