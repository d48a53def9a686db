package com.jaldarel.searchsale;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Robolectric fakes these without their real layout: the framework's own TabHost and TabSpec run, and a WebView takes the size its layout gives it (its measure and frame go to a browser engine that Robolectric has not). */
public class RealLayout {

    /**
     * An empty shadow leaves every method to the framework's own code.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(WebView.class)
    public static class MeasuredWebView extends ShadowWebView {
        @RealObject WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes each spec's size whatever its mode, so the WebView fills the space offered: at
            // most 480 gives 480.
            reflector(ViewReflector.class, real).setMeasuredDimension(
                    View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // @Direct runs View's own setFrame instead of coming back into this shadow, which
            // would recurse.
            return reflector(ViewReflector.class, real).setFrame(left, top, right, bottom);
        }
    }

    @ForType(View.class)
    interface ViewReflector {
        /**
         * Reached through the reflector because View declares it protected.
         */
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
