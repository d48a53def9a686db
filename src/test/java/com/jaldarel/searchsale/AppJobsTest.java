/*
 * Drives MainActivity under Robolectric the way a user would and checks the resulting pager page,
 * loaded URL, database rows and share log. start builds the activity with window focus and runs
 * three seconds of looper time before fetching the views the tests share. Helpers type, click,
 * tapSite, tapTab and menu each perform one action then advance the paused main looper so posted
 * work runs; tapSite also pushes the loaded URL into the web view's history. Favourites tests save
 * pages with the star button, open the drawer, then act on its rows through drawerList.
 */
package com.jaldarel.searchsale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;

import com.jaldarel.searchsale.search.ClearEditText;
import com.jaldarel.searchsale.search.SearchHistoryDbAdapter;
import com.jaldarel.searchsale.webhistory.WebHistory;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.jaldarel.searchsale.webhistory.WebHistoryDbAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Native graphics give real bitmaps, so screenshot and shared-picture sizes can be compared with
 * the web view's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
    /**
     * Looked up once in start; Robolectric builds a new activity for each test, so nothing here
     * carries over.
     */
    MainActivity activity;
    MyViewPager pager;
    FoundWebView web;
    GridView grid;
    ClearEditText box;

    @Before
    public void start() {
        // Window focus matters for the search box: its suggestion popup does not show in a window
        // without focus.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // Three seconds of looper time let delayed start-up work run, such as removing the welcome
        // view, before any test touches the screen.
        idle(3000);
        pager = (MyViewPager) activity.findViewById(R.id.pager);
        web = (FoundWebView) activity.findViewById(R.id.webView1);
        grid = (GridView) activity.findViewById(R.id.gridView1);
        box = (ClearEditText) activity.findViewById(R.id.text_serach);
    }

    void idle(long ms) {
        // The main looper is paused, so posted and delayed work runs only here; idleFor runs
        // whatever falls due within the given time, and 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String loaded() {
        // Robolectric's web view records the URL passed to it instead of loading it; null when
        // nothing has been loaded.
        return shadowOf(web).getLastLoadedUrl();
    }

    void type(String text) {
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box); // Robolectric keeps the activity's focus apart
        // Clearing first makes the new text replace anything typed before.
        box.setText("");
        box.getText().append(text); // as typed: the cursor follows
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work, which these 100 ms let run.
        idle(100);
    }

    void tapSite(int index) {
        // Position and id are both the index, which is how tests pick a site by its place in the
        // grid.
        grid.performItemClick(grid.getChildAt(index), index, index);
        idle(100);
        shadowOf(web).pushEntryToHistory(loaded()); // the page has loaded
    }

    void tapTab(int index) {
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        // The click goes to the image inside the tab view; the 500 ms let the tab change and any
        // posted scrolling finish.
        tabs.getChildTabViewAt(index).findViewById(R.id.tab_image).performClick();
        idle(500);
    }

    @Test
    public void startSetsUpBarPagesAndClosedDrawer() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigation_drawer)));
        // Two pages, the home grid at 0 and the web page at 1; the app starts on the grid with the
        // bar shown and the drawer closed.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_bar).getVisibility());
        assertNotNull(web);
    }

    @Test
    public void homeGridTapOpensSiteHomePage() {
        assertEquals(18, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        // With an empty box, tapping a site opens its home page and moves the pager to the web
        // page.
        tapSite(4);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://m.jd.com/", loaded());
    }

    @Test
    public void searchSavesKeywordOnceAndLoadsSearchAddress() {
        type("手机");
        click(R.id.btn_search);
        assertEquals(1, pager.getCurrentItem());
        // The keyword is percent-encoded as UTF-8 in the search address.
        assertEquals("http://s.m.taobao.com/h5?q=%E6%89%8B%E6%9C%BA", loaded());
        shadowOf(activity).setCurrentFocus(null); // tapped with no view focused
        // Searching the same word again must not add a second history entry.
        click(R.id.btn_search);
        assertEquals(Arrays.asList("手机"), Arrays.asList(SearchHistoryDbAdapter.GetAllSearch(activity)));
    }

    @Test
    public void searchesAndFavouritesShareOneDatabase() {
        type("手机");
        click(R.id.btn_search);
        click(R.id.btn_shoucang);
        // Flag 0 opens the file read-write; both adapters' tables must sit in the one database
        // named "SearchSale".
        Cursor tables = SQLiteDatabase.openDatabase(activity.getDatabasePath("SearchSale").getPath(), null, 0)
                .rawQuery("select name from sqlite_master where name like '%Adapter_table'", null);
        // One table for searches and one for favourites, matched by their shared name ending.
        assertEquals(2, tables.getCount());
        assertEquals(1, WebHistoryDbAdapter.GetCount(activity));
    }

    @Test
    public void emptyKeywordDoesNothing() {
        // A keyword of spaces counts as empty: no page switch, no load and no history entry.
        type("  ");
        click(R.id.btn_search);
        assertEquals(0, pager.getCurrentItem());
        assertNull(loaded());
        assertEquals(0, SearchHistoryDbAdapter.GetAllSearch(activity).length);
    }

    @Test
    public void keywordWithSiteTapSearchesThatSiteGbkForTmall() {
        type("手机");
        tapSite(11);
        // Site 11 gets the keyword in a different byte encoding appended to its search address,
        // while site 4 below gets UTF-8.
        assertEquals(WebAddress.tianmao().getSearchAddr() + "%CA%D6%BB%FA", loaded());
        tapSite(4);
        assertEquals("http://m.jd.com/ware/search.action?keyword=%E6%89%8B%E6%9C%BA", loaded());
        // Tab 11 follows the same rule as grid site 11, so tab and grid indexes point at the same
        // sites.
        tapTab(11);
        assertEquals(WebAddress.tianmao().getSearchAddr() + "%CA%D6%BB%FA", loaded());
    }

    @Test
    public void suggestionsOfferEarlierKeywordsFromFirstLetter() throws Exception {
        type("shoes");
        click(R.id.btn_search);
        type("s");
        // Filtering runs off the main thread and posts its result back, so the loop gives it real
        // time and then runs the posted result, for at most about a second.
        for (int i = 0; i < 50 && !box.isPopupShowing(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(box.isPopupShowing());
        // The earlier keyword is offered from its first letter alone.
        assertEquals("shoes", box.getAdapter().getItem(0));
    }

    @Test
    public void tabOpensSiteAndStripScrolls() {
        tapSite(0);
        // Tab 10 opens that site's home page while the web page is already showing.
        tapTab(10);
        assertEquals("http://m.suning.com/", loaded());
        View strip = activity.findViewById(R.id.hScroll);
        strip.computeScroll(); // the frame that would draw it
        // A positive offset shows the strip scrolled toward the chosen tab.
        assertTrue(strip.getScrollX() > 0);
    }

    @Test
    public void linksStayInWebViewForHttpOnly() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links are loaded in the app's own view and the method reports them handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.jd.com/item"));
        assertEquals("https://m.jd.com/item", loaded());
        // A non-http link is not loaded, so the last URL stays the same.
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("https://m.jd.com/item", loaded());
        // The web view must not offer to save passwords.
        assertFalse(web.getSettings().getSavePassword());
    }

    @Test
    public void backForwardAndHomeButtons() {
        // Two taps give the view a page to go back to.
        tapSite(4);
        tapSite(5);
        click(R.id.btn_back);
        // Back and forward hand on to the web view once each; home then returns the pager to the
        // grid.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        click(R.id.btn_Forward);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        click(R.id.btn_home);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backKeyGoesBackThenSecondPressWithinOneSecondExits() {
        tapSite(4);
        tapSite(5);
        // With history, Back goes back a page instead of counting toward exit.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // More than a second passes, so the next press starts a fresh exit window.
        idle(1100);
        // No page is left to go back to, so this press does not exit yet; the next, within a
        // second, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainBarHidesOnScrollDownShowsOnScrollUpAndTop() {
        tapSite(4);
        View bar = activity.findViewById(R.id.main_bar);
        // Scrolling down hides the bar.
        web.scrollTo(0, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // A 50-pixel move up shows it again.
        web.scrollTo(0, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        web.scrollTo(0, 100);
        // A 5-pixel move up leaves it hidden.
        web.scrollTo(0, 95);
        assertEquals(View.GONE, bar.getVisibility());
        // Reaching the top shows it whatever the size of the move.
        web.scrollTo(0, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void locationRequestGetsAllowOrDenyDialog() {
        // Null until the callback runs, so the test can tell an answer from no answer.
        final Boolean[] allowed = new Boolean[1];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        };
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Each prompt raises a dialog; its positive button must grant and the negative one refuse.
        chrome.onGeolocationPermissionsShowPrompt("http://i.meituan.com", callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(allowed[0]);
        chrome.onGeolocationPermissionsShowPrompt("http://i.meituan.com", callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(allowed[0]);
        // the fragment form of page 2 asks too, and saves no password
        com.jaldarel.searchsale.Page2.MyWebView page = new com.jaldarel.searchsale.Page2.MyWebView();
        // Added without a container; executePendingTransactions runs the commit now so the
        // fragment's web view exists before it is read.
        activity.getSupportFragmentManager().beginTransaction().add(page, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(page.getWebview().getSettings().getSavePassword());
        allowed[0] = null;
        shadowOf(page.getWebview()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://i.meituan.com", callback);
        // No answer is given until the dialog's button is pressed.
        assertNull(allowed[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(allowed[0]);
    }

    void menu(int button, int item) {
        click(button);
        // Robolectric shows no popup to tap, so the helper takes the latest one and calls its item
        // listener with the item found by id.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle(0);
    }

    @Test
    public void mainBarMenuRefreshesGoesBackAndExits() {
        tapSite(4);
        menu(R.id.btn_menu, R.id.act_frush);
        // Refresh reloads, back goes back a page and exit finishes the activity.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        tapSite(5);
        menu(R.id.btn_menu, R.id.act_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        menu(R.id.btn_menu, R.id.act_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starSavesPageWithHalfSizeScreenshot() {
        tapSite(4);
        click(R.id.btn_shoucang);
        List<WebHistory> saved = WebHistoryDbAdapter.GetAll(activity);
        assertEquals(1, saved.size());
        assertEquals("http://m.jd.com/", saved.get(0).getUrl());
        // The saved rid is the site's grid index, later used to choose the tab.
        assertEquals(4, saved.get(0).getRid());
        // The screenshot is half the web view's width and height, by integer division.
        assertEquals(web.getWidth() / 2, saved.get(0).getBitmap().getWidth());
        assertEquals(web.getHeight() / 2, saved.get(0).getBitmap().getHeight());
    }

    /**
     * Set by saveAndOpenDrawer; null in tests that never open the drawer.
     */
    ListView drawerList;

    void saveAndOpenDrawer(int... sites) {
        for (int site : sites) {
            tapSite(site);
            click(R.id.btn_shoucang);
        }
        // Home goes back to the grid before the drawer is opened.
        click(R.id.btn_home);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // Nothing draws frames here, so the slide is stepped by hand: twenty steps of 50 ms, a
        // second of animation time, after which the list's rows are laid out.
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll(); // the frames of the slide
        }
        idle(100);
        drawerList = (ListView) activity.findViewById(R.id.listView1);
    }

    View row(int i) {
        // Child index is the visible row, which matches the list position only while the list is
        // unscrolled.
        return drawerList.getChildAt(i);
    }

    @Test
    public void drawerListsFavouritesAndTapOpensOnItsTab() {
        saveAndOpenDrawer(4);
        assertEquals(1, drawerList.getCount());
        assertEquals("http://m.jd.com/", ((TextView) row(0).findViewById(R.id.textTitle)).getText().toString());
        assertNotNull(((ImageView) row(0).findViewById(R.id.imageshow)).getDrawable());
        // Another site is opened first so the tap below has to change both page and tab.
        tapSite(0);
        click(R.id.btn_home);
        drawerList.performItemClick(row(0), 0, 0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://m.jd.com/", loaded());
        // The tab chosen is the favourite's saved rid, 4.
        assertEquals(4, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void screenshotTapOpensImageShower() {
        saveAndOpenDrawer(4);
        row(0).findViewById(R.id.imageshow).performClick();
        // Tapping the screenshot starts an activity; its intent is replayed to build a real
        // ImageShower.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ImageShower shower = Robolectric.buildActivity(ImageShower.class, intent).setup().get();
        // The shower's content view holds the image as its first child.
        ImageView image = (ImageView) ((ViewGroup) shower.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(web.getWidth() / 2, shown.getWidth());
    }

    TextView selectTitle() {
        return (TextView) activity.findViewById(R.id.select_menu).findViewById(R.id.textTitle);
    }

    /**
     * A long press on row 0 enters selection mode; each given row is then ticked by clicking its
     * checkbox, and none may be given.
     */
    void longPressAndTick(int... rows) {
        drawerList.getOnItemLongClickListener().onItemLongClick(drawerList, row(0), 0, 0);
        idle(100);
        for (int i : rows) {
            row(i).findViewById(R.id.checkBox1).performClick();
        }
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTicked() {
        saveAndOpenDrawer(4, 5);
        longPressAndTick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.checkBox1).getVisibility());
        // Selection mode shows every checkbox and a prompt until something is ticked.
        assertEquals("请选择项目", selectTitle().getText().toString());
        // This button ticks every row, so the title counts 2.
        click(R.id.button2);
        assertEquals("已选择2项", selectTitle().getText().toString());
        // This one leaves selection mode, hiding the buttons and checkboxes.
        click(R.id.button1);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonsView).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.checkBox1).getVisibility());
        longPressAndTick(0);
        assertEquals("已选择1项", selectTitle().getText().toString());
        // Deleting the ticked first favourite leaves only the second saved page in both list and
        // database.
        click(R.id.bt_del);
        assertEquals(1, drawerList.getCount());
        List<WebHistory> saved = WebHistoryDbAdapter.GetAll(activity);
        assertEquals(1, saved.size());
        assertEquals("http://m.jumei.com/", saved.get(0).getUrl());
    }

    String sentToWeChat() {
        // The share result is the last message logged under tag "WXAPI"; with none logged this
        // throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void tickedFavouritesShareAsOneWatermarkedPicture() {
        saveAndOpenDrawer(4, 5);
        longPressAndTick(0, 1);
        menu(R.id.bt_fenxiang, R.id.act_share0);
        Bitmap shot = WebHistoryDbAdapter.GetAll(activity).get(0).getBitmap();
        // Each stored screenshot is halved again and the two are placed side by side: twice the
        // halved width by the halved height; the thumb part varies, so it is cut off before
        // comparing.
        assertEquals("sendReq scene=" + SendMessageToWX.Req.WXSceneSession + " title=亲们,帮我选一个吧? image="
                + (shot.getWidth() / 2 * 2) + "x" + (shot.getHeight() / 2) + " thumb=", sentToWeChat().replaceAll("thumb=.*", "thumb="));
    }

    @Test
    public void pageSharesAsWebPageMessage() {
        tapSite(4);
        menu(R.id.btn_share, R.id.act_share1);
        // The page share goes to the timeline scene with the page URL appended to the title and a
        // thumbnail of at least one byte; the message doubles as the failure text.
        assertTrue(sentToWeChat(), sentToWeChat().matches("sendReq scene=" + SendMessageToWX.Req.WXSceneTimeline
                + " title=用【全网购】就是方便省钱实用！http://m.jd.com/ url=http://m.jd.com/ thumb=[1-9][0-9]* bytes"));
    }

    @Test
    public void optionsMenuRefreshesAndSharesPageToFriendAndMoments() {
        tapSite(4);
        // The options menu refreshes just as the popup menu does.
        shadowOf(activity).clickMenuItem(R.id.act_frush);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        String page = " title=用【全网购】就是方便省钱实用！http://m.jd.com/ url=http://m.jd.com/ thumb=";
        shadowOf(activity).clickMenuItem(R.id.act_share_frind);
        // The friend item sends to the session scene and the group item to the timeline, both with
        // the same title, URL and thumbnail start.
        assertTrue(sentToWeChat(), sentToWeChat().startsWith("sendReq scene=" + SendMessageToWX.Req.WXSceneSession + page));
        shadowOf(activity).clickMenuItem(R.id.act_share_group);
        assertTrue(sentToWeChat(), sentToWeChat().startsWith("sendReq scene=" + SendMessageToWX.Req.WXSceneTimeline + page));
    }
}
