/*
 * Hosts a two-page swipe screen in portrait, with a navigation drawer and a top bar, and relays
 * bar, drawer, menu, list and key events to the pages. Page1 shows the site list and Page2 the web
 * view; the two share one address list, and most actions switch the pager to page 1 before handing
 * work to Page2. A timed welcome fragment covers the screen at start and is removed by a posted
 * runnable. Helpers also build watermarked image grids and send web pages or images to WeChat
 * through wxApi, whose replies arrive in onResp.
 */
package com.jaldarel.searchsale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Jalromex.jsonutility.Util;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.jaldarel.searchsale.Page1.MainBar;
import com.jaldarel.searchsale.Page1.Page1;
import com.jaldarel.searchsale.Page2.Page2;
import com.jaldarel.searchsale.search.SearchHistoryDbAdapter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Receives callbacks from the bar, drawer, location service, WeChat, web view scrolling and list
 * clicks, so many public methods here are driven from outside rather than called internally.
 */
public class MainActivity extends FragmentActivity implements MainBar.MainBarEvent
        ,NavigationDrawerFragment.NavigationDrawerCallbacks
        ,LocationListener
        ,IWXAPIEventHandler
        ,FoundWebView.ScrollInterface
        ,AdapterView.OnItemClickListener
{

    private static String tag = "MainActivity";
    private Page1 page1;
    private Page2 page2;
    /**
     * Page index 0 holds page1 and index 1 holds page2; most handlers check getCurrentItem() == 1
     * before touching the web view.
     */
    MyViewPager viewPager;
    /**
     * Created, registered and handed the launch intent in onCreate, before any share method may
     * send a request.
     */
    private IWXAPI wxApi;

    private String WXAppId = "WX_APP_ID_PLACEHOLDER";
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private View bottom_bar;
    private ImageButton btn_back;
    private MainBar mainbar;

    /**
     * Set to true when a drawer entry opens a page.
     */
    Boolean isShouCangOpen = false;
    /**
     * Created on the main thread in the field initializer; both the back-key reset and the
     * welcome-hide runnable are posted to it.
     */
    Handler mHandler = new Handler();
    ArrayAdapter<String> searchAdapter;
    /**
     * One list instance is handed to both Page1 and Page2, so they read the same addresses.
     */
    private ArrayList<WebAddress> addrList = WebAddress.GetList();
    /**
     * Edge length in pixels of the square thumbnail built in wechatShareBitmap.
     */
    private static final int THUMB_SIZE = 99;



    // 微信登陆相关内容
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WX setup comes first so the launch intent is passed to handleIntent with this activity
        // as handler for onReq and onResp.
        wxApi = WXAPIFactory.createWXAPI(this, WXAppId, true);
        wxApi.registerApp(WXAppId);
        wxApi.handleIntent(getIntent(), this);

        BDAutoUpdateSDK.silenceUpdateAction(this); // 自动更新

        // Must run before setContentView, since window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        testGeolocationOK();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 防止屏幕旋转

        // Runs while viewPager is still null, which is why showWelcom checks it before use.
        showWelcom(true);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Adapter rows come from the stored search history at creation time; later searches don't
        // update it here.
        searchAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                SearchHistoryDbAdapter.GetAllSearch(this));
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Bar and both pages must exist before InitMyViewPager, since the adapter hands out page
        // views and page2 becomes the page-change listener.
        InitMainBar();
        InitPage1();
        InitPage2();
        InitMyViewPager();
    }


    public void InitMyViewPager(){
        viewPager = (MyViewPager) findViewById(R.id.pager);
        // Fixed two-page adapter whose items are the pages' own root views, so isViewFromObject is
        // an identity check.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Any position other than 0 is treated as page 2.
                if(position == 0){
                    container.removeView(page1.getParentView());
                }
                else{
                    container.removeView(page2.getParentView());
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if(position == 0){
                    container.addView(page1.getParentView());
                    return page1.getParentView();
                }
                else{
                    container.addView(page2.getParentView());
                    return page2.getParentView();
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // page2 gets page-change events, so it learns when the user swipes between pages.
        viewPager.setOnPageChangeListener(page2);

    }

    public void InitMainBar(){
        mainbar = new MainBar(findViewById(R.id.main_bar), MainActivity.this);
        mainbar.mCallBack = this;

    }

    public void InitPage1(){
        LayoutInflater infalter = getLayoutInflater();
        View parentView = infalter.inflate(R.layout.page1, null);
        page1 = new Page1(parentView, this, addrList);
    }

    public void InitPage2(){
        LayoutInflater infalter = getLayoutInflater();
        View parentView = infalter.inflate(R.layout.page2, null);
        page2 = new Page2(this, parentView,addrList);
    }


    public String SearchText(){
        return mainbar.SearchText();
    }

    //合并多张图
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        // Result has the first bitmap's size and config; the second is drawn on top with its
        // corner at (30, 30), so any part past the edges is clipped.
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);
        canvas.drawBitmap(secondBitmap, 30, 30, null);
        return bitmap;
    }


    /**
     * True for one second after a back press; a second press in that window closes the activity.
     */
    boolean isKeyCodeBackDown = false;
    class checkClose implements Runnable{
        @Override
        public void run() {
            isKeyCodeBackDown = false;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isSuper = false;

        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!isKeyCodeBackDown){
                isKeyCodeBackDown = true;
                // Clears the flag after 1000 ms, so two presses 1.5 s apart are both treated as
                // first presses.
                mHandler.postDelayed(new checkClose(), 1000);
                // On the list page the key goes to the default handling; on the web page it steps
                // back in the web view and returns false.
                if(viewPager.getCurrentItem() == 0) {
                    isSuper = super.onKeyDown(keyCode, event);
                }
                else{
                    Back();
                }

                return isSuper;
            }else {
                // Second press within a second: finish() runs and false is returned from the final
                // line.
                finish();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME) {

        }else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
    }

    /**
     * Switches to the web page first, then asks page2 to open the site at list index.
     */
    public void OpenWebView(int index){
        viewPager.setCurrentItem(1);
        page2.OpenWebView(index);
    }

    public void Search(String text, int index){
        viewPager.setCurrentItem(1);
        page2.Search(text, index);
    }

    @Override
    public void onNavigationDrawerItemSelected(String url, int position) {

        isShouCangOpen = true;
        viewPager.setCurrentItem(1);
        page2.OpenWebView(position, url);

    }

    /**
     * First launch shows section 1 (welcome drawable) for 3 s; any other call shows section 2
     * (welcom1) for 10 s.
     */
    private void showWelcom(boolean isFirst){
        int index = 1;
        if (!isFirst) {
            index = 2;
        }

        try {
            if(null != viewPager){
                viewPager.setCurrentItem(0);
            }

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container1, PlaceholderFragment.newInstance(index));
            // The welcome fragment is added to the back stack; hideWelcom later removes it
            // directly by container id.
            transaction.addToBackStack(null);
            transaction.commit();

            hideWelcom(isFirst);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void hideWelcom(boolean isFirst){

        int duration = 3000;
        if (!isFirst) {
            duration = 10000;
        }

        // hideRunnable is one shared instance, so removeCallbacks in hideWelcom() can cancel a
        // pending hide.
        mHandler.postDelayed(hideRunnable, duration);
    }

    private void hideWelcom(){
        try {
            // Cancels any pending timed hide, so calling this early doesn't cause a second removal
            // later.
            mHandler.removeCallbacks(hideRunnable);

            FragmentManager fragmentManager = getFragmentManager();
            Fragment frg = fragmentManager.findFragmentById(R.id.container1);
            if (null != frg) {
                // commitAllowingStateLoss lets the delayed removal go through even if the activity
                // state was already saved, where commit() would throw.
                fragmentManager.beginTransaction().remove(frg).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Marshals the removal onto the UI thread, as fragment transactions must run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWelcom();
                }
            });
        }
    };


    /**
     * Shows one full-screen welcome image; the section number chosen in showWelcom picks the
     * drawable.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {

            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            int id = getArguments().getInt(ARG_SECTION_NUMBER);
            // Only section 1 gets the first-launch image; every other number falls back to
            // welcom1.
            if (id != 1) {
                rootView.setBackgroundResource(R.drawable.welcom1);
            }else {
                rootView.setBackgroundResource(R.drawable.welcome); //第一次
            }

            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only show items in the action bar relevant to this screen
        // if the drawer is not showing. Otherwise, let the drawer
        // decide what to show in the action bar.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Inflation errors are logged and the menu still reports true, so an empty menu may
            // show.
            try {
                getMenuInflater().inflate(R.menu.main, menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        else {
            try {
                mNavigationDrawerFragment.onCreateOptionsMenu(menu, getMenuInflater());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for drawer, back, refresh and share items, marking them handled; other ids
        // take super's result.
        boolean isSuper = true;
        Log.i("ItemSelected", "ID:" + item.getItemId());
        int id = item.getItemId();
        if(id == android.R.id.home){ //左上角图标被点击
            mNavigationDrawerFragment.DrawerOpen();

        }else if(id == R.id.act_back && viewPager.getCurrentItem() == 1){
            Back();
        }
        else if(id == R.id.act_frush){
            if(viewPager.getCurrentItem() == 1){
                page2.getWebview().reload();
            }
        }

        else {
            if(id ==  R.id.act_exit){
                finish();
            }
            if(id == R.id.act_share_frind){
                Share0();
            }
            if(id == R.id.act_share_group){
                Share1();
            }
            // Exit also reaches super after finish(); only the two share items skip it.
            if (id != R.id.act_share_frind && id != R.id.act_share_group) {
                isSuper = super.onOptionsItemSelected(item);
            }
        }

        return isSuper;
    }


    @Override
    public void Home() {
        // Home, Back, Share0, Share1, Frush, Serach and Exit are MainBar callbacks; the share,
        // back and refresh ones act only while the web page is shown.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void Back() {

        if(viewPager.getCurrentItem() == 1){
            page2.Back();
        }
    }

    @Override
    public void Share0() {
        if(viewPager.getCurrentItem() == 1){
            page2.Share0();
        }
    }



    @Override
    public void Share1() {
        if(viewPager.getCurrentItem() == 1){
            page2.Share1();
        }
    }

    @Override
    public void Frush() {
        if(viewPager.getCurrentItem() == 1){
            page2.getWebview().reload();
        }
    }

    @Override
    public void Serach(String text) {

        viewPager.setCurrentItem(1);
        page2.Search(text);
    }


    @Override
    public void Exit() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // An empty bar text opens the tapped site; otherwise the typed text is searched on that
        // site, e.g. "shoes" tapped at row 2 calls Search("shoes", 2).
        String searchText = SearchText();
        if (searchText.isEmpty()) {
            OpenWebView(position);
        }
        else {
            Search(searchText, position);
        }
    }



    /**
     * Only logs provider state; geoLocationOK is true only when both GPS and network providers are
     * enabled.
     */
    private void testGeolocationOK() {
        LocationManager lm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderOK = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderOK = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.i("LOGTAG", "gpsProviderOK = " + gpsProviderOK + "; networkProviderOK = " + networkProviderOK
                + "; geoLocationOK=" + (gpsProviderOK && networkProviderOK));
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(tag, "location:"+location);

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output bytes.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }



    //imageview点击启动显示大图界面
    public void on_shower(View v) {
        // The view's tag must hold an Integer; it is sent to ImageShower as the "id" extra.
        ImageView imageview = (ImageView) v;
        int imgid = (Integer) imageview.getTag();
        Intent intent = new Intent();
        intent.setClass(this, ImageShower.class);
        intent.putExtra("id",imgid);
        this.startActivity(intent);
    }


    /**
     * 多张图合成
     */
    public Bitmap mergeBitmap2(ArrayList<Bitmap> maps) {

        // Lays images out two per row on a fixed 320x480 canvas; maps must hold at least one
        // bitmap, as the first one's config is read.
        int raw = 2, col;
        int c = maps.size();
        int y = c % raw;
        col = c / raw;
        int m_w = 320, m_h = 480;
        Bitmap firstBitmap = maps.get(0);
        int w = m_w, h = m_h;
        // With one image, c = 1 gives col = 0 and y = 1, so the single cell is 320x480.
        if (col == 0 && y > 0) { //只有一行
            w = m_w / y;
        }
        else if (y > 0){
            w = m_w / raw;
            h = m_h / (col+1);
        }
        else {
            // Four images: y = 0, col = 2, so cells are 160x240 and image i sits at row i/2,
            // column i%2.
            w = m_w / raw;
            h = m_h / col;
        }
        Bitmap ret_map = Bitmap.createBitmap(m_w, m_h, firstBitmap.getConfig());
        Canvas canvas = new Canvas(ret_map);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);

        Bitmap shuiyin = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin);
        Bitmap num_index = BitmapFactory.decodeResource(getResources(), R.drawable.num_index1);
        int num_w = num_index.getWidth(), num_h = num_index.getHeight();

        for (int i = 0; i < maps.size(); i++) {
            int x = i/raw;
            int z = i%raw;
            int start_x = z * w, start_y = x * h;

            Bitmap map = maps.get(i);
            // Each image is stretched to its cell minus 2 pixels, leaving a thin gap between
            // neighbours without keeping aspect ratio.
            map = zoomBitmap(map, w - 2, h - 2);
            canvas.drawBitmap(map, start_x, start_y, null);
            canvas.drawBitmap(shuiyin, start_x, start_y, paint);
            // The badge and its 1-based number go at the cell's bottom-right; the text is offset
            // 16 px left and 12 px up from the cell corner.
            canvas.drawBitmap(num_index, start_x+w-num_w-1, start_y+h-num_h-1, null);
            canvas.drawText(String.valueOf(i + 1), start_x+w-16, start_y+h-12, paint);
        }
        return ret_map;
    }

    /** 
     * 多张图合成，每张缩为原图一半并加水印
     */  
    public Bitmap mergeBitmap4(ArrayList<Bitmap> maps) {
        // Cell size is half the first bitmap's size and the canvas grows to fit, unlike
        // mergeBitmap2's fixed canvas.
        int raw = 2, col;
        int c = maps.size();
        int y = c % raw;
        col = c / raw;
        int m_w = 0, m_h = 0;
        Bitmap firstBitmap = maps.get(0);
        // For a 600x800 first image, cells are 300x400; three images give col = 1 and y = 1, so
        // the canvas is 600 by 400 * 2 = 800.
        int w = firstBitmap.getWidth()/2, h = firstBitmap.getHeight()/2;
        if (col == 0 && y > 0) { //只有一行
            // A single image yields a canvas of one cell, e.g. 300x400.
            m_w = w * y;
            m_h = h;
        }
        else if (y > 0){
            m_w = w * raw;
            m_h = h * (col+1);
        }
        else {
            m_w = w * raw;
            m_h = h * col;
        }
        Bitmap ret_map = Bitmap.createBitmap(m_w, m_h, firstBitmap.getConfig());
        Canvas canvas = new Canvas(ret_map);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);

        Bitmap shuiyin = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin);
        // The watermark is stretched to the same size as each scaled image, so it covers the whole
        // picture in every cell.
        shuiyin = Bitmap.createScaledBitmap(shuiyin, w-2, h-2, true);

        Bitmap num_index1 = BitmapFactory.decodeResource(getResources(), R.drawable.num_index2);
        // The number badge is forced to 34x34, which fixes num_w and num_h below.
        num_index1 = Bitmap.createScaledBitmap(num_index1, 34, 34, true);

        int num_w = num_index1.getWidth(), num_h = num_index1.getHeight();

        for (int i = 0; i < maps.size(); i++) {
            int x = i/raw;
            int z = i%raw;
            int start_x = z * w, start_y = x * h;

            Bitmap map = maps.get(i);
            // Every image is scaled to the first image's cell size, whatever its own dimensions.
            map = Bitmap.createScaledBitmap(map, w-2, h-2, true);
            canvas.drawBitmap(map, start_x, start_y, null);
            canvas.drawBitmap(shuiyin, start_x, start_y, null);
            canvas.drawBitmap(num_index1, start_x+w-num_w-1, start_y+h-num_h-1, null);
            canvas.drawText(String.valueOf(i+1), start_x+w-20, start_y+h-8, paint);
        }
        return ret_map;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch to the exact size; 200x100 to 100x100 gives factors 0.5
        // and 1.0.
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }


    //发送网页信息给微信
    public void wechatShare(String url, String url_title, String url_destription, Bitmap thumb, int flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A fixed promotional prefix is prepended to the page title.
        msg.title = "用【全网购】就是方便省钱实用！"+url_title;
        msg.description = url_destription;

        // Thumbnail is squeezed to 100x100 before conversion to bytes.
        Bitmap showbmp = zoomBitmap(thumb, 100, 100);
        msg.thumbData = Util.bmpToByteArray(showbmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // flag 0 posts to the timeline scene; any other value sends to a chat session.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    //发送图片给微信
    public void wechatShareBitmap(Bitmap image, int flag, String s){
        WXImageObject imageObject = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail must be made before recycle(); a recycled bitmap can't be scaled, and
        // callers must not use image afterwards.
        Bitmap bmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        image.recycle();
        msg.title = "亲们,帮我选一个吧?";
        msg.thumbData = Util.bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The caller supplies the transaction id here instead of using buildTransaction.
        req.transaction = s;
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    String buildTransaction(final String type) {
        // The ternary binds before +, so a null type gives just the current millis and "webpage"
        // gives "webpage" followed by the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs every reply; each errCode case below only breaks, so results have no further
        // effect.
        Log.e(tag, "resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            default:
                break;
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        // Tracks whether the activity is in the foreground; onResume sets it back to false.
        pause = true;
    }

    private boolean pause = false;
    @Override
    public void onResume() {
        super.onResume();


        pause = false;
    }



    /**
     * 定义webview的一些属性
     */
    private class AppCacheWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        final JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice what was asked, e.g. a 5 MB need gets a 10 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedSize * 2);
            Log.i("Local", "onExceededDatabaseQuota");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            Log.i("Local", "weizhi");
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Shows the requesting origin; OK grants access, Cancel or back denies it, and retain
            // is false, so the answer is not remembered.
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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



    @Override
    public void onSChanged(int x, int y, int oldx, int oldy, boolean isTop, boolean isBottom) {
        if (y-oldy >= 10) {
            mainbar.parentView.setVisibility(LinearLayout.GONE); //向下滑动
        }

        if (y-oldy <= -10){
            mainbar.parentView.setVisibility(LinearLayout.VISIBLE); //向上滑动
        }

        // Checked last, so reaching the top always shows the bar even during a downward step.
        if (isTop) {
            mainbar.parentView.setVisibility(LinearLayout.VISIBLE); //显示navigation bar
        }
    }

}
