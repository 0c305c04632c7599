// Stand-in for the WeChat open SDK: hears WeChat's answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Lacks the SDK's onReq; only answers arrive here.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
