// Stand-in for Baidu's auto-update SDK, which can't be had here: it finds no update.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

public class BDAutoUpdateSDK {

    public static void silenceUpdateAction(Context context) {
        Log.i("BDAutoUpdateSDK", "no update found for " + context.getPackageName());
    }
}
