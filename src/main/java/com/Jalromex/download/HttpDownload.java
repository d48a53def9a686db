/*
 * Downloads one URL into a file under a folder on external storage and reports progress, success
 * or failure to registered listeners, all on the thread that runs it. run first resolves a file
 * name with getFileName, which makes its own request to read the headers. It then checks that the
 * name stays inside the target folder, and either reuses an existing file or streams the body to
 * disk. Listeners live in a HashSet, so adding one twice has no effect and their call order is not
 * fixed.
 */
package com.Jalromex.download;

import android.os.Environment;
import android.util.Log;

import com.Jalromex.log.LoggUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpDownload implements Runnable {
	String urlstring;
	String path;
	Object tag;
     private Set<DownloadEventListener> listener; 
	public HttpDownload( String urlstring,
			 String path,Object tag) {
		this.urlstring = urlstring;
		this.path = path;
		this.tag=tag;
	    this.listener=new HashSet<DownloadEventListener>();
		
	}
	
	public void SetListener(DownloadEventListener listener){
		this.listener.add(listener);
	}
	
	public void run() {
		OutputStream output = null;
		InputStream input = null;
		Log.i("url", this.urlstring);
		String fileName=getFileName(this.urlstring);
		// A URL ending in '/' with no filename header gives an empty name, and the method then
		// returns without notifying any listener.
		if(fileName==null||fileName.isEmpty())return ;
		LoggUtils.info("HttpDownLoad:"+this.urlstring);
		File sdCardDir = Environment.getExternalStorageDirectory();
		File rootfile=new File(sdCardDir,path);
		if(!rootfile.exists()){
			rootfile.mkdirs();
		}
		File file = new File(rootfile, fileName);
		// Canonical paths resolve names such as '../x' taken from a header, so a name that escapes
		// rootfile is reported as an error instead of being written.
		if(!isInsideFolder(rootfile, file)){
			notifiesDownloadErr(urlstring+" invalid file name");
			LoggUtils.error(urlstring+" invalid file name");
			return;
		}
		try {
			// An existing file with that name counts as already downloaded: listeners get
			// DownloadOK and nothing is fetched.
			if(file.exists()){
				this.notifiesDownLoadOK(fileName);
                return;
			}
			LoggUtils.info("file:"+file.getPath());
			file.createNewFile();

			URL url = new URL(this.urlstring);
			URLConnection conn = url.openConnection();
			output = new FileOutputStream(file);
			int pos=0;
			// getContentLength gives -1 when the server sends no length, so HasDownload may
			// receive -1 as the size. pos is the running byte total, e.g. 2048 after two full
			// 1024-byte reads.
			int fileLength=conn.getContentLength();
			input = conn.getInputStream();
			byte[] b = new byte[1024];
			int byteread = 0;
			while ((byteread = input.read(b)) != -1) {
				
				output.write(b, 0, byteread);
				pos=pos+byteread;
				this.notifiesHasDownLoad(pos,fileLength);
			}
			
			output.flush();
			this.notifiesDownLoadOK(fileName);
		} catch (Exception e) {
			// Removes the partial file so a later run does not take it for a finished download at
			// the exists check above.
			file.delete();
			e.printStackTrace();
			notifiesDownloadErr(urlstring+e.getMessage());
			LoggUtils.error(urlstring+e.getMessage());
			 
		} finally {
			if (output != null) {
				try {
					output.close();
					
				} catch (IOException ee) {
					System.out.println("fail");
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ee) {
					System.out.println("fail");
				}
			}
		}
	}

	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as '/sd/imgs2' from passing as inside
			// '/sd/imgs'. The folder itself also fails, because the file path must extend past the
			// separator.
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public  void notifiesDownLoadOK(String name) {

		Iterator<DownloadEventListener> iterator= listener.iterator();  
		     while(iterator.hasNext()){  
		     DownloadEventListener cel= iterator.next();  
		     cel.DownloadOK(name,tag);  
	     }  
	}
	
	
	public  void notifiesHasDownLoad(int pos,int size) {

		Iterator<DownloadEventListener> iterator= listener.iterator();  
		     while(iterator.hasNext()){  
		     DownloadEventListener cel= iterator.next();  
		     cel.HasDownload(pos,size,tag);  
	     }  
	}
	
	public void notifiesDownloadErr(String err)
	{
		Iterator<DownloadEventListener> iterator= listener.iterator();  
		     while(iterator.hasNext()){  
		     DownloadEventListener cel= iterator.next();  
		     cel.DownloadErr(err,tag);  
	     }  

	}
	
	

	public static String getFileName(String url) {
		String filename = "";
		boolean isok = false;
		try {
			URL myURL = new URL(url);
			if(!myURL.getHost().isEmpty()){
				URLConnection conn = myURL.openConnection();
				if (conn == null) {
					return null;
				}

				Map<String, List<String>> hf = conn.getHeaderFields();
				if (hf == null) {
					return null;
				}
				Set<String> key = hf.keySet();
				if (key == null) {
					return null;
				}

				for (String skey : key) {
					List<String> values = hf.get(skey);
					for (String value : values) {
						String result;
						try {
							// Each header value is re-read as GBK from its ISO-8859-1 bytes. For
							// 'attachment; filename="a.txt"' the text after 'filename' is
							// '="a.txt"', the text after '=' is '"a.txt"', and dropping the first
							// and last characters leaves 'a.txt'.
							result = new String(value.getBytes("ISO-8859-1"), "GBK");
							int location = result.indexOf("filename");
							if (location >= 0) {

								result = result.substring(location
										+ "filename".length());
								filename = result
										.substring(result.indexOf("=") + 1);
								if (filename.startsWith("\"")) {
									filename = filename
											.substring(1, filename.length() - 1);
								}
								isok = true;
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							LoggUtils.error(e.getMessage());
						}
					}
					// Stops after the first header key with a match; within that key, a later
					// matching value overwrites an earlier one.
					if (isok)
						break;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			LoggUtils.error(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LoggUtils.error(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			LoggUtils.error(e.getMessage());
		}
		if (filename == null || "".equals(filename)) {
			filename = url.substring(url.lastIndexOf("/") + 1);
		}
		return filename;
	}
}
