// Stand-in for Tuya's Amap map BizBundle service (closed, Amap's SDK and online search, not served): registered by a map BizBundle; its address search model is the bundle's (typed as the caller takes it).
package com.tuya.smart.map;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.api.service.MicroService;

public abstract class AbsAmapService extends MicroService {
    /** A search model that answers through the handler. */
    public abstract <M> M getMapSearchAddressModel(Context context, SafeHandler handler);
}
