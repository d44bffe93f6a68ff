// Stand-in for Tuya's search widget listener (closed UI kit, not served).
package com.tuya.smart.widget.common.searchview.api;

public interface OnSearchListener {
    void onSearch(String text);
}
