// Stand-in for Tuya's date picker year bean (closed UI kit, not served).
package com.tuya.smart.widget.bean;

import java.util.List;

public class TYPickerDateYearBean {
    public String yearName;
    public String yearValue;
    public List<TYPickerDateMonthBean> monthList;
}
