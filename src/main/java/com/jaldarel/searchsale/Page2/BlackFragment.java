package com.jaldarel.searchsale.Page2;

import android.support.v4.app.Fragment;

// 每个标签页的空白内容, 网页显示在共用的 webView1 中
public class BlackFragment extends Fragment {
}
