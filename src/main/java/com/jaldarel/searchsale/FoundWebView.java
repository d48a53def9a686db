/*
 * A WebView that reports each scroll change to one registered listener, telling it whether the
 * view is at the top or the bottom of the page. It can also capture the visible area as a bitmap.
 */
package com.jaldarel.searchsale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FoundWebView extends WebView {
    private ScrollInterface mScrollInterface;

    public interface ScrollInterface { // 网页滚动回调
        void onSChanged(int x, int y, int oldx, int oldy, boolean isTop, boolean isBottom);
    }

    public FoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling still reaches WebView. Setting the listener to null
        // later stops the reports.
        if (mScrollInterface != null) {
            boolean isTop = t == 0;
            // Content height is multiplied by the zoom scale before it is compared with the lower
            // edge of the visible area. For example, content 1000 at scale 2 gives 2000, so the
            // bottom is reached once t + getHeight() is at least 2000.
            boolean isBottom = getContentHeight() * getScale() <= t + getHeight();
            mScrollInterface.onSChanged(l, t, oldl, oldt, isTop, isBottom);
        }
    }

    // 截图: 当前显示的内容
    public Bitmap jietu() {
        // The bitmap has the size of the view. A view that is not yet laid out has zero width or
        // height, and createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset draws the part now on screen at the bitmap's origin,
        // instead of the top of the page.
        canvas.translate(-getScrollX(), -getScrollY());
        draw(canvas);
        return bitmap;
    }
}
