// Stand-in for the WeChat open SDK: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq implements java.io.Serializable {
    public String transaction;
}
