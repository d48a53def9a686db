/*
 * Shows stored web-history entries from WebHistoryDbAdapter in a drawer list and has two modes:
 * browsing and multi-select. In browsing mode, tapping an entry passes its URL and rid to the host
 * activity through NavigationDrawerCallbacks. A long press switches to selection mode, which hides
 * the top bar and shows a selection menu, bottom share/delete buttons and row checkboxes. The
 * ListViewAdapter holds the checked state and reports counts back through CheckNum, while
 * hideDelete and showDelete switch the views between the two modes. setUp supplies the
 * DrawerLayout; until it runs, isDrawerOpen returns false and DrawerOpen does nothing.
 */
package com.jaldarel.searchsale;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.searchsale.historylist.ListViewAdapter;
import com.jaldarel.searchsale.webhistory.WebHistory;
import com.jaldarel.searchsale.webhistory.WebHistoryDbAdapter;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements  ListViewAdapter.CheckedCallBack,PopupMenu.OnMenuItemClickListener {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Tracks whether the user has already opened the drawer; until then it is shown on launch.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Stays null until setUp runs, so every use outside setUp is guarded by a null check or by
     * isDrawerOpen.
     */
    private DrawerLayout mDrawerLayout;
    ListView mDrawerListView;

    /**
     * selectItem sets this position, and it is saved and restored across recreation through
     * STATE_SELECTED_POSITION.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set only when the fragment is restored from saved state; it stops setUp from auto-opening
     * the drawer after a rotation or other recreation.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Loaded from default SharedPreferences in onCreate and set to true, then persisted, the first
     * time the drawer opens.
     */
    private boolean mUserLearnedDrawer;

    /**
     * Root view inflated in onCreateView; each other view field is looked up inside it.
     */
    private LinearLayout mNavigationView;
    /**
     * Its visibility also serves as the mode flag: VISIBLE means selection mode, and the item
     * click listener checks it.
     */
    private LinearLayout mButtonsView;
    private View mTopBar;
    private View mFragmentContainerView;
    private ImageButton btnDelete;
    private Button btnCheckAll;
    private TextView selectText;

    private ImageButton btnFenxiang;
    private Button btnCancel;
    private View mMenuView;



    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so on a first launch setUp requests that the drawer open.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Loaded here so InitListView can build the adapter from it in onCreateView; the
        // drawer-open callback reloads it from the database.
        historyList=WebHistoryDbAdapter.GetAll(getActivity());
    }

    /**
     * Anchors the share menu to the tapped share button; the fragment is the listener, so choices
     * arrive in onMenuItemClick.
     */
    public void showPopupShare(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_share, popup.getMenu());
        //注册菜单选项的点击监听器
        popup.setOnMenuItemClickListener(this);
        //最后记得展示出来
        popup.show();

    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both cases collect the bitmaps of checked entries in list order, merge them with
        // mergeBitmap4 and pass the result to the activity's share method; act_share0 passes flag
        // 1 and act_share1 passes flag 0.
        switch (item.getItemId()){
            case R.id.act_share0:

                MainActivity mainActivity= (MainActivity) getActivity();
                ArrayList<Boolean> boolStatus= adapter.getIsSelected();
                String transation = mainActivity.buildTransaction("img");


                //按顺序加入bitmap图片
                ArrayList<Bitmap> imgList=new ArrayList<Bitmap>();
                // Checked flags are indexed by list position and map onto historyList, so both
                // lists must hold the same entries in the same order. For example, flags [true,
                // false, true] add the bitmaps of entries 0 and 2.
                for(int i=0;i<boolStatus.size();i++){
                    if(boolStatus.get(i)){
                        WebHistory wh=historyList.get(i);
                        imgList.add(wh.getBitmap());
                    }
                }

                Bitmap img=mainActivity.mergeBitmap4(imgList);
                mainActivity.wechatShareBitmap(img, 1,transation);
                break;

            case R.id.act_share1:
                MainActivity mainActivity1= (MainActivity) getActivity();
                ArrayList<Boolean> boolStatus1= adapter.getIsSelected();
                String transation1 = mainActivity1.buildTransaction("img");


                //按顺序加入bitmap图片
                ArrayList<Bitmap> imgList1=new ArrayList<Bitmap>();
                for(int i=0;i<boolStatus1.size();i++){
                    if(boolStatus1.get(i)){
                        WebHistory wh=historyList.get(i);
                        imgList1.add(wh.getBitmap());
                    }
                }

                Bitmap img1=mainActivity1.mergeBitmap4(imgList1);
                mainActivity1.wechatShareBitmap(img1,0, transation1);
                break;
        }
        // Runs for any clicked id, including ids not matched above, so the fragment always leaves
        // selection mode after the popup choice.
        hideDelete();
        return false;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shared with the adapter. Sharing and selectItem read entries from it by position, so it is
     * replaced whenever the shown list changes.
     */
    ArrayList<WebHistory> historyList;
    ListViewAdapter adapter;


    /**
     * Cancel leaves selection mode. Check-all asks the adapter to select every row and shows the
     * count that selectAll returns.
     */
    private void InitTopMenu(){
        mTopBar = mNavigationView.findViewById(R.id.top_bar);
        mMenuView = mNavigationView.findViewById(R.id.select_menu);

        btnCancel = (Button) mMenuView.findViewById(R.id.button1);
        btnCheckAll = (Button) mMenuView.findViewById(R.id.button2);
        selectText= (TextView) mMenuView.findViewById(R.id.textTitle);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDelete();
            }
        });


        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num=adapter.selectAll();
                CheckText(num);
            }
        });
    }


    /**
     * 初始化下部按钮
     */
    private void InitBottomMenu(){
        // Share opens the popup menu. Delete lets the adapter remove the checked rows and then
        // leaves selection mode.
        mButtonsView = (LinearLayout) mNavigationView.findViewById(R.id.buttonsView);
        btnFenxiang = (ImageButton) mButtonsView.findViewById(R.id.bt_fenxiang);
        btnFenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupShare(view);
            }
        });
        btnDelete = (ImageButton) mButtonsView.findViewById(R.id.bt_del);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete returns the remaining entries, which replace historyList so later
                // position lookups match what the list shows.
                historyList = adapter.Delete();
                hideDelete();
            }
        });
    }

    private void InitListView() {
        mDrawerListView = (ListView) mNavigationView.findViewById(R.id.listView1);
        mDrawerListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While the bottom buttons are visible, a tap reapplies selection mode instead of
                // opening the entry.
                if(mButtonsView.getVisibility()==View.VISIBLE){
                    showDelete();
                }else{
                    selectItem(i);
                }
                Log.i("ListView", "select:" + i);
            }
        });
        mDrawerListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Resets the title to the zero-selection prompt before entering selection mode.
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                CheckText(0);
                showDelete();
                return true;
            }
        });
        // Built from the historyList loaded in onCreate. Setting callBack routes selection counts
        // to CheckNum.
        adapter = new ListViewAdapter(getActivity(), historyList);
        adapter.callBack = this;
        mDrawerListView.setAdapter(adapter);
        // Single-choice mode lets setItemChecked in selectItem highlight one row at a time.
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the framework attaches the returned view. The views
        // and listeners are then wired up before it is returned.
        mNavigationView = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer2, container,false);

        InitBottomMenu();
        InitTopMenu();
        InitListView();

        return mNavigationView;
    }


    /**
     * notifyDataSetChanged makes the rows redraw without checkboxes. The top bar comes back in
     * place of the selection menu.
     */
    private void hideDelete(){
        mButtonsView.setVisibility(View.GONE);
        this.adapter.setCheckBoxVisible(false);
        this.adapter.notifyDataSetChanged();
        //顶部菜单
        mMenuView.setVisibility(View.GONE);
        mTopBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of hideDelete: it hides the top bar and shows the buttons, the checkboxes and the
     * selection menu.
     */
    private void showDelete(){
        mTopBar.setVisibility(View.GONE);
        mButtonsView.setVisibility(View.VISIBLE);
        this.adapter.setCheckBoxVisible(true);
        adapter.notifyDataSetChanged();
        //显示顶部菜单
        mMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * Works as a toggle. An open drawer is closed and selection mode is shown. A closed drawer
     * gets the current historyList pushed into the adapter, without a database reload, then opens
     * and records that the user has seen it.
     */
    public void DrawerOpen(){
        if(isDrawerOpen()){
            mDrawerLayout.closeDrawer(mFragmentContainerView);
            showDelete();
            if (!isAdded()) {
                return;
            }
        }else{
            // 否则，刷新列表并打开抽屉
            if (mDrawerLayout != null) {
                adapter.AddItem(historyList);
                adapter.notifyDataSetChanged();
                mDrawerLayout.openDrawer(mFragmentContainerView);
                if (isAdded()) {
                    if (!mUserLearnedDrawer) {
                        mUserLearnedDrawer = true;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                    }
                }

            }
        }
    }

    /**
     * Returns false before setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    };

    /**
     * 导航抽屉组件的用户交互。
     *
     * @param fragmentId   抽屉组件在这个activity的id。
     * @param drawerLayout 抽屉展示出来的drawerlayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must refer to a view in the activity's current layout; that view is the one
        // opened and closed in the drawer.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // 给抽屉组件设置用户可接触到的东西（例如icon，字符安）在 the action bar.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Closing the drawer always leaves selection mode, so it never reopens with
                // checkboxes showing.
                hideDelete();
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Each open reloads every entry from the database and feeds it to the adapter, so
                // the list reflects history saved while the drawer was closed.
                historyList=WebHistoryDbAdapter.GetAll(getActivity());
                adapter.AddItem(historyList);

                if (!isAdded()) {
                    return;
                }

                // The flag is written with apply(), which saves asynchronously. It is written only
                // once, because mUserLearnedDrawer guards it afterwards.
                if (!mUserLearnedDrawer) {
                    // 第一次打开抽屉，记录到shared preference。
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // 如果用户第一次看见这个，就展开直观显示
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // 设置抽屉的监听器
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        if (mDrawerLayout != null) {
            // Runs after the first-launch open request above and closes the drawer at the end of
            // setUp either way.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Position is the ListView position. It is used directly as an index into historyList to fetch
     * the URL and rid passed to the activity.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            // 调用内容fragment访问drawer
            WebHistory web=historyList.get(position);
            mCallbacks.onNavigationDrawerItemSelected(web.getUrl(),web.getRid());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks; otherwise attaching
            // fails with an explicit message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so selectItem skips the callback once no activity is attached.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is created in setUp, so setUp must have run before a configuration change
        // reaches this method.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }



    /**
     * Posts to the UI thread so the adapter can report counts from any thread. For n equal to 0 it
     * shows a prompt; otherwise it builds a message that embeds n, so n = 3 puts 3 in the title.
     */
    public void CheckText(final int n){
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(n==0){
                    selectText.setText("请选择项目");
                }else{
                    String t="已选择"+n+"项";
                    selectText.setText(t);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the action-bar drawer icon first; any other item falls through.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // add_history only closes the drawer here and reports the item as handled.
        if (item.getItemId() == R.id.add_history) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * 允许一个activity使用这个interface用来与之通信。
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * 当一个item被选择的时候调用。
         */
        void onNavigationDrawerItemSelected(String url,int rid);
    }

    /**
     * The adapter calls this when its checked count changes; it forwards the count to the
     * selection title.
     */
    @Override
    public void CheckNum(int num) {
        CheckText(num);
    }
}
