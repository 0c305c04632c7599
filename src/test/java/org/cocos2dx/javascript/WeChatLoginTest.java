/*
 * Robolectric tests for WeChatLogin against the WeChat SDK classes under stubs. Each test starts
 * AppActivity, which registers itself with WeChatLogin, and adds a com.tencent.mm package at
 * version 1000 to the shadow package manager. A request is caught as the intent of the next
 * started activity. An answer is made by launching WXEntryActivity with type, code and errCode
 * extras, then idling the main looper so the posted JS call runs and can be read back from the
 * bridge's log tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.funu.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
        // 1000 equals IWXAPI.SUPPORTED_VERSION_CODE, the lowest version that counts as supported,
        // so every test starts with a usable WeChat.
        installWeChat(1000);
    }

    private void installWeChat(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Object sentToWeChat() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // If nothing was started, intent is null and this line fails with a NullPointerException.
        // The appId check confirms WeChatLogin registered the id it was given, because sendReq
        // copies it from registerApp.
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("wx-app-1", intent.getStringExtra("appId"));
        return intent.getSerializableExtra("req");
    }

    private List<String> answer(String type, String code, int errCode) {
        // Clearing first means only the JS calls caused by this answer are returned.
        ShadowLog.clear();
        Intent intent = new Intent().putExtra("type", type).putExtra("code", code).putExtra("errCode", errCode);
        // isFinishing proves that WXEntryActivity called finish right after handling the intent.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        // Runs what was posted to the main looper, including the runnable runOnGLThread posts.
        // Without this, the log is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(item -> item.msg).toList();
    }

    @Test
    public void startHandsActivityToWeChatLogin() {
        assertSame(activity, WeChatLogin.mActivity);
    }

    @Test
    public void isWXAppInstalledTellsRecentOldAndMissingWeChat() {
        assertEquals(1, WeChatLogin.isWXAppInstalled("wx-app-1"));
        // 999 is one below SUPPORTED_VERSION_CODE, so WeChat is installed but too old: the result
        // is 0 and the update toast shows. Once the package is removed, the result is 0 with the
        // other toast.
        installWeChat(999);
        assertEquals(0, WeChatLogin.isWXAppInstalled("wx-app-1"));
        assertEquals("请先更新微信应用", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        assertEquals(0, WeChatLogin.isWXAppInstalled("wx-app-1"));
        assertEquals("未安装微信哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendAutoReqSendsLoginRequest() {
        WeChatLogin.sendAutoReq("wx-app-1", 7);
        SendAuth.Req req = (SendAuth.Req) sentToWeChat();
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("weichat_sdk", req.state);
    }

    @Test
    public void loginAnswerIsHandledOncePerRequest() {
        WeChatLogin.sendAutoReq("wx-app-1", 7);
        // The id given to sendAutoReq (7) comes back as the first JavaCall argument. A success
        // carries status 0 and the code.
        assertEquals(List.of("JavaCallJsManager.JavaCall(\"7\",\"{\\\"status\\\":0,\\\"code\\\":\\\"abc\\\"}\")"), answer("auth", "abc", 0));
        // The same answer again, with no new request, makes no JS call, so a request's id is
        // answered only once.
        assertEquals(List.of(), answer("auth", "abc", 0));
        WeChatLogin.sendAutoReq("wx-app-1", 8);
        // A failed login (errCode -4, no code) gives status 1 and no code, sent to the new id 8.
        assertEquals(List.of("JavaCallJsManager.JavaCall(\"8\",\"{\\\"status\\\":1}\")"), answer("auth", null, -4));
    }

    @Test
    public void weChatShareSharesPageToChatAndHearsBack() {
        WeChatLogin.weChatShare("key", "title", "des", "url", "wx-app-1");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat();
        // The expected page, title and description are fixed strings, not the "url", "title" and
        // "des" arguments passed above.
        assertEquals("http://share.example/wxdhs.html", req.message.mediaObject.webpageUrl);
        assertEquals("皇上派红包了~", req.message.title);
        assertEquals("红包天天抢，抢到即可提现！", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertNotNull(req.transaction);
        assertTrue(req.message.thumbData.length > 0);
        // Any answer that is not an auth answer makes the fixed shareByGame call.
        assertEquals(List.of("JavaCallJsManager.JavaCall(\"shareByGame\",\"shareByGame\")"), answer("share", null, 0));
    }
}
