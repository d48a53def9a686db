/*
 * Fills a three-column grid, found inside the given parent view, with one cell per WebAddress that
 * shows its image resource and name. The constructor looks up the grid and configures it at once.
 * The context must be a MainActivity: it receives item clicks and supplies the inflater for cells.
 */
package com.jaldarel.searchsale.Page1;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.searchsale.MainActivity;
import com.jaldarel.searchsale.R;
import com.jaldarel.searchsale.WebAddress;

import java.util.ArrayList;

public class Page1 {
	Context context;
	View parentView;
	GridView gridView;
	private ArrayList<WebAddress> addrList;

	public Page1(View parent, Context cnt, ArrayList<WebAddress> addrList) {
		context = cnt;
		parentView = parent;

		gridView = (GridView) parentView.findViewById(R.id.gridView1);
		this.addrList = addrList;

		InitGrid();

	}

	public void InitGrid() {

		gridView.setGravity(Gravity.CENTER);
		gridView.setNumColumns(3);
		gridView.setOnItemClickListener((MainActivity) this.context);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return addrList.size();
			}

			@Override
			public Object getItem(int position) {
				return addrList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Item IDs come from each address's own id, not from its position.
				return addrList.get(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, so a layout is inflated only when none is handed in.
				if (convertView == null) {
					MainActivity main = (MainActivity) context;
					LayoutInflater factory = main.getLayoutInflater();
					// Inflated with no parent, so the cell gets its layout params from the code
					// below.
					convertView = factory.inflate(R.layout.grid_item, null);

				}

				// 每个格子的高度为网格高度的五分之一
				int height = gridView.getHeight() / 5;
				// Before layout the grid height is 0, so the cell keeps its default size; a 1000
				// px grid gives 200 px cells.
				if (height > 0) {
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, height);
					param.height = height;
					convertView.setLayoutParams(param);
				}
				ImageView imageview = (ImageView) convertView
						.findViewById(R.id.imageshow);
				imageview.setImageResource(addrList.get(position).getRid());
				TextView textView = (TextView) convertView
						.findViewById(R.id.textSerach);
				textView.setText(addrList.get(position).getName());

				return convertView;
			}
		});
	}

	public View getParentView() {
		return parentView;
	}

	/**
	 * The grid found in the constructor is kept; it is not looked up again in the new view.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

}
