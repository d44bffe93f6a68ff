// Stand-in for Tuya's home page container interface (closed BizBundle, not served): a page that knows whether the user sees it.
package com.tuya.smart.homepage.api;

public interface VisibleContainer {
    boolean isContainerVisible();
}
