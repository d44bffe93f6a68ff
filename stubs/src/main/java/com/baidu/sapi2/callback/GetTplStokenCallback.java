// Stand-in for Baidu SAPI's stoken callback (sign-in SDK, not served): called members only.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetTplStokenResult;

public interface GetTplStokenCallback {
    void onSuccess(GetTplStokenResult result);

    void onFailure(GetTplStokenResult result);

    void onStart();

    void onFinish();
}
