/*
 * Scans an HTML string for image URLs on a background thread and starts one download thread per
 * URL until a downloaded image is at least 140 pixels wide and high. AddImageUtil registers the
 * listener before starting the scan. Download callbacks then arrive on other threads while the
 * loop is still running. RecvImageOK sets the shared isOK flag that stops the loop, and passes
 * only the first qualifying bitmap to the listeners.
 */
package alteFen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.Jalromex.download.DownloadEventListener;
import com.Jalromex.download.DownloadImageEventListener;
import com.Jalromex.download.DownloadImageThread;

import java.util.Vector;

public class AlteFen implements Runnable,DownloadEventListener,
        DownloadImageEventListener {
    String tag = "ImageUtil";

    private String html;
    private Vector<ImgUtilInterface> repose;
    /**
     * Download threads write this in RecvImageOK and the scanning loop reads it, so volatile makes
     * the stop signal visible across threads; downloads already started keep running.
     */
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

    public AlteFen(String html){
        repose = new Vector<ImgUtilInterface>();
        this.html = html;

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

    public void GetImage(String html) {
        try {
            int position =0;

            // Scanning starts at the first "<li"; if there is none (-1) or it sits at index 0, the
            // loop never runs and no listener is called.
            position = html.indexOf(libegin, position);

            // download every <img src="..."> until a large enough image arrives
            while (position>0&&!isOK){
                position = html.indexOf(imgbegin, position);

                // skip past src="
                position = html.indexOf( imgSrc, position)+imgSrc.length();
                int endposition = html.indexOf(imgEnd, position);
                String imgurl = html.substring(position, endposition);

                if(!imgurl.contains(http)&&!imgurl.contains(https))
                    imgurl = http+imgurl;
                DownloadImageThread td = new DownloadImageThread(imgurl,imgurl);
                td.addDownloadImageEventListener(this);
                new Thread(td).start();

                Log.i(tag, imgurl);
                position = endposition;

                // The search for the next "<img" starts at the closing quote; -1 when none remain
                // ends the loop.
                position = html.indexOf(imgbegin, position);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception from the parsing, such as an out-of-range substring, reports failure
            // to every listener.
            ImageFaild();
        }

    }

    public static void AddImageUtil(String html,ImgUtilInterface repose){
        AlteFen iu = new AlteFen(html);
        iu.setRepose(repose);
        Thread h = new Thread(iu);
        h.start();
    }


    @Override
    public void run() {
        GetImage(html);
    }

    @Override
    public void HasDownload(int downl, int all, Object o) {

    }

    @Override
    public void DownloadErr(String s, Object o) {

    }

    @Override
    public void DownloadOK(String filename, Object o) {
        java.io.File sdCardDir = android.os.Environment.getExternalStorageDirectory();
        java.io.File root = new java.io.File(sdCardDir, path);
        java.io.File filePath=new java.io.File(root,filename);

        // Decodes the saved file from the Pictures folder on external storage and notifies only
        // when both sides reach minsize; it does not touch isOK or myImage.
        Bitmap bitMap= BitmapFactory.decodeFile(filePath.getPath());
        if(bitMap.getWidth()>=minsize&bitMap.getHeight()>=minsize) {
           ImageOk(bitMap, filePath.getPath());
        }
    }

    @Override
    public synchronized void RecvImageOK(Bitmap bitmap, Object o) {
        if(bitmap!=null&&bitmap.getWidth()>=minsize&bitmap.getHeight()>=minsize){
            isOK=true;
            // The synchronized method and this null check let only the first qualifying bitmap
            // reach the listeners; later ones are dropped.
            if(myImage==null){
                myImage = bitmap;
                ImageOk(myImage,o.toString());
            }
        }
    }
}
