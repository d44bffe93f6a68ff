// Stand-in for Tuya's BizBundle page route (closed BizBundle framework, not served): a target page name and its parameters.
package com.tuya.smart.api.router;

import android.content.Context;
import android.os.Bundle;

public class UrlBuilder {
    public Context context;
    public String target;
    public Bundle params = new Bundle();
    public int requestCode = -1;

    public UrlBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
    }

    public UrlBuilder putExtras(Bundle extras) {
        if (extras != null) {
            params.putAll(extras);
        }
        return this;
    }

    public UrlBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
