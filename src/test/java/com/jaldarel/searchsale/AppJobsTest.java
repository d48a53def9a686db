package com.jaldarel.searchsale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TabWidget;

import com.jaldarel.searchsale.search.ClearEditText;
import com.jaldarel.searchsale.search.SearchHistoryDbAdapter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
    MainActivity activity;
    MyViewPager pager;
    FoundWebView web;
    GridView grid;
    ClearEditText box;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        idle(3000);
        pager = (MyViewPager) activity.findViewById(R.id.pager);
        web = (FoundWebView) activity.findViewById(R.id.webView1);
        grid = (GridView) activity.findViewById(R.id.gridView1);
        box = (ClearEditText) activity.findViewById(R.id.text_serach);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    void type(String text) {
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box); // Robolectric keeps the activity's focus apart
        box.setText("");
        box.getText().append(text); // as typed: the cursor follows
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    void tapSite(int index) {
        grid.performItemClick(grid.getChildAt(index), index, index);
    }

    void tapTab(int index) {
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(index).findViewById(R.id.tab_image).performClick();
        idle(500);
    }

    @Test
    public void startSetsUpBarPagesAndClosedDrawer() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigation_drawer)));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_bar).getVisibility());
        assertNotNull(web);
    }

    @Test
    public void homeGridTapOpensSiteHomePage() {
        assertEquals(18, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        tapSite(4);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://m.jd.com/", loaded());
    }

    @Test
    public void searchSavesKeywordOnceAndLoadsSearchAddress() {
        type("手机");
        click(R.id.btn_search);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://s.m.taobao.com/h5?q=%E6%89%8B%E6%9C%BA", loaded());
        click(R.id.btn_search);
        assertEquals(Arrays.asList("手机"), Arrays.asList(SearchHistoryDbAdapter.GetAllSearch(activity)));
    }

    @Test
    public void emptyKeywordDoesNothing() {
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
        assertEquals(WebAddress.tianmao().getSearchAddr() + "%CA%D6%BB%FA", loaded());
        tapTab(4);
        assertEquals("http://m.jd.com/ware/search.action?keyword=%E6%89%8B%E6%9C%BA", loaded());
    }

    @Test
    public void suggestionsOfferEarlierKeywordsFromFirstLetter() throws Exception {
        type("shoes");
        click(R.id.btn_search);
        type("s");
        for (int i = 0; i < 50 && !box.isPopupShowing(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(box.isPopupShowing());
        assertEquals("shoes", box.getAdapter().getItem(0));
    }

    @Test
    public void tabOpensSiteAndStripScrolls() {
        tapSite(0);
        tapTab(10);
        assertEquals("http://m.suning.com/", loaded());
        View strip = activity.findViewById(R.id.hScroll);
        strip.computeScroll(); // the frame that would draw it
        assertTrue(strip.getScrollX() > 0);
    }
}
