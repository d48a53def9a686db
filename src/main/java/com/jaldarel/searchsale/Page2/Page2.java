/*
 * Builds a horizontally scrolling strip of site tabs from a list of WebAddress entries and drives
 * one shared FoundWebView from it. Tapping a tab image either loads that entry's home address or,
 * when the activity reports search text, sends the text to the entry's search address. The tab
 * host's current index is the shared state: searching, saving with shoucang and the pager callback
 * all read it to pick an entry from addrList, so tab positions must match list positions. The
 * context is cast to MainActivity and to FoundWebView.ScrollInterface without checks, so it must
 * be both.
 */
package com.jaldarel.searchsale.Page2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jaldarel.searchsale.FoundWebView;
import com.jaldarel.searchsale.MainActivity;
import com.jaldarel.searchsale.R;
import com.jaldarel.searchsale.WebAddress;
import com.jaldarel.searchsale.webhistory.WebHistory;
import com.jaldarel.searchsale.webhistory.WebHistoryDbAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Serves as the click listener for the three toolbar buttons and as the tab-change listener. Of
 * its ViewPager callbacks, only the scroll-state one does anything.
 */
public class Page2 implements View.OnClickListener,TabHost.OnTabChangeListener,ViewPager.OnPageChangeListener {
	private FoundWebView webview;
	Context context;
	View parentView;
	private FragmentTabHost mTabHost;
	/**
	 * Every tab is added with this same fragment class and no arguments, so tabs differ only in
	 * their indicator view and position.
	 */
	private Class fragment = BlackFragment.class;
	private ArrayList<WebAddress> addrList;
	private LayoutInflater layoutInflater;
	private HorizontalScrollView hScroller;
	private int screenWidth;
	/**
	 * Recomputed on each tab change as one fifth of the scroller's right edge, then used as the
	 * scroll step per tab.
	 */
	int hScrollerWidth=0;
	private ImageButton btn_back;
	private ImageButton btn_forward;
	private ImageButton btn_shoucang;
	private GestureDetector detector;
	/**
	 * The order of addrList fixes the tab indexes used everywhere else in this class.
	 */
	public Page2(Context context,View parentView,ArrayList<WebAddress> addrList) {
		this.context=context;
		this.parentView=parentView;
		this.addrList=addrList;
		initView();
		InitWebView();
	}
	private void initView(){
		layoutInflater=LayoutInflater.from(context);
		hScroller = (HorizontalScrollView)parentView.findViewById(R.id.hScroll);
		MainActivity activity=(MainActivity)context;
		mTabHost= (FragmentTabHost) parentView.findViewById(android.R.id.tabhost);
        // setup must run before any addTab call on a FragmentTabHost, which is why it comes ahead
        // of the loop.
        mTabHost.setup(context, activity.getSupportFragmentManager(),android.R.id.tabcontent);
        
        
        int count=addrList.size();
        
        DisplayMetrics dm = new DisplayMetrics(); 
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        // Sizes each tab to a fifth of the screen, so about five are visible at once; for example,
        // a 1080 px wide screen gives 216 px tabs.
        int tabwidth=screenWidth/5;
        for(int i=0;i<count;i++){
        	final WebAddress addr=addrList.get(i);
        	LinearLayout item=(LinearLayout)activity.getLayoutInflater().inflate(R.layout.tab_image, null);
        	ImageView imageview=(ImageView)item.findViewById(R.id.tab_image);
        	LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)imageview.getLayoutParams();
        	params.width=tabwidth;
        	imageview.setLayoutParams(params);
        	// The loop index stored as a tag is read back in the click handler to know which entry
        	// was tapped.
        	imageview.setTag(i);
        	imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("ImageView","OnClick"); 
					int index=(Integer)v.getTag();
					MainActivity activity=(MainActivity)context;
					String SearchText=activity.SearchText();
					// Selecting the tab before searching matters because Search(String) reads the
					// current tab to choose the search address.
					mTabHost.setCurrentTab(index);
					if(SearchText.isEmpty()){
						OpenWebView(index);
					}else{
						Search(SearchText);
					}
				}
			});
        	imageview.setImageResource(addr.getRid());
        	((TextView)item.findViewById(R.id.tab_text)).setText(addr.getName());
            TabHost.TabSpec tabSpec=mTabHost.newTabSpec(addr.getName()).setIndicator(item);
            mTabHost.addTab(tabSpec,fragment,null);
        }
        mTabHost.setOnTabChangedListener(this);
        TabWidget tabWidget=mTabHost.getTabWidget();
        tabWidget.setScrollContainer(true);
        // A second pass after all tabs exist applies the same minimum width to the tab views the
        // widget actually holds.
        for(int j=0;j<count;j++){
        	View childat=tabWidget.getChildTabViewAt(j);
        	childat.setMinimumWidth(tabwidth);
        }
	}
	/**
	 * A null or empty url falls back to the entry's home address; any other url is loaded as
	 * given. An option outside addrList makes get throw IndexOutOfBoundsException.
	 */
	public void OpenWebView(int option,String url){
		mTabHost.setCurrentTab(option);
		WebAddress addr=addrList.get(option);
		if(url==null){
			webview.loadUrl(addr.getAddr());
		}else{
			if(url.isEmpty()){
				webview.loadUrl(addr.getAddr());
			}else{
				webview.loadUrl(url);
			}
		}
		
	
	}
	public void OpenWebView(int option){
		mTabHost.setCurrentTab(option);
		WebAddress addr=addrList.get(option);
		
		webview.loadUrl(addr.getAddr());
		
	}
	/**
	 * Searches on whichever tab is current. The query is encoded as GBK when the entry's search
	 * address contains tianmao's search address, and as UTF-8 otherwise. The encoded text is
	 * appended directly, so the search address must end where the query belongs; for example, "a
	 * b" becomes "a+b".
	 */
	public void Search(String text){
		int option=mTabHost.getCurrentTab();
		WebAddress addr=addrList.get(option);
		try {
			String url=addr.getSearchAddr();
			String turl="";
			if(url.contains(WebAddress.tianmao().getSearchAddr())){
				turl=URLEncoder.encode(text,"gbk");
		    }else{
		    	turl=URLEncoder.encode(text,"utf-8");
		    }
		
			webview.loadUrl(url+turl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same encoding rule as Search(String), but switches to the given tab first.
	 */
	public void Search(String text,int option){
		mTabHost.setCurrentTab(option);
		WebAddress addr=addrList.get(option);
		try {
			String url=addr.getSearchAddr();
			String turl="";
			if(url.contains(WebAddress.tianmao().getSearchAddr())){
				turl=URLEncoder.encode(text,"gbk");
		    }else{
		    	turl=URLEncoder.encode(text,"utf-8");
		    }
		
			webview.loadUrl(url+turl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public View getParentView() {
		return parentView;
	}
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	/**
	 * Passes the current URL, the title twice and a snapshot from jietu to wechatShare with flag
	 * 1; Share1 differs only in passing 0.
	 */
	public void Share0(){
		String url=webview.getUrl();
		String title=webview.getTitle();
		MainActivity activity=(MainActivity)context;
		Bitmap bitmap=webview.jietu();
		activity.wechatShare(url, title, title, bitmap, 1);
	}
	public void Share1(){
		String url=this.webview.getUrl();
		String title=this.webview.getTitle();
		MainActivity activity=(MainActivity)context;
		Bitmap bitmap=webview.jietu();
		activity.wechatShare(url, title, title, bitmap, 0);
	}
	/**
	 * Does nothing when there is no earlier page in history.
	 */
	public void Back(){
		if(webview.canGoBack()){
			webview.goBack();
		}
	}
	
	/**
	 * Matches by reference against the buttons captured in InitWebView; any other view is ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v==btn_back){
			Back();
		}else if(v==btn_forward){
			if(webview.canGoForward()){
				webview.goForward();
			}
		}else if(btn_shoucang==v){
			shoucang();
		}
	}
	
	/**
	 * Does nothing when the page has no URL yet. The snapshot is scaled to half size in each
	 * dimension, for example 720x1280 to 360x640, before being stored with the current tab index
	 * and id -1.
	 */
	private void shoucang(){
		String url=webview.getUrl();
		int option=mTabHost.getCurrentTab();
		WebAddress addr=addrList.get(option);
		if(url!=null){
			if(!url.isEmpty()){
				Bitmap bitmap=webview.jietu();
				int width=bitmap.getWidth();
				int height=bitmap.getHeight();
				bitmap=Bitmap.createScaledBitmap(bitmap, width/2, height/2, true);
				String title=webview.getTitle();
				WebHistory webhist=new WebHistory(-1,title,url,option,bitmap);
				WebHistoryDbAdapter.Insert(context, webhist);
			}
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		int option=mTabHost.getCurrentTab();
    
		// Tabs 0 to 2 never scroll the strip. For tab 4 with a right edge of 1080, the step is 216
		// and the scroll is (4-2)*216 = 432, which puts the selected tab in the middle of five
		// visible slots.
		hScrollerWidth = hScroller.getRight()/5;
		Log.i("Scrollwith", hScroller.getRight()+"");
		if(option>2){
			hScroller.smoothScrollTo((option-2)*hScrollerWidth,0);
		}
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings("deprecation")
	private void InitWebView(){
		// These ids must exist in parentView, or the setOnClickListener calls below throw a
		// NullPointerException.
		btn_back=(ImageButton)parentView.findViewById(R.id.btn_back);
		
		btn_forward=(ImageButton)parentView.findViewById(R.id.btn_Forward);
		
		btn_shoucang=(ImageButton)parentView.findViewById(R.id.btn_shoucang);
		
		btn_back.setOnClickListener(this);
		btn_forward.setOnClickListener(this);
		btn_shoucang.setOnClickListener(this);
		
        webview=(FoundWebView)parentView.findViewById(R.id.webView1);
		// The same private directory serves as both the web database path and the geolocation
		// database path.
		String dir = this.context.getDir("database", Context.MODE_PRIVATE).getPath();
		webview.setOnCustomScroolChangeListener((FoundWebView.ScrollInterface) context);
		@SuppressWarnings("deprecation")
		WebSettings webSettings = webview.getSettings();
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(dir);
		
		// 1024*8192 is 8,388,608 bytes, or 8 MiB, of app cache.
		webSettings.setAppCacheMaxSize(1024*8192);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setEnableSmoothTransition(true);
		
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		// 缓存模式如下：
		// LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
		// LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
		// LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
		// LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// setLayoutAlgorithm(LayoutAlgorithm l) :设置布局算法，这里为单列显示
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// setLoadWithOverviewMode(boolean overview) ： 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		
		webview.setWebChromeClient(new AppCacheWebChromeClient());
		webview.setWebViewClient(new MyWebViewClient());
	}
	final class MyWebViewClient extends WebViewClient {
		 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			 
			super.onPageStarted(view, url, favicon);
			
		}
	 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Log.i("loadUrl", url);
				if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
					
					view.loadUrl(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	 
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
	}
	private class AppCacheWebChromeClient extends WebChromeClient {
	     
	    @Override
	    public boolean onJsAlert(WebView view, String url, String message,
	            JsResult result) {
	       
	        return super.onJsAlert(view, url, message, result);
	    }
	 
	    @Override
	    public boolean onJsConfirm(WebView view, String url, String message,
	            JsResult result) {
	       return super.onJsConfirm(view, url, message, result);
	    }
	 
	    @Override
	    public boolean onJsPrompt(WebView view, String url, String message,
	            String defaultValue, JsPromptResult result) {
	        
	        return super.onJsPrompt(view, url, message, defaultValue, result);
	    }
	 
	    @Override
	    public boolean onJsBeforeUnload(WebView view, String url,
	            String message, JsResult result) {
	    
	        return super.onJsBeforeUnload(view, url, message, result);
	    }
	 
	    @Override
	    public void onReachedMaxAppCacheSize(long spaceNeeded, long quota,
	            WebStorage.QuotaUpdater quotaUpdater) {
	        
	        // Grants twice the space requested; for example, a 5 MB need becomes a 10 MB quota.
	        quotaUpdater.updateQuota(spaceNeeded * 2);
	    }
	 
	    @Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
	            long quota, long estimatedDatabaseSize, long totalQuota,
	            WebStorage.QuotaUpdater quotaUpdater) {
	        // Grows the database quota to twice the page's estimated size rather than to the size
	        // of the current overflow.
	        quotaUpdater.updateQuota(estimatedDatabaseSize*2);
	        Log.i("Local", "onExceededDatabaseQuota");
	    }
	 
	    @Override
	    public void onGeolocationPermissionsShowPrompt(final String origin,
	            final GeolocationPermissions.Callback callback) {
	    	Log.i("Local", "weizhi");
	    	super.onGeolocationPermissionsShowPrompt(origin, callback);
	    	// Each path (allow, deny or cancelling the dialog) answers the callback once with
	    	// retain set to false, so the choice is not remembered and the same origin is asked
	    	// again next time.
	    	new AlertDialog.Builder(context)
	    		.setTitle(origin)
	    		.setMessage("是否允许该网页获取您的位置信息？")
	    		.setPositiveButton("允许", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				callback.invoke(origin, true, false);
	    			}
	    		})
	    		.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				callback.invoke(origin, false, false);
	    			}
	    		})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			@Override
	    			public void onCancel(DialogInterface dialog) {
	    				callback.invoke(origin, false, false);
	    			}
	    		})
	    		.show();
	    }
	     
	}
	public FoundWebView getWebview() {
		return webview;
	}

	public void setWebview(FoundWebView webview) {
		this.webview = webview;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	   // When a drag begins and the view has no URL yet, the current tab's home address is loaded
	   // so the page is not blank.
	   if(state==ViewPager.SCROLL_STATE_DRAGGING){
		   String Url=webview.getUrl();
		   if(Url==null){
			   OpenWebView(mTabHost.getCurrentTab());
		   }else if(Url.isEmpty()){
			   OpenWebView(mTabHost.getCurrentTab());
		   }
	   }
	}
	/**
	 * Left empty; only the drag-state callback affects the view.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
}
