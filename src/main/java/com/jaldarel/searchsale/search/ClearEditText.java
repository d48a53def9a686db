/*
 * A search box that only passes inflation from layout XML on to MultiAutoCompleteTextView and adds
 * no behaviour of its own.
 */
package com.jaldarel.searchsale.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

// 搜索框
public class ClearEditText extends MultiAutoCompleteTextView {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
