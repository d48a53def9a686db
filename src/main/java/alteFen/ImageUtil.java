/*
 * Fetches a web page with Util.get, then starts a download thread for each image URL found after
 * the first "<li" until a downloaded image is at least 140 pixels wide and high. AddImageUtil
 * registers the listener and starts the worker thread, and run passes the stored context and URL
 * to GetImage. RecvImageOK sets isOK to stop the loop and reports the first qualifying bitmap
 * together with the page URL.
 */
package alteFen;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.Jalromex.download.DownloadImageEventListener;
import com.Jalromex.download.DownloadImageThread;
import com.Jalromex.jsonutility.Util;

import java.net.URL;
import java.util.Vector;

public class ImageUtil  implements  Runnable,
        DownloadImageEventListener {
    String tag = "ImageUtil";
    private Context context;
    private String url;
    private Vector<ImgUtilInterface> repose;
    volatile boolean isOK =false;
    Bitmap myImage = null;
    final String libegin = "<li";
    final String imgbegin ="<img";
    final String imgSrc   ="src=\"";
    final String imgEnd   ="\"";
    final String http     ="http:";
    final String https    ="https";
    final String path ="Pictures";
    final int    minsize = 140;

    public ImageUtil(Context context,String url){
        repose = new Vector<ImgUtilInterface>();
        this.context = context;
        this.url = url;

    }
    private void setRepose(ImgUtilInterface repose){

        this.repose.add(repose);
    }

    private void ImageOk(Bitmap bitmap,String filename){
        for(ImgUtilInterface ui:this.repose){
            ui.ImageOk(bitmap,filename);
        }
    }
    private void ImageFaild(){
        for(ImgUtilInterface ui:this.repose){
            ui.ImageFaild();
        }
    }

    public void GetImage(Context context,String url) {
        try {
            Log.i(tag,url);
            // The page is fetched on this worker thread; any exception from the fetch or the
            // parsing below is caught and reported through ImageFaild.
            String retSrc = Util.get(context,url);

            Log.i(tag,retSrc);

            int position =0;

            // If there is no "<li" or it sits at index 0, the loop is never entered.
            position = retSrc.indexOf(libegin, position);

            // download every <img src="..."> until a large enough image arrives
            while (position>0&&!isOK){
                position = retSrc.indexOf(imgbegin, position);
                Log.i(tag, "position:" + position);
                // skip past src="
                position = retSrc.indexOf( imgSrc, position)+imgSrc.length();
                int endposition = retSrc.indexOf(imgEnd, position);
                String imgurl = retSrc.substring(position, endposition);

                if(!imgurl.contains(http)&&!imgurl.contains(https))
                    imgurl = imgurl.startsWith("//") ? http+imgurl : new URL(new URL(url), imgurl).toString();
               final DownloadImageThread td = new DownloadImageThread(imgurl,imgurl);
                td.addDownloadImageEventListener(this);
                new Thread(td).start();

                Log.i(tag, imgurl);
                position = endposition;

                // The next "<img" is searched from the closing quote; -1 ends the loop, as does
                // isOK once a download qualifies.
                position = retSrc.indexOf(imgbegin, position);
            }
        }catch(Exception e){
            e.printStackTrace();
            ImageFaild();
        }

    }

    public static void AddImageUtil(Context context,String url,ImgUtilInterface iu){
        ImageUtil imu = new ImageUtil(context,url);
        imu.setRepose(iu);
        Thread h = new Thread(imu);
        h.start();
    }


    @Override
    public void run() {
        GetImage(context,url);
    }



    @Override
    public synchronized void RecvImageOK(Bitmap bitmap, Object o) {
        if(bitmap!=null&&bitmap.getWidth()>=minsize&bitmap.getHeight()>=minsize){
            isOK=true;
            if(myImage==null){
                myImage = bitmap;
                // Listeners receive the page URL rather than a file name, and only for the first
                // bitmap with both sides at least minsize.
                ImageOk(myImage,this.url);
            }
        }
    }
}
