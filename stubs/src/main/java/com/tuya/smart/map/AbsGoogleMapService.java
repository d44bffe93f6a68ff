// Stand-in for Tuya's Google map BizBundle service (closed, Google's SDK and online search, not served): registered by a map BizBundle; its address search model is the bundle's (typed as the caller takes it).
package com.tuya.smart.map;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.api.service.MicroService;

public abstract class AbsGoogleMapService extends MicroService {
    /** A search model that answers through the handler. */
    public abstract <M> M getMapSearchAddressModel(Context context, SafeHandler handler);
}
