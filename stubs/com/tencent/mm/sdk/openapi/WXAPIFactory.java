// Stand-in for the WeChat open SDK: makes the API bound to a context.
package com.tencent.mm.sdk.openapi;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(android.content.Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here, unlike in the SDK.
        return new IWXAPI(context);
    }
}
