// Stand-in for SmartRefreshLayout's refresh listener (com.scwang.smartrefresh 1.x): not served by any registry here.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
