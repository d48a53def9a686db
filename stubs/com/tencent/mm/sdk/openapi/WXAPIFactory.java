// Stand-in for WeChat's SDK, which can't be had here (see README): no WeChat app is reached;
// sendReq logs the message it is handed and reports it sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // In this stub it always returns false without calling the handler, unlike
                // WeChat's SDK, which passes WeChat's request or response to the handler.
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // In this stub it only logs the message and returns true, while WeChat's SDK hands
                // the request to the WeChat app.
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                WXMediaMessage msg = send.message;
                String content;
                if (msg.mediaObject instanceof WXWebpageObject) {
                    content = "url=" + ((WXWebpageObject) msg.mediaObject).webpageUrl;
                } else {
                    byte[] data = ((WXImageObject) msg.mediaObject).imageData;
                    Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                    content = "image=" + image.getWidth() + "x" + image.getHeight();
                }
                Log.i(TAG, "sendReq scene=" + send.scene + " title=" + msg.title + " " + content
                        + " thumb=" + msg.thumbData.length + " bytes");
                return true;
            }
        };
    }
}
