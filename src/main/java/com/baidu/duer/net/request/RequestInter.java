/*
 * A request that runs asynchronously (excute) or on the calling thread (excute_sync).
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;

public interface RequestInter {
    void excute(NetResultCallBack callBack);

    SyncResponse excute_sync();
}
