/*
 * Callback contract that reports either a loaded Bitmap with its file name, or a failure.
 */
package alteFen;

import android.graphics.Bitmap;

public interface ImgUtilInterface {
    public void ImageOk(Bitmap bitmap,String fileName);

    public void ImageFaild();
}
