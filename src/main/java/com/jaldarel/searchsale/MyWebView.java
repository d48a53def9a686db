/*
 * A LinearLayout subclass that stores the Context passed to its constructor; the WebView, button
 * and grid fields hold null until code elsewhere assigns them.
 */
package com.jaldarel.searchsale;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

public class MyWebView extends LinearLayout {
    WebView webview;
    Button btn_back;
    Button btn_ferate;
    Button btn_fresh;
    Button btn_main;
    GridView gridview;
    Context context;
    public MyWebView(Context context) {
        super(context);
        this.context = context;
    }

    public void InitViews(){

    }





}
