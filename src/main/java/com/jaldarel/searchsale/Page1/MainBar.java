/*
 * Binds the toolbar buttons and search box found in a given parent view, and turns user actions
 * into calls on the MainBarEvent callback. The home button calls the callback directly. The search
 * button hides the keyboard, saves the trimmed text to the search history database and reloads the
 * suggestion list before passing the text on. The share and menu buttons open popup menus whose
 * item clicks come back to onMenuItemClick. mCallBack is read without a null check, so it must be
 * assigned before the user can click anything.
 */
package com.jaldarel.searchsale.Page1;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.jaldarel.searchsale.R;
import com.jaldarel.searchsale.search.ClearEditText;
import com.jaldarel.searchsale.search.SearchHistory;
import com.jaldarel.searchsale.search.SearchHistoryDbAdapter;

public class MainBar implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	ImageButton btn_fenxiang, btn_search, btn_home, btn_menu;
	ArrayAdapter<String> searchAdapter;
	ClearEditText textSearch;
	public MainBarEvent mCallBack;
	public Context context; // 上下文
	public View parentView;

	/**
	 * Callbacks the host implements: Home comes from the home button, Serach from the search
	 * button, and the rest come from popup menu items.
	 */
	public interface MainBarEvent { // main bar点击事件回调函数
		void Back(); // 回退

		void Home(); // 主页

		void Share0();

		void Share1();

		void Frush();

		void Exit();

		void Serach(String str); // 搜索,参数是 搜索内容
	}

	/**
	 * The parent view must contain all five ids, because each found view is used straight away
	 * without a null check.
	 */
	public MainBar(View parent, Context cnt) {
		parentView = parent;
		context = cnt;

		btn_fenxiang = (ImageButton) parent.findViewById(R.id.btn_share);
		btn_search = (ImageButton) parent.findViewById(R.id.btn_search);
		btn_home = (ImageButton) parent.findViewById(R.id.btn_home);
		btn_menu = (ImageButton) parent.findViewById(R.id.btn_menu);
		textSearch = (ClearEditText) parent.findViewById(R.id.text_serach);

		btn_home.setOnClickListener(this);

		btn_fenxiang.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_menu.setOnClickListener(this);

		// Must run after textSearch is looked up, since it attaches the adapter to that view.
		InitSearchList();
	}

	private void InitSearchList() {
		searchAdapter = new ArrayAdapter<String>(
				context,
				android.R.layout.simple_list_item_1,
				SearchHistoryDbAdapter
						.GetAllSearch(this.context));
		textSearch.setAdapter(searchAdapter);
		// A threshold of 1 shows suggestions after a single typed character. The comma tokenizer
		// completes each comma-separated part on its own, so typing "a, b" offers suggestions for
		// "b" only.
		textSearch.setThreshold(1);
		textSearch.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		textSearch.setDropDownBackgroundResource(R.drawable.search_dropdown);
	}

	/**
	 * Returns the raw text without trimming, unlike Search, which trims before use.
	 */
	public String SearchText() {
		return textSearch.getEditableText().toString();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so clicks from any view other than these four are
		// ignored.
		if (v == btn_fenxiang) {
			showPopupShare(v);
		} else if (btn_search == v) {
			Search();
		} else if (v == btn_home) {
			mCallBack.Home();
		} else if (v == btn_menu) {
			showPopupMenu(v);
		}
	}

	private void Search() {
		InputMethodManager imm = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textSearch.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String key = textSearch.getEditableText().toString().trim();
		// For blank or whitespace-only input the keyboard is still hidden, but nothing is stored
		// and no callback fires.
		if (key.isEmpty())
			return;

		SearchHistoryDbAdapter.Insert(context, new SearchHistory(
				-1, key));
		// 重新加载搜索历史，使新记录出现在下拉提示中
		searchAdapter = new ArrayAdapter<String>(
				context,
				android.R.layout.simple_list_item_1,
				SearchHistoryDbAdapter
						.GetAllSearch(this.context));
		textSearch.setAdapter(searchAdapter);
		// The callback runs only after the history is saved and the adapter has been swapped.
		mCallBack.Serach(key);

	}

	/**
	 * If building or showing the popup throws, the exception message is shown in a cancelable
	 * dialog instead.
	 */
	public void showPopupShare(View v) {
		try {
			PopupMenu popup = new PopupMenu(this.context, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.popup_share, popup.getMenu());
			popup.setOnMenuItemClickListener(this);
			popup.show();
		} catch (Exception e) {
			Dialog dlg = new Dialog(context);
			dlg.setTitle("错误");
			TextView textview = new TextView(context);
			textview.setText(e.getMessage());
			dlg.setContentView(textview);
			dlg.setCancelable(true);
			dlg.show();

		}
	}

	public void showPopupMenu(View v) {
		try {
			PopupMenu popup = new PopupMenu(this.context, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.popup_menu, popup.getMenu());
			popup.setOnMenuItemClickListener(this);
			popup.show();
		} catch (Exception e) {
			Dialog dlg = new Dialog(context);
			dlg.setTitle("错误");
			TextView textview = new TextView(context);
			textview.setText(e.getMessage());
			dlg.setContentView(textview);
			dlg.setCancelable(true);
			dlg.show();

		}
	}

	/**
	 * Handles items from both popups, since each one registers this object. Ids that match no
	 * branch are ignored.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.act_back) {
			mCallBack.Back();
		} else if (id == R.id.act_exit) {
			mCallBack.Exit();
		} else if (id == R.id.act_frush) {
			mCallBack.Frush();
		} else if (id == R.id.act_share0) {
			mCallBack.Share0();
		} else if (id == R.id.act_share1) {
			mCallBack.Share1();
		}
		return false;
	}

}
