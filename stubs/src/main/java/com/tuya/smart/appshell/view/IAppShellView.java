// Stand-in for Tuya's app shell view interface (closed BizBundle, not served): told which tab to show.
package com.tuya.smart.appshell.view;

public interface IAppShellView {
    void onItem(int position, boolean refresh);
}
