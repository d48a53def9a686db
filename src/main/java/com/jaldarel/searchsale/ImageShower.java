/*
 * An activity that shows a saved page's screenshot. It reads the record id from the intent extra
 * "id", loads that record through WebHistoryDbAdapter.GetBy and decodes its stored image bytes
 * into a plain ImageView that fills the screen.
 */
package com.jaldarel.searchsale;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.jaldarel.searchsale.webhistory.WebHistory;
import com.jaldarel.searchsale.webhistory.WebHistoryDbAdapter;

// 显示收藏网页的大图
public class ImageShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        WebHistory history = WebHistoryDbAdapter.GetBy(this, getIntent().getIntExtra("id", -1));
        imageView.setImageBitmap(history.getBitmap());
        setContentView(imageView);
    }
}
