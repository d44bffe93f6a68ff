// Stand-in for Tuya's date picker data bean (closed UI kit, not served): the years to pick from.
package com.tuya.smart.widget.bean;

import java.util.List;

public class TYPickerDateListBean {
    public List<TYPickerDateYearBean> yearList;
}
