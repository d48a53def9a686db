/*
 * Backs an Android list of web history entries, showing each entry's name and bitmap with an
 * optional checkbox for multi-select. Selection lives in a static boolean list that parallels
 * historyList by index. initDate resets it to all false whenever the data is replaced or a row is
 * drawn with checkboxes hidden. Delete removes checked entries from the database and the list, and
 * a click on any checkbox reports the new checked count through callBack.
 */
package com.jaldarel.searchsale.historylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.searchsale.R;
import com.jaldarel.searchsale.webhistory.WebHistory;
import com.jaldarel.searchsale.webhistory.WebHistoryDbAdapter;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private Context context;
	ArrayList<WebHistory> historyList;
	/**
	 * Static, so every adapter instance shares one selection list, and each new adapter clears it
	 * in its constructor.
	 */
	private static ArrayList<Boolean> isSelected;	
	private boolean CheckBoxVisible = false;
	public CheckedCallBack callBack;

	public ListViewAdapter(Context context,ArrayList<WebHistory> historyList) {
		this.historyList = historyList;
		this.context = context;
		isSelected = new ArrayList<Boolean>();		
		initDate();
	}
	
	/**
	 * Removes from isSelected and historyList at the same index so the two stay aligned; for flags
	 * [true, false, true], index 0 is removed, the false entry moves to 0 and is kept, then the
	 * last entry is removed at index 1, leaving one entry.
	 */
	public ArrayList<WebHistory> Delete()
	{
		int i = 0;
		while (i < isSelected.size()) {
			if(isSelected.get(i))
			{
				isSelected.remove(i);
				int id = historyList.get(i).getId();
				WebHistoryDbAdapter.Del(this.context, id);
				historyList.remove(i);
				// the following entries shifted down, so stay on this index
				continue;
			}
			i++;
		}
		notifyDataSetChanged();
		return historyList;
	}
	
	/**
	 * Returns the total entry count, which after this loop equals the checked count.
	 */
	public int selectAll() {
		for (int i = 0; i < isSelected.size(); i++) {
			isSelected.set(i, true);
		}
		notifyDataSetChanged();
		return isSelected.size();
	}
	
	public int getCheckedNum() {
		int result = 0;
		for (boolean check : isSelected) {
			if (check) {
				result++;
			}
		}
		return result;
	}
	
	public void AddItem(ArrayList<WebHistory> historyList)
	{
		this.historyList = historyList;
		initDate();
		notifyDataSetChanged();
	}
	
	/**
	 * Refills with one false flag per entry, so positions are always valid indexes into the
	 * selection list.
	 */
	private void initDate() {
		getIsSelected().clear();		
		for (int i = 0; i < historyList.size(); i++) {
			getIsSelected().add(false);
		}
	}
	
	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvName;
		CheckBox cb;
		ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WebHistory history = historyList.get(position);
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);			
				holder = new ViewHolder();
				holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.tvName = (TextView) convertView.findViewById(R.id.textTitle);
				holder.image = (ImageView) convertView.findViewById(R.id.imageshow);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(history.getName());		
		Bitmap map = history.getBitmap();
		holder.image.setImageBitmap(map);		
		holder.image.setTag(history.getId());
		if (this.CheckBoxVisible) {
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			// Hiding checkboxes discards any selection made while they were shown.
			initDate();
			holder.cb.setVisibility(View.GONE);
		}
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the flag for the position captured when this row was bound; callBack
				// must be set before any checkbox is clicked.
				if (isSelected.get(position)) {
					isSelected.set(position, false);
					setIsSelected(isSelected);
				} else {
					isSelected.set(position, true);
					setIsSelected(isSelected);
				}
				callBack.CheckNum(getCheckedNum());
			}
		});
		// Recycled rows get the checked state of their current position rather than keeping the
		// previous one.
		holder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public static ArrayList<Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(ArrayList<Boolean> isSelected) {
		ListViewAdapter.isSelected = isSelected;
	}

	public boolean isCheckBoxVisible() {
		return CheckBoxVisible;
	}

	public void setCheckBoxVisible(boolean checkBoxVisible) {
		CheckBoxVisible = checkBoxVisible;
	}
	
	public interface CheckedCallBack{
		void CheckNum(int num);
	}
}
