// Stand-in for the WeChat open SDK's API: requests go to WeChat as intents, answers come back as extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
    public static final int SUPPORTED_VERSION_CODE = 1000;
    private final Context context;
    private String appId;

    IWXAPI(Context context) {
        this.context = context;
    }

    public void registerApp(String appId) {
        this.appId = appId;
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isWXAppInstalled() {
        return versionCode() >= 0;
    }

    public boolean isWXAppSupportAPI() {
        return versionCode() >= SUPPORTED_VERSION_CODE;
    }

    public void sendReq(BaseReq req) {
        context.startActivity(new Intent().setPackage("com.tencent.mm").putExtra("appId", appId).putExtra("req", req));
    }

    /**
     * Always calls onResp, even for an intent WeChat never sent. The SDK's handleIntent returns a
     * boolean and turns such intents away.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp = "auth".equals(intent.getStringExtra("type"))
                ? new SendAuth.Resp(intent.getStringExtra("code")) : new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra("errCode", 0);
        handler.onResp(resp);
    }
}
