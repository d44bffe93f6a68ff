// Stand-in for Tuya's search widget interface (closed UI kit, not served).
package com.tuya.smart.widget.common.searchview.api;

public interface ITYCommonSearchWidget {
    void setOnSearchListener(OnSearchListener listener);

    void setSearchInputHint(String hint);

    void setSearchInputMaxCount(int count);

    String getInputText();
}
