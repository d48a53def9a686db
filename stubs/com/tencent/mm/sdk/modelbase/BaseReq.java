// Stand-in for WeChat's SDK, which can't be had here (see README).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
