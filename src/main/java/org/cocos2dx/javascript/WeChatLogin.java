/*
 * Connects a Cocos2d-x JavaScript game to the WeChat SDK for login authorization and for sharing a
 * webpage link to a chat session. init must run first, because every other method uses the stored
 * activity to show toasts, load resources and switch threads. sendAutoReq stores a JS handler id
 * and then sends an auth request on the UI thread. The SDK's reply reaches handler as a message,
 * and callbackLua turns it into JSON. JavaCallJsBack hands results to the script engine on the GL
 * thread. All state sits in static fields, so only one pending login handler id exists at a time.
 */
package org.cocos2dx.javascript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.funu.sdk.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLogin {
    /**
     * Last app ID passed to sendAutoReq or weChatShare; the UI-thread runnable in sendAutoReq
     * reads it.
     */
    public static String mAppID = "";
    /**
     * Null until initByWechatID runs, and replaced with a fresh instance on every call.
     */
    public static IWXAPI wxapi = null;
    public static AppActivity mActivity = null;
    /**
     * JS-side key for the pending login result; -1 means none is pending.
     */
    public static int mHandlerID = -1;

    public static void init(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * 微信各种回调
     */
    public static final int WECHAT_LOGIN_CB = 0x01;//授权回调
    public static final int WECHAT_SHARE_CB = 0x02;//分享回调

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs this class's
     * static initialization, so that thread must have a Looper.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT_LOGIN_CB:
                    // A missing Bundle or a missing "code" entry leaves code null, which
                    // callbackLua reports as status 1.
                    Bundle bundle = (Bundle) msg.obj;
                    String code = null;
                    if (null != bundle) {
                        code = bundle.getString("code");
                    }
                    callbackLua(code);
                    break;

                    case WECHAT_SHARE_CB:
                        Bundle shareBundle = (Bundle) msg.obj;
                        if (null != shareBundle) {
                            shareBundle.getString("code");
                        }
                        // Both the key and the data sent to JS are "shareByGame", whatever the
                        // bundle holds.
                        JavaCallJsBack("shareByGame", "shareByGame");
                        break;
                    }
                }
            };

    public static void initByWechatID(String appID){
        wxapi = WXAPIFactory.createWXAPI(mActivity, appID, true);
        wxapi.registerApp(appID);
    }

    /**
     * Returns 1 only when WeChat is installed and supports the API; otherwise it shows a toast and
     * returns 0. It initializes wxapi itself, and the toasts need a Looper thread.
     */
    public static int isWXAppInstalled(String appID) {
        initByWechatID(appID);
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(mActivity, "未安装微信哦！", Toast.LENGTH_SHORT).show();
            return 0;
        }else if (!wxapi.isWXAppSupportAPI()) {
            Toast.makeText(mActivity, "请先更新微信应用", Toast.LENGTH_SHORT).show();
            return 0;
        }
        return 1;
    }

    public static void sendAutoReq(final String appID, int handlerId){
        mAppID = appID;
        // Stored before posting the runnable, so callbackLua later knows which JS key to answer.
        mHandlerID = handlerId;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initByWechatID(mAppID);
                // When the check fails, only the toast appears and no request is sent.
                if(0 != isWXAppInstalled(appID)) {
                    Log.v("WeiChatLogin", "login-------------");
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "weichat_sdk";
                    wxapi.sendReq(req);
                }
            }
        });
    }

    public static void callbackLua(final String code){
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Only a positive id is answered, so replies arriving after the reset below are
                // dropped.
                if (mHandlerID > 0) {

                    String ret = "";
                    try {
                        JSONObject retJson = new JSONObject();
                        if (null != code) {
                            // A code "abc" gives {"status":0,"code":"abc"}; a null code gives
                            // {"status":1}.
                            retJson.put("status", 0).put("code", code);
                        }else{
                            retJson.put("status", 1);
                        }
                        ret = retJson.toString();
                    } catch (JSONException e) {
                        // If building the JSON fails, ret stays "" and is still sent to JS.
                        e.printStackTrace();
                    }
                    Log.e("xxx", "ret== " + ret);
                    JavaCallJsBack(String.valueOf(mHandlerID), ret);
                    // Cleared so that a second reply cannot reach the same JS key.
                    mHandlerID = -1;
                }
            }
        });
    }

    /**
     * 通知JS
     */
    public static void JavaCallJsBack(final String key, final String data){
        // Evaluation is posted to the GL thread, where the script engine runs.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // key and data are quoted as JSON strings, so quotes in them can't break the script.
                Cocos2dxJavascriptJavaBridge.evalString(String.format("JavaCallJsManager.JavaCall(%s,%s)",JSONObject.quote(key),JSONObject.quote(data)));
            }
        });
    }

    /**
     * 分享分发
     * */
    public static void weChatShare(String key, String title, String des, String url, String appID) {
        mAppID = appID;
        String msgTitle = "皇上派红包了~";
        String msgDesc = "红包天天抢，抢到即可提现！";
        String appName = mActivity.getResources().getString(R.string.app_name);
        // appName is substituted only when "%s" appears after the template's first character.
        if (msgTitle.indexOf("%s") > 0) {
            msgTitle = String.format(msgTitle, appName);
        }
        if (msgDesc.indexOf("%s") > 0) {
            msgDesc = String.format(msgDesc, appName);
        }
        initByWechatID(mAppID);
        // The share is sent only when WeChat is installed and supports the API.
        if (0 != isWXAppInstalled(appID)) {
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = "http://share.example/wxdhs.html";
            WXMediaMessage msg = new WXMediaMessage(web);
            msg.title = msgTitle;
            msg.description = msgDesc;
            // 这里替换一张自己工程里的图片资源
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds becomes the request's transaction id, so two shares
            // in the same millisecond get the same id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
            //发送分享
            wxapi.sendReq(req);
        }
    }
}
