/*
 * Receives WeChat's answers: onCreate passes its intent to the shared WeChatLogin.wxapi, which
 * calls onResp, and then closes the activity. Any answer that is not a SendAuth.Resp counts as a
 * share.
 */
package com.funu.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.WeChatLogin;

// WeChat answers the app here; each answer goes on to WeChatLogin.handler.
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatLogin.wxapi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean login = resp instanceof SendAuth.Resp;
        Message msg = WeChatLogin.handler.obtainMessage(login ? WeChatLogin.WECHAT_LOGIN_CB : WeChatLogin.WECHAT_SHARE_CB);
        // Only a successful login gets a Bundle with the code. A failed login (the test uses
        // errCode -4) and every share answer are sent with a null obj.
        if (login && resp.errCode == 0) {
            msg.obj = new Bundle();
            ((Bundle) msg.obj).putString("code", ((SendAuth.Resp) resp).code);
        }
        msg.sendToTarget();
    }
}
