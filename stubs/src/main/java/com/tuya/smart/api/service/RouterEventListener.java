// Stand-in for Tuya's BizBundle route listener (closed BizBundle framework, not served): told when a page route has no page.
package com.tuya.smart.api.service;

import com.tuya.smart.api.router.UrlBuilder;

public interface RouterEventListener {
    void onUrlNotFound(int errorCode, UrlBuilder urlBuilder);
}
